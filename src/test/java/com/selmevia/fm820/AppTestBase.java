package com.selmevia.fm820;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.UserInfoEntity;
import com.selmevia.fm820.Entity.WeChatUserInfo;
import com.selmevia.fm820.server.ReplacementServer;
import com.selmevia.fm820.utils.MD5Utils;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.JHOkHttpUtils;
import com.selmevia.fm820.wireless.OkHttpUserLoginImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app under Robolectric against the replacement server on 127.0.0.1.
 * The hosts of RequestUrlUtils read the system properties set here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        startServer();
    }

    /** Starts the replacement server once per JVM and points the app's hosts at it. */
    public static synchronized void startServer() {
        if (System.getProperty("fm820.server") != null) {
            return;
        }
        try {
            int port = new ReplacementServer().start(0);
            String host = "http://127.0.0.1:" + port;
            System.setProperty("fm820.server", host);
            System.setProperty("fm820.vote", host);
            System.setProperty("fm820.weixin", host + "/sns");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seeded phone user of the replacement server. */
    public static final String SEED_PHONE = "13800138000";
    public static final String SEED_PASSWORD = "123456";

    /** The session is static state: each test starts logged out. */
    @Before
    public void logoutBeforeEachTest() throws Exception {
        JHUserSession.shareInstance().clearUserSession();
        // ShareUtils keeps the Application it first saw: one per process in the app, one per test here
        field(ShareUtils.class, "instance").set(null, null);
    }

    /** Lets the app's client finish its calls and their replies run, so that none lands in the next test. */
    @After
    public void handleRepliesInFlight() {
        awaitReplies();
    }

    /** Waits until the app's client has no call running, then runs the replies on the main looper. */
    public static void awaitReplies() {
        waitFor(() -> ((OkHttpClient) field(JHOkHttpUtils.class, "mClient").get(null)).dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the image loader has no task left. It writes each cached file in place as it downloads,
     * and Robolectric's BitmapFactory throws on a file cut short where Android's gives null.
     */
    public static void awaitImages() {
        waitFor(() -> {
            Object engine = field(ImageLoader.class, "engine").get(ImageLoader.getInstance());
            for (String name : new String[]{"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
                Object executor = field(engine.getClass(), name).get(engine);
                if (executor instanceof ThreadPoolExecutor
                        && ((ThreadPoolExecutor) executor).getCompletedTaskCount() < ((ThreadPoolExecutor) executor).getTaskCount()) {
                    return false;
                }
            }
            return true;
        });
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * A reply of the app's own client, awaited on the main looper. Make it as an anonymous subclass,
     * {@code new Reply<String>() {}}: JHViewSenderCallback takes the type it parses the reply into from
     * the type argument of its subclass's superclass.
     */
    public abstract static class Reply<T> extends JHHttpSenderController.JHViewSenderCallback<T> {
        public T value;
        public ErrorInfo error;
        public volatile boolean done;

        @Override
        public void onResponse(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            error = errorInfo;
            done = true;
        }

        /** Waits for the reply; the value, or null on a refusal (then see error). */
        public T await() {
            waitFor(() -> done);
            return value;
        }

        /** Waits for the reply; a refusal fails the test. */
        public T get() {
            await();
            if (error != null) {
                throw new AssertionError("refused: " + error.errno + " " + error.msg);
            }
            return value;
        }
    }

    /** Logs a phone user in through the app's own login call, as LoginDetailActivity does. */
    public static void login(final String phone, String password) {
        Reply<UserInfoEntity> reply = new Reply<UserInfoEntity>() {};
        OkHttpUserLoginImpl.newInstance(RuntimeEnvironment.getApplication()).userLogin(phone, MD5Utils.getSmall32MD5Str(password), reply);
        UserInfoEntity user = reply.await();
        if (reply.error != null) {
            throw new AssertionError("login refused: " + reply.error.errno);
        }
        JHUserSession.shareInstance().login(WeChatUserInfo.cloneWeChatUserInfoObject(user.nickname, user.avatar),
                phone, user.sid, user.user_id);
    }

    /** A random phone number, most likely not registered yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Registers a phone user through the app's own call; a refusal fails the test. */
    public static void register(String phone, String password) {
        Reply<String> reply = new Reply<String>() {};
        OkHttpUserLoginImpl.newInstance(RuntimeEnvironment.getApplication()).registerUser(phone, "听友" + phone.substring(7),
                MD5Utils.getSmall32MD5Str(password), reply);
        reply.get();
    }

    /** The password of the users that loginNewUser registers. */
    public static final String NEW_USER_PASSWORD = "pw1234";

    /** Registers a fresh phone user and logs it in; returns its phone. */
    public static String loginNewUser() {
        String phone = newPhone();
        register(phone, NEW_USER_PASSWORD);
        login(phone, NEW_USER_PASSWORD);
        return phone;
    }

    public static void loginSeedUser() {
        login(SEED_PHONE, SEED_PASSWORD);
    }

    /** Runs the main looper until the condition holds, letting network replies arrive. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Builds and resumes the next activity that the app started, or returns null. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the views under root show. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
