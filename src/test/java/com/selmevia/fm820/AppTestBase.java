package com.selmevia.fm820;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.UserInfoEntity;
import com.selmevia.fm820.Entity.WeChatUserInfo;
import com.selmevia.fm820.server.ReplacementServer;
import com.selmevia.fm820.utils.MD5Utils;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OkHttpUserLoginImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
        java.lang.reflect.Field share = ShareUtils.class.getDeclaredField("instance");
        share.setAccessible(true);
        share.set(null, null);
    }

    /** Logs a phone user in through the app's own login call, as LoginDetailActivity does. */
    public static void login(final String phone, String password) {
        final UserInfoEntity[] user = new UserInfoEntity[1];
        OkHttpUserLoginImpl.newInstance(RuntimeEnvironment.getApplication()).userLogin(phone, MD5Utils.getSmall32MD5Str(password),
                new JHHttpSenderController.JHViewSenderCallback<UserInfoEntity>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        throw new AssertionError("login refused: " + errorInfo.errno);
                    }

                    @Override
                    public void onResponse(UserInfoEntity response) {
                        user[0] = response;
                    }
                });
        waitFor(() -> user[0] != null);
        JHUserSession.shareInstance().login(WeChatUserInfo.cloneWeChatUserInfoObject(user[0].nickname, user[0].avatar),
                phone, user[0].sid, user[0].user_id);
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
