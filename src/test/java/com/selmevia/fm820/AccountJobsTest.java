/*
 * Robolectric tests that drive the account flows through the app's real activities. They cover
 * first launch and guide, automatic and manual sign-in, registration, password reset, settings,
 * updates, logout and feedback, plus input checks and server error paths. Screens are opened
 * through ctl/open, which record their controllers so closeScreens can destroy them after each
 * test, newest first. Navigation is checked by consuming the next started Intent from the
 * application shadow, and follow() opens that Intent as a real activity to continue a flow. Text
 * goes in through type(), error frames are detected by marked(), and SMS codes are read from log
 * lines tagged SMSSDK.
 */
package com.selmevia.fm820;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.UserInfoEntity;
import com.selmevia.fm820.Entity.WeChatUserInfo;
import com.selmevia.fm820.activity.DownloadApkActivity;
import com.selmevia.fm820.activity.HelpFeedbackActivity;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.activity.LoginDetailActivity;
import com.selmevia.fm820.activity.LoginPwdPhoneActivity;
import com.selmevia.fm820.activity.MainActivity;
import com.selmevia.fm820.activity.RegisterActivity;
import com.selmevia.fm820.activity.SetActivity;
import com.selmevia.fm820.activity.SugarTestActivity;
import com.selmevia.fm820.activity.WelcomeActivity;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.fragment.MyAccountFragment;
import com.selmevia.fm820.service.FMService;
import com.selmevia.fm820.utils.DownloadAPK;
import com.selmevia.fm820.utils.MD5Utils;
import com.selmevia.fm820.utils.RequestUrlUtils;
import com.selmevia.fm820.utils.SaveObjectUtil;
import com.selmevia.fm820.view.CancelEditText;
import com.selmevia.fm820.wireless.OkHttpUserLoginImpl;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** First run, sign-in, registration, reset, settings, update, logout, feedback. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Key under which SaveObjectUtil holds the logged-in UserInfoEntity; tests read it to tell
     * whether a login was stored or cleared.
     */
    private static final String USER_KEY = "user_info_entity_key";

    // ------------------------------------------------------------------ jobs

    /** The welcome page starts FMService; the guide's last button stores "second". */
    @Test
    public void firstRunStartsServiceAndGuideStoresSecond() {
        // Nothing is stored under "some_times" at this point, so the welcome screen is expected to
        // lead to the guide rather than the main screen.
        open(WelcomeActivity.class, null);
        assertEquals(FMService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Activity guide = follow();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Four guide pages; the launch button is looked up only after moving to the last one,
        // index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        pager.findViewById(R.id.mbtn_launch_now).performClick();
        // The guide writes "second" under "some_times" in the "fm820" preferences; secondRun
        // writes the same value to skip the guide.
        assertEquals("second", app().getSharedPreferences("fm820", Context.MODE_PRIVATE).getString("some_times", ""));
        assertEquals("MainActivity", nextName());
    }

    /** A saved valid pair logs in at start and the account tab shows the nickname; a bad pair clears. */
    @Test
    public void autoLoginAtStartShowsNicknameAndBadPairClears() {
        secondRun();
        loginSeedUser();
        // The saved entity is read, the in-memory session is cleared, and the entity is saved
        // back, so the later login can only come from the stored copy.
        UserInfoEntity saved = (UserInfoEntity) SaveObjectUtil.readObject(USER_KEY);
        JHUserSession.shareInstance().clearUserSession();
        SaveObjectUtil.saveObject(USER_KEY, saved);
        open(WelcomeActivity.class, null);
        waitFor(JHUserSession::isLogin);
        // Advances main-looper time by 2100 ms so delayed work posted by the welcome screen runs
        // before follow() reads the started Intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        View account = accountTab((MainActivity) follow());
        assertEquals("测试用户", text(account, R.id.tv_user_weixin_name));

        // Puts a sid the server is expected to reject into the session; on the next start the
        // stored entity must be deleted.
        JHUserSession.shareInstance().login(WeChatUserInfo.cloneWeChatUserInfoObject("x", ""), "", "bad-sid", saved.user_id);
        open(WelcomeActivity.class, null);
        waitFor(() -> !JHUserSession.isLogin());
        assertNull(SaveObjectUtil.readObject(USER_KEY));
    }

    /** The chooser and the account tab's logged-out page show and open the three paths; a WeChat login closes the chooser. */
    @Test
    public void chooserOpensEachPathAndClosesOnceLoggedIn() {
        ActivityController<LoginActivity> chooser = ctl(LoginActivity.class, null);
        View account = accountTab(open(MainActivity.class, null));
        assertEquals(View.VISIBLE, account.findViewById(R.id.bpv_act_blank_page).getVisibility());
        // The same checks run on the chooser's window and on the account fragment's view; started
        // intents are cleared first so nextName only sees this page's clicks.
        for (View page : new View[]{chooser.get().getWindow().getDecorView(), account}) {
            shadowOf(app()).clearNextStartedActivities();
            assertEquals("微信登录", text(page, R.id.tv_blank_remind));
            assertEquals("手机号登录", text(page, R.id.btn_phone_login));
            assertEquals("手机号注册", text(page, R.id.btn_phone_register));
            // Each click's Intent is consumed by nextName before the next click, so the three
            // assertions cannot see each other's activity.
            page.findViewById(R.id.rl_blank_center_layout).performClick();
            assertEquals("WXEntryActivity", nextName());
            page.findViewById(R.id.btn_phone_login).performClick();
            assertEquals("LoginDetailActivity", nextName());
            page.findViewById(R.id.btn_phone_register).performClick();
            assertEquals("RegisterActivity", nextName());
        }
        // The three clicks alone must not close the chooser; only a finished login should.
        assertFalse(chooser.get().isFinishing());
        chooser.get().findViewById(R.id.rl_blank_center_layout).performClick();
        follow();
        waitFor(JHUserSession::isLogin);
        // Driving pause and resume runs the chooser's onResume, where it is expected to notice the
        // login and finish.
        chooser.pause().resume();
        assertTrue(chooser.get().isFinishing());
    }

    /** WeChat from the account tab: code, token, user info, /baseuser/login, nickname shown. */
    @Test
    public void weChatLoginThroughStandInShowsNickname() {
        ActivityController<MainActivity> main = ctl(MainActivity.class, null);
        View account = accountTab(main.get());
        shadowOf(app()).clearNextStartedActivities();
        account.findViewById(R.id.rl_blank_center_layout).performClick();
        Activity entry = follow();
        waitFor(JHUserSession::isLogin);
        assertTrue(entry.isFinishing());
        assertEquals("微信用户", JHUserSession.nickName);
        // Resuming MainActivity is what makes the account tab show the new nickname.
        main.pause().resume();
        assertEquals("微信用户", text(account, R.id.tv_user_weixin_name));
    }

    /** Phone login from the chooser logs in, broadcasts action.user.login and closes both. */
    @Test
    public void phoneLoginLogsInBroadcastsAndCloses() {
        Activity chooser = open(LoginActivity.class, null);
        chooser.findViewById(R.id.btn_phone_login).performClick();
        Activity login = follow();
        type(login, R.id.txt_phone_number, SEED_PHONE);
        type(login, R.id.txt_pwd, SEED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives asynchronously, so both screens' finishing is polled rather than
        // checked once.
        waitFor(() -> login.isFinishing() && chooser.isFinishing());
        assertEquals(SEED_PHONE, JHUserSession.userPhoneNumber);
        assertTrue(broadcast("action.user.login"));
    }

    /** Register: code from the SMS stand-in, /baseuser/userregister, greeting, then phone login. */
    @Test
    public void registerWithSmsCodeGreetsAndNewUserLogsIn() {
        // A number not used before, so registration cannot clash with accounts from other tests.
        String phone = newPhone();
        Activity reg = open(RegisterActivity.class, null);
        fillRegister(reg, phone, "新听友", "abc123");
        reg.findViewById(R.id.cdsstv_sender_verify).performClick();
        waitFor(() -> smsCode(phone) != null);
        // Right after the code request the button shows the start of its countdown.
        assertEquals("60秒", text(reg, R.id.cdsstv_sender_verify));
        type(reg, R.id.et_verify_code, smsCode(phone));
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> reg.isFinishing());
        Activity welcome = follow();
        // The greeting screen uses the nickname entered on the registration form.
        assertEquals("新听友，欢迎回来！", text(welcome, R.id.tv_user_login_welcome_language));
        welcome.findViewById(R.id.btn_welcome_login).performClick();
        Activity login = follow();
        assertTrue(login instanceof LoginDetailActivity);
        type(login, R.id.txt_phone_number, phone);
        type(login, R.id.txt_pwd, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(JHUserSession::isLogin);
        assertEquals("新听友", JHUserSession.nickName);
    }

    /** Forgot password: SMS code, new password stored, login with it works. */
    @Test
    public void resetPasswordThenLoginWithNewPassword() {
        String phone = newPhone();
        // Creates the account with the old password before the reset flow starts.
        register(phone, "old123");
        Activity login = open(LoginDetailActivity.class, null);
        login.findViewById(R.id.txt_pwd_reset).performClick();
        Activity reset = follow();
        assertTrue(reset instanceof LoginPwdPhoneActivity);
        type(reset, R.id.et_reset_phone_number, phone);
        reset.findViewById(R.id.cdsstv_reset_sender_verify).performClick();
        waitFor(() -> smsCode(phone) != null);
        type(reset, R.id.et_reset_verify_code, smsCode(phone));
        type(reset, R.id.et_reset_password, "new456");
        reset.findViewById(R.id.btn_reset_password).performClick();
        waitFor(reset::isFinishing);
        // Success is only reported by a toast, so the latest toast text is compared with the
        // resource string.
        assertEquals(reset.getString(R.string.acts_reset_pwd_success), ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_phone_number, phone);
        type(login, R.id.txt_pwd, "new456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(JHUserSession::isLogin);
    }

    /** Settings: notice switch, cache size and clear, about with version and agreement, help. */
    @Test
    public void settingsNoticeCacheAboutAndHelp() throws Exception {
        File image = new File(FileUtil.getImageFolder(), "cached.png");
        try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
            // A 3 MiB file (3 x 1024 x 1024 bytes) in the image folder, so the cache size label is
            // expected to start with "3.0".
            f.setLength(3 * 1024 * 1024);
        }
        SetActivity set = open(SetActivity.class, null);
        View notice = set.findViewById(R.id.ithb_notice).findViewById(R.id.sv_notice);
        notice.performClick();
        // The getBoolean default is the opposite of the expected value each time, so each
        // assertion only passes if the switch really wrote status_notice.
        assertFalse(app().getSharedPreferences("fm820_preferences", Context.MODE_PRIVATE).getBoolean("status_notice", true));
        notice.performClick();
        assertTrue(app().getSharedPreferences("fm820_preferences", Context.MODE_PRIVATE).getBoolean("status_notice", false));

        View clean = set.findViewById(R.id.ithb_clean);
        assertTrue(text(clean, R.id.tv_right_text).startsWith("3.0"));
        clean.performClick();
        // Clearing finishes asynchronously; each poll advances the looper 500 ms so the posted
        // label update lands before it is read, and the loop stops once the label reads "0.00M".
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "0.00M".equals(text(clean, R.id.tv_right_text));
        });
        assertFalse(image.exists());

        shadowOf(app()).clearNextStartedActivities();
        set.findViewById(R.id.ithb_about).performClick();
        Activity about = follow();
        assertEquals("版本号: V2.2.8", text(about, R.id.tv_version));
        about.findViewById(R.id.tv_agreement).performClick();
        Activity agreement = follow();
        assertEquals(RequestUrlUtils.USER_AGREEMENT_H5_URL,
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.wb_user_agreement)).getLastLoadedUrl());
        set.findViewById(R.id.ithb_help).performClick();
        assertEquals("HelpFeedbackActivity", nextName());
    }

    /** A newer version shows the dot; "now" downloads and installs, "background" notifies and installs. */
    @Test
    public void updateDownloadsNowAndInBackground() {
        // Removes any earlier download so this flow has to fetch the file again.
        new File(DownloadAPK.getInstance().getApkPath("fm820_update.apk")).delete();
        SetActivity set = open(SetActivity.class, null);
        View update = set.findViewById(R.id.ithb_update);
        // The dot becomes visible once the version check has come back reporting a newer version.
        waitFor(() -> update.findViewById(R.id.iv_dot_notify).getVisibility() == View.VISIBLE);
        shadowOf(app()).clearNextStartedActivities();
        update.performClick();
        // The Intent that the update row started is reused to open DownloadApkActivity for both
        // the "now" path and the "background" path.
        Intent download = shadowOf(app()).getNextStartedActivity();
        DownloadApkActivity now = open(DownloadApkActivity.class, download);
        assertEquals("发现新版本: 2.3.0", text(now, R.id.tv_downloadapk_new_version));
        now.findViewById(R.id.tv_downloadapk_update_now).performClick();
        Intent install = awaitInstaller();
        assertEquals(100, ((ProgressBar) now.findViewById(R.id.pb_download)).getProgress());
        assertTrue(now.isFinishing());
        // The installer Intent's data path must point at a file with content, proving the download
        // was written.
        assertTrue(new File(install.getData().getPath()).length() > 0);

        // Deleted again so the background path also downloads from scratch.
        new File(DownloadAPK.getInstance().getApkPath("fm820_update.apk")).delete();
        DownloadApkActivity back = open(DownloadApkActivity.class, download);
        back.findViewById(R.id.tv_downloadapk_update_back).performClick();
        assertTrue(back.isFinishing());
        awaitInstaller();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished-download notice is looked up under notification id 102.
        Notification done = shadowOf(nm).getNotification(102);
        assertEquals(back.getString(R.string.notification_update_finish_title), shadowOf(done).getContentTitle());
    }

    /** Logout from settings ends the sid, broadcasts and the account tab shows the logged-out page. */
    @Test
    public void logoutEndsSidAndAccountTabShowsLoggedOutPage() {
        loginSeedUser();
        // Captured before logout, because logout is expected to clear the session's fields.
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        View account = accountTab(open(MainActivity.class, null));
        assertEquals(View.VISIBLE, account.findViewById(R.id.rl_act_account_layout).getVisibility());
        shadowOf(app()).clearNextStartedActivities();
        account.findViewById(R.id.ab_act_account).findViewById(R.id.right_enter).performClick();
        Activity set = follow();
        assertTrue(set instanceof SetActivity);
        set.findViewById(R.id.btn_login_out).performClick();
        waitFor(set::isFinishing);
        assertFalse(JHUserSession.isLogin());
        assertTrue(broadcast("action.user.logout"));
        assertEquals(View.VISIBLE, account.findViewById(R.id.bpv_act_blank_page).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.rl_act_account_layout).getVisibility());
        // autoLoginErrno returns 0 when the pair still logs in, so 9990 here shows the old user id
        // and sid were refused after logout.
        assertEquals(9990, autoLoginErrno(userId, sid));
    }

    /** Feedback for a guest and for a logged-in user: welcome row, disabled blank submit, own row. */
    @Test
    public void feedbackForGuestAndLoggedInUser() {
        // The same steps run once as a guest and once after logging in as the seed user.
        for (boolean loggedIn : new boolean[]{false, true}) {
            if (loggedIn) {
                loginSeedUser();
            }
            HelpFeedbackActivity help = open(HelpFeedbackActivity.class, null);
            View list = help.findViewById(R.id.lv_help_feedback_layout);
            assertTrue(texts(list).contains(help.getString(R.string.help_feedback_welcome_language)));
            View submit = help.findViewById(R.id.rl_submit);
            assertFalse(submit.isEnabled());
            // Text made only of spaces must keep the submit button disabled.
            type(help, R.id.et_feedback_txt, "   ");
            assertFalse(submit.isEnabled());
            // The random number makes the text unique, so the list assertion can only match this
            // run's own row.
            String content = "反馈 " + loggedIn + " " + new Random().nextInt();
            type(help, R.id.et_feedback_txt, content);
            assertTrue(submit.isEnabled());
            ShadowToast.reset();
            submit.performClick();
            waitFor(() -> help.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
            // A further 100 ms of looper time lets the list refresh posted after the toast finish
            // before the rows are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(texts(list).contains(content));
            assertFalse(submit.isEnabled());
        }
    }

    /** SugarTestActivity opens and shows its grouped list. */
    @Test
    public void sugarTestActivityShowsItsList() {
        SugarTestActivity sugar = open(SugarTestActivity.class, null);
        ExpandableListView list = (ExpandableListView) sugar.findViewById(R.id.expandableListView);
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(9));
        assertTrue(texts(list).contains("\"梦想家\"的美好生活,从创造清新的色彩世界开始"));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Phone login checks in order, each marking its field, then the server's 9995 and 9996. */
    @Test
    public void phoneLoginChecksAndServerErrors() {
        Activity login = null;
        // Each row holds: phone, password, the name of the expected toast string, and which field
        // must be marked. The rows follow the screen's check order, so with both fields empty the
        // phone message wins.
        String[][] cases = {
                {"", "", "msg_phone_empty", "phone"},
                {"13800138000", "", "msg_pwd_empty", "pwd"},
                {"1234", "123456", "msg_phone_invalid", "phone"},
        };
        for (String[] c : cases) {
            login = open(LoginDetailActivity.class, null);
            type(login, R.id.txt_phone_number, c[0]);
            type(login, R.id.txt_pwd, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(string(login, c[2]), ShadowToast.getTextOfLatestToast());
            // The named field must be marked and the other one must not, so a case that marks both
            // fails.
            assertTrue(marked(login.findViewById(c[3].equals("phone") ? R.id.txt_phone_number : R.id.txt_pwd)));
            assertFalse(marked(login.findViewById(c[3].equals("phone") ? R.id.txt_pwd : R.id.txt_phone_number)));
        }
        // Server-side cases reuse the last screen from the loop: a wrong password for the seed
        // number, then a number that was never registered.
        String[][] server = {{SEED_PHONE, "wrong1", "msg_login_pwd_error"}, {newPhone(), "123456", "msg_user_empty"}};
        for (String[] c : server) {
            // Copied into a local that does not change, so the lambda passed to waitFor can use
            // it.
            Activity a = login;
            type(a, R.id.txt_phone_number, c[0]);
            type(a, R.id.txt_pwd, c[1]);
            a.findViewById(R.id.btn_login).performClick();
            waitFor(() -> string(a, c[2]).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(JHUserSession.isLogin());
            assertFalse(a.isFinishing());
        }
    }

    /** Register checks in order; a known number; a malformed code marks the code field; a wrong code; 9993. */
    @Test
    public void registerChecksKnownNumberBadCodesAndTakenNumber() {
        // Each row holds: phone, nickname, password, the name of the expected toast string, and
        // the field to be marked.
        String[][] cases = {
                {"", "n", "abc123", "phone_is_null", "phone"},
                {"1234", "n", "abc123", "phone_number_error_msg", "phone"},
                {"13900000000", "", "abc123", "nickname_is_null", "nick"},
                {"13900000000", "n", "", "password_is_null", "pwd"},
                {"13900000000", "n", "ab", "password_style_is_not_correct", "pwd"},
        };
        int[] fields = {R.id.et_phone_number, R.id.et_nickname, R.id.et_password, R.id.et_verify_code};
        for (String[] c : cases) {
            Activity reg = open(RegisterActivity.class, null);
            fillRegister(reg, c[0], c[1], c[2]);
            reg.findViewById(R.id.btn_register).performClick();
            assertEquals(string(reg, c[3]), ShadowToast.getTextOfLatestToast());
            // Maps the field name to its index in fields; none of these cases expects index 3, the
            // code field, to be marked.
            int field = c[4].equals("phone") ? 0 : c[4].equals("nick") ? 1 : 2;
            for (int i = 0; i < fields.length; i++) {
                // The toast name is used as the assertion message, so a failure shows which case
                // broke.
                assertEquals(c[3], i == field, marked(reg.findViewById(fields[i])));
            }
        }
        // Earlier screens are destroyed here so their handlers do not react to the code requests
        // that follow.
        closeScreens();

        Activity known = open(RegisterActivity.class, null);
        fillRegister(known, SEED_PHONE, "n", "abc123");
        known.findViewById(R.id.cdsstv_sender_verify).performClick();
        // A code request for a number already registered is refused, and no code is logged for it.
        waitFor(() -> string(known, "net_error_user_exist_already").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(smsCode(SEED_PHONE));
        closeScreens();

        String phone = newPhone();
        Activity reg = open(RegisterActivity.class, null);
        fillRegister(reg, phone, "n", "abc123");
        // A two-character code is refused on the device, and only the code field is marked.
        type(reg, R.id.et_verify_code, "12");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals(string(reg, "phone_verify_code_error_msg"), ShadowToast.getTextOfLatestToast());
        assertTrue(marked(reg.findViewById(R.id.et_verify_code)));
        assertFalse(marked(reg.findViewById(R.id.et_password)));

        reg.findViewById(R.id.cdsstv_sender_verify).performClick();
        waitFor(() -> smsCode(phone) != null);
        // Picks a code that is sure to differ from the one logged, so the server's code check must
        // fail.
        type(reg, R.id.et_verify_code, smsCode(phone).equals("0000") ? "1111" : "0000");
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> string(reg, "msg_sms_vetify_fail").equals(ShadowToast.getTextOfLatestToast()));

        // Registers the same number behind this screen, so resubmitting with the correct code now
        // meets the taken-number error.
        register(phone, "abc123");
        type(reg, R.id.et_verify_code, smsCode(phone));
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> string(reg, "net_error_user_exist_already").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }

    /** Reset refuses empty or malformed fields as register does, and an unknown number gets no code. */
    @Test
    public void resetRefusesEmptyFieldsAndUnknownNumber() {
        // Each row holds: phone, code, password, the name of the expected toast string, and the
        // field to be marked.
        String[][] cases = {
                {"", "", "", "phone_is_null", "phone"},
                {"1234", "", "", "phone_number_error_msg", "phone"},
                {SEED_PHONE, "", "", "phone_verify_code_error_msg", "code"},
                {SEED_PHONE, "1234", "", "password_is_null", "pwd"},
                {SEED_PHONE, "1234", "ab", "password_style_is_not_correct", "pwd"},
        };
        for (String[] c : cases) {
            Activity reset = open(LoginPwdPhoneActivity.class, null);
            type(reset, R.id.et_reset_phone_number, c[0]);
            type(reset, R.id.et_reset_verify_code, c[1]);
            type(reset, R.id.et_reset_password, c[2]);
            reset.findViewById(R.id.btn_reset_password).performClick();
            assertEquals(string(reset, c[3]), ShadowToast.getTextOfLatestToast());
            int id = c[4].equals("phone") ? R.id.et_reset_phone_number
                    : c[4].equals("code") ? R.id.et_reset_verify_code : R.id.et_reset_password;
            assertTrue(c[3], marked(reset.findViewById(id)));
        }
        String phone = newPhone();
        Activity reset = open(LoginPwdPhoneActivity.class, null);
        type(reset, R.id.et_reset_phone_number, phone);
        reset.findViewById(R.id.cdsstv_reset_sender_verify).performClick();
        waitFor(() -> string(reset, "msg_user_empty").equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses an unknown number before sending, so no code is logged for it.
        assertNull(smsCode(phone));
    }

    /** A cancelled or denied WeChat answer closes the entry and leaves the user logged out. */
    @Test
    public void weChatCancelOrDenyLeavesLoggedOut() {
        try {
            for (int err : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
                // Makes the next authorisation answer carry this error code; the finally block
                // sets ERR_OK back so later tests log in normally.
                WXAPIFactory.nextAuthErrCode = err;
                Activity chooser = open(LoginActivity.class, null);
                chooser.findViewById(R.id.rl_blank_center_layout).performClick();
                Activity entry = follow();
                waitFor(() -> true);
                assertTrue(entry.isFinishing());
                assertFalse(JHUserSession.isLogin());
                // Nothing may be stored for the user after a refused authorisation.
                assertNull(SaveObjectUtil.readObject(USER_KEY));
            }
        } finally {
            WXAPIFactory.nextAuthErrCode = BaseResp.ErrCode.ERR_OK;
        }
    }

    /** The installed version equal to the server's shows the "already newest" toast and opens nothing. */
    @Test
    public void sameVersionShowsAlreadyNewest() {
        // Sets the installed versionName to 2.3.0, the version the update test sees offered.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "2.3.0";
        SetActivity set = open(SetActivity.class, null);
        // Waits until a logged response containing "versionurl" appears under tag fm820, so the
        // version comparison has run before the dot is checked.
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fm820")) {
                if (item.msg.startsWith("response=") && item.msg.contains("versionurl")) {
                    return true;
                }
            }
            return false;
        });
        View update = set.findViewById(R.id.ithb_update);
        assertEquals(View.GONE, update.findViewById(R.id.iv_dot_notify).getVisibility());
        shadowOf(app()).clearNextStartedActivities();
        update.performClick();
        assertEquals("当前已经是最新FM820", ShadowToast.getTextOfLatestToast());
        // null means the update row started no activity at all.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** A later launch with extras (e.g. from a notification) hands them on to MainActivity. */
    @Test
    public void laterLaunchForwardsExtrasToMain() {
        secondRun();
        // secondRun skips the guide, so the welcome screen forwards straight to MainActivity,
        // carrying the Intent's extras.
        open(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class).putExtra("from", "notice"));
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("notice", main.getStringExtra("from"));
    }

    /** A reply that does not parse into the caller's type reaches the caller's onError. */
    @Test
    public void unparsableReplyReachesOnError() {
        // The trailing {} makes an anonymous subclass, which records Integer as the generic type
        // argument in its class; a login reply cannot be turned into an Integer.
        Reply<Integer> reply = new Reply<Integer>() {};
        OkHttpUserLoginImpl.newInstance(app()).userLogin(SEED_PHONE, MD5Utils.getSmall32MD5Str(SEED_PASSWORD), reply);
        reply.await();
        // -1 is the errno the caller sees when the reply fails to convert.
        assertEquals(-1, reply.error.errno);
    }

    // ------------------------------------------------------------------ helpers

    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    /** Destroys the screens a test opened, so their receivers and SMS handlers don't outlive it. */
    @After
    public void closeScreens() {
        // Destroyed newest first; a controller whose activity is already gone throws, and that is
        // ignored so the rest still close.
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            try {
                mOpened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Emptied so the @After call after a test that already ran closeScreens does nothing
        // twice.
        mOpened.clear();
    }

    private <T extends Activity> ActivityController<T> ctl(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and makes it visible, so views
        // can be clicked right away.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        mOpened.add(c);
        return c;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return ctl(type, intent).get();
    }

    /** Opens the next activity that the app started. */
    @SuppressWarnings("unchecked")
    private Activity follow() {
        // Consumes the Intent, so nextName cannot see it afterwards; the class name is resolved
        // and the activity is opened with the same Intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        try {
            return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void secondRun() {
        // commit writes synchronously, so the welcome screen opened next already sees "second".
        app().getSharedPreferences("fm820", Context.MODE_PRIVATE).edit().putString("some_times", "second").commit();
    }

    /** Clicks the account tab of MainActivity and returns the account fragment's view. */
    private static View accountTab(MainActivity main) {
        main.findViewById(R.id.rlMyAccount).performClick();
        waitFor(() -> true);
        // The fragment list is searched after the click, so the account fragment's view exists by
        // the time it is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyAccountFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no account tab");
    }

    private static String nextName() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        String name = intent.getComponent().getClassName();
        // Keeps only the simple class name: "com.selmevia.fm820.activity.MainActivity" becomes
        // "MainActivity".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static Intent awaitInstaller() {
        // A one-element array lets the lambda keep the Intent it found between polls.
        Intent[] seen = new Intent[1];
        waitFor(() -> {
            // Each poll consumes one started Intent; ones that are not the installer are dropped
            // while waiting.
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && "application/vnd.android.package-archive".equals(i.getType())) {
                seen[0] = i;
            }
            return seen[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, seen[0].getAction());
        return seen[0];
    }

    private static boolean broadcast(String action) {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes into the EditText that CancelEditText wraps, so the screen's own text watchers fire.
     */
    private static void type(Activity a, int id, String text) {
        ((CancelEditText) a.findViewById(id)).getCancelContentEditText().setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String string(Context c, String name) {
        // Looks up a string resource by its name, so the case tables can hold names such as
        // "msg_phone_empty" instead of ids.
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    /** True when the field shows the red error frame. */
    private static boolean marked(View field) {
        // Drawables loaded from the same resource share one ConstantState, so a field using the
        // red-stroke shape counts as marked; a field with no background never does.
        return field.getBackground() != null && field.getBackground().getConstantState()
                == field.getContext().getDrawable(R.drawable.shape_solid_white_2px_stroke_c_f00).getConstantState();
    }

    private static void fillRegister(Activity reg, String phone, String nick, String pwd) {
        type(reg, R.id.et_phone_number, phone);
        type(reg, R.id.et_nickname, nick);
        type(reg, R.id.et_password, pwd);
    }

    /** The code that the SMS stand-in logged for this phone, or null. */
    private static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            // The last matching line wins, so a second request for the same phone returns the
            // newest code, which is the text after the last space.
            if (item.msg.contains(" " + phone + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    private static int autoLoginErrno(String userId, String sid) {
        Reply<UserInfoEntity> reply = new Reply<UserInfoEntity>() {};
        OkHttpUserLoginImpl.newInstance(app()).userAutoLogin(userId, sid, reply);
        reply.await();
        // 0 when the reply carried no error, meaning the pair still logs in.
        return reply.error == null ? 0 : reply.error.errno;
    }
}
