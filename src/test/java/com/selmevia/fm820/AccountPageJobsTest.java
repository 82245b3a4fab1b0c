/*
 * Robolectric tests that drive the app's account tab, the upload of guest reads, the reading-week
 * chart, a single day's record screen and the favourites screen, plus a few display and time-zone
 * rules. Server state is set up and checked through the app's own network clients via `call`,
 * which sends a request with a `Reply` and returns what that reply yields. Screens are driven by
 * clicks and by synthetic touch events. Waits go through `waitFor`, and `settle` advances the main
 * looper. Started activities are read back one at a time from the application's shadow by
 * `nextIntent`, so each test must take them in the order its clicks start them. Local guest reads
 * live in the table that `DBManager` manages, and tests that count them clear it first.
 */
package com.selmevia.fm820;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticlePastEntity;
import com.selmevia.fm820.Entity.FavouriteEntity;
import com.selmevia.fm820.Entity.FavouriteGroupEntity;
import com.selmevia.fm820.Entity.Favourites;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.WeekReadRecorder;
import com.selmevia.fm820.activity.ArticleDetailsAloneActivity;
import com.selmevia.fm820.activity.FavouriteActivity;
import com.selmevia.fm820.activity.LoginDetailActivity;
import com.selmevia.fm820.activity.MainActivity;
import com.selmevia.fm820.activity.RecorderArticleActivity;
import com.selmevia.fm820.activity.RegisterActivity;
import com.selmevia.fm820.adapter.FavoriteAdapter;
import com.selmevia.fm820.adapter.RecorderArticleAdapter;
import com.selmevia.fm820.db.DBHelper;
import com.selmevia.fm820.db.DBManager;
import com.selmevia.fm820.dto.ArticleReadDTO;
import com.selmevia.fm820.frame.FMApplication;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.BlankPage;
import com.selmevia.fm820.view.LineChartView;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The account tab, guest reads upload, the reading week, a day's record and favourites. */
public class AccountPageJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void accountPageShowsSignInChoicesOrProfileAndRebuildsOnBroadcastsAndResume() {
        // Starts from an empty local read table, so guest reads stored by other tests cannot
        // change what the page shows or uploads.
        new DBManager(RuntimeEnvironment.getApplication()).delAllArticleRecord();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View page = accountTab(main.get());
        assertSignedOut(page);
        // Each click must be followed by a take from the started-activity queue before the next
        // click, or the later assertion would read the earlier intent.
        page.findViewById(R.id.btn_phone_login).performClick();
        assertStarted(LoginDetailActivity.class);
        page.findViewById(R.id.btn_phone_register).performClick();
        assertStarted(RegisterActivity.class);
        page.findViewById(R.id.rl_blank_center_layout).performClick();
        // The target is checked by its class name string rather than by a class literal.
        assertEquals("com.selmevia.fm820.wxapi.WXEntryActivity", nextIntent().getComponent().getClassName());

        // Seeding a session does not by itself change the page; the login broadcast below is what
        // makes it switch to the profile layout.
        loginSeedUser();
        broadcast("action.user.login");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_act_account_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bpv_act_blank_page).getVisibility());
        assertEquals("测试用户", ((TextView) page.findViewById(R.id.tv_user_weixin_name)).getText().toString());
        ImageView head = (ImageView) page.findViewById(R.id.civ_user_head);
        // The avatar is set after the profile is shown, so the test waits for a drawable instead
        // of asserting at once.
        waitFor(() -> head.getDrawable() != null);

        // No broadcast is sent here by the test: `loginout` alone must bring the page back to its
        // signed-out state.
        JHUserSession.shareInstance().loginout();
        waitFor(() -> true);
        assertSignedOut(page);

        // This time the session changes with no broadcast, so only the pause and resume cycle can
        // make the page notice the login and later the cleared session.
        loginSeedUser();
        main.pause().resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_act_account_layout).getVisibility());
        JHUserSession.shareInstance().clearUserSession();
        main.pause().resume();
        assertSignedOut(page);
    }

    @Test
    public void guestReadsOfTodayGoToReadInitOnTheAccountPageAndAreDeletedLocally() {
        new DBManager(RuntimeEnvironment.getApplication()).delAllArticleRecord();
        // Two reads stored while signed out, both stamped with the current local day, which the
        // count below confirms.
        new DBManager(RuntimeEnvironment.getApplication()).insertArtileRecordColum("1", "1");
        new DBManager(RuntimeEnvironment.getApplication()).insertArtileRecordColum("2", "2");
        assertEquals(2, new DBManager(RuntimeEnvironment.getApplication()).queryArticleRecordByDay(DateUtil.getCurrentDate()).size());

        // Opening the account tab as a freshly logged-in user is the trigger for the upload; the
        // test waits until the local table is empty again.
        loginNewUser();
        accountTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> new DBManager(RuntimeEnvironment.getApplication()).queryAllArticleRecord().isEmpty());
        ArticleReadDTO record = call(new Reply<ArticleReadDTO>() {
        }, cb -> OKHttpArticleImpl.newInstance(RuntimeEnvironment.getApplication()).getArticleReadRecord(JHUserSession.userId, JHUserSession.sid, cb));
        // Both local reads must now be on the server under the new user.
        assertEquals(2, record.read.size());
        WeekReadRecorder week = call(new Reply<WeekReadRecorder>() {
        }, cb -> OKHttpMeCenterImpl.newInstance(RuntimeEnvironment.getApplication()).getWeekRecorder(JHUserSession.userId, JHUserSession.sid, cb));
        // Index 6 is the last of the seven days, i.e. today, and it carries the two uploaded
        // reads.
        assertEquals(DateUtil.getCurrentDate(), week.readcount.get(6).date);
        assertEquals(2, week.readcount.get(6).count);
    }

    @Test
    public void readingWeekDrawsSevenDaysByOrderAndATapOpensThatDay() {
        loginNewUser();
        View page = accountTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        WeekReadRecorder week = week(page);
        // The chart's week is filled in asynchronously, so the test waits for all seven days
        // before checking order and peak.
        waitFor(() -> week.readcount.size() == 7);
        assertEquals(7, week.peakValue);
        for (int i = 0; i < 7; i++) {
            // Orders run 1 to 7 with the list index, so index 6 (order 7) is today.
            assertEquals(i + 1, week.readcount.get(i).order);
        }
        assertEquals(DateUtil.getCurrentDate(), week.readcount.get(6).date);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_blank_recorder_layout).getVisibility());

        LineChartView chart = (LineChartView) page.findViewById(R.id.lc_read_record);
        // Index 2 is the third slot from the left; the intent must carry that same day's date
        // string as `past_date`.
        tapDay(chart, 2);
        Intent intent = nextIntent();
        assertEquals(RecorderArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(week.readcount.get(2).date, intent.getStringExtra("past_date"));
    }

    @Test
    public void aDaysRecordListsItsArticlesUnderTheDateAndOpensOne() {
        String today = DateUtil.getCurrentDate();
        Activity record = Robolectric.buildActivity(RecorderArticleActivity.class,
                new Intent().putExtra("past_date", today)).setup().get();
        ListView list = (ListView) record.findViewById(R.id.lv_record_list);
        // Seven rows are expected for today; `settle` then lays them out so their texts can be
        // read.
        waitFor(() -> list.getAdapter().getCount() == 7);
        settle();
        List<String> shown = texts(record);
        // The date header appears along with the rows.
        assertTrue(shown.toString(), shown.contains(today));
        ArticlePastEntity second = (ArticlePastEntity) list.getAdapter().getItem(1);
        assertEquals("一杯咖啡的时间", second.title);
        assertTrue(shown.toString(), shown.contains(second.title) && shown.contains("阅读 " + second.readcount));
        // With rows present the blank page stays hidden.
        assertEquals(View.GONE, record.findViewById(R.id.bp_record).getVisibility());
        // Position 1 is the second article; the detail screen receives it as a serialized
        // `Article` whose id is "2".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent intent = nextIntent();
        assertEquals(ArticleDetailsAloneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", ((Article) intent.getSerializableExtra("params_article")).id);

        // A date with no reads must end with the blank page shown, which is awaited because the
        // list loads asynchronously.
        Activity empty = Robolectric.buildActivity(RecorderArticleActivity.class,
                new Intent().putExtra("past_date", "2001-01-01")).setup().get();
        waitFor(() -> empty.findViewById(R.id.bp_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouritesLoadGroupedByDayReloadAppendAndOpenAnArticle() {
        loginNewUser();
        // Favourites are added on the server before the screen opens, so the first load already
        // holds both.
        favourite("1", "1");
        favourite("2", "2");
        FavouriteActivity fav = openFavourites();
        FavoriteAdapter adapter = adapter(fav);
        ExpandableListView list = rows(fav, 2);
        // List child 0 is the day's group header, formatted from the local date in English, for
        // example "Monday, Mar 4, 2024".
        assertEquals(Arrays.asList(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, MMM d, yyyy", Locale.ENGLISH))),
                texts(list.getChildAt(0)));
        // Child 0 of group 0 is the newest favourite, item "2", which is list row 1 and shows
        // block name, title and read count.
        FavouriteEntity newest = adapter.getChild(0, 0);
        assertEquals("一杯咖啡的时间", newest.title);
        assertEquals(Arrays.asList(newest.block_name, newest.title, "阅读 " + newest.readcount), texts(list.getChildAt(1)));
        // The edit entry is only shown once the list has rows.
        assertEquals(View.VISIBLE, fav.findViewById(R.id.right_enter).getVisibility());

        // A third favourite added after the screen loaded appears only after a pull down reloads
        // the list.
        favourite("3", "3");
        pull(fav, 400);
        rows(fav, 3);
        // The group object is kept so that the pull up can be shown to leave it in place: the same
        // instance, still three rows, means no duplicates were appended.
        FavouriteGroupEntity first = (FavouriteGroupEntity) adapter.getGroup(0);
        pull(fav, -400);
        assertSame(first, adapter.getGroup(0));
        assertEquals(3, adapter.getChildrenCount(0));

        // After the reload, row 1 is the newest favourite, item "3".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent intent = nextIntent();
        assertEquals(ArticleDetailsAloneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", ((Article) intent.getSerializableExtra("params_article")).id);
    }

    @Test
    public void noFavouritesShowsTheBlankPageWithoutEdit() {
        loginNewUser();
        FavouriteActivity fav = openFavourites();
        // With nothing saved, the blank view is awaited and the edit entry must stay hidden.
        waitFor(() -> fav.findViewById(R.id.blank_favourite).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fav.findViewById(R.id.right_enter).getVisibility());
    }

    @Test
    public void swipingARowAndTappingDeleteRemovesThatFavourite() {
        loginNewUser();
        favourite("1", "1");
        favourite("2", "2");
        FavouriteActivity fav = openFavourites();
        FavoriteAdapter adapter = adapter(fav);
        // Row 1 is the newest favourite, item "2"; its delete button is only reachable once the
        // swipe layout is opened.
        View row = rows(fav, 2).getChildAt(1);
        SwipeLayout swipe = (SwipeLayout) row.findViewById(R.id.sdl_layout);
        swipe.open(false);
        row.findViewById(R.id.iv_delete).performClick();
        // Deleting reloads the list; only item "1" may remain, both in the adapter and on the
        // server.
        waitFor(() -> adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 1);
        assertEquals("1", adapter.getChild(0, 0).content_id);
        assertEquals(Arrays.asList("1"), favouriteIds());
    }

    @Test
    public void editModeDeletesTheSelectedRowsTogetherAndNothingWithoutSelection() {
        loginNewUser();
        favourite("1", "1");
        favourite("2", "2");
        favourite("3", "3");
        FavouriteActivity fav = openFavourites();
        FavoriteAdapter adapter = adapter(fav);
        ExpandableListView list = rows(fav, 3);
        // Entering edit mode switches the entry's text to "完成", shows the delete bar and shows a
        // selector on each row.
        fav.findViewById(R.id.right_enter).performClick();
        settle();
        assertTrue(texts(fav).contains("完成"));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_delete_selected).getVisibility());

        // none selected: no request, so the list is not reloaded
        Object before = adapter.getGroup(0);
        // With nothing selected, the list must not be rebuilt; one second of real time is waited,
        // and the same group instance shows that no reload happened.
        fav.findViewById(R.id.btn_delete).performClick();
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertSame(before, adapter.getGroup(0));

        // Rows 1 and 2 hold items "3" and "2"; both are selected and then removed by a single
        // delete, leaving only "1".
        list.getChildAt(1).findViewById(R.id.iv_delete_selected).performClick();
        settle();
        list.getChildAt(2).findViewById(R.id.iv_delete_selected).performClick();
        fav.findViewById(R.id.btn_delete).performClick();
        rows(fav, 1);
        assertEquals("1", adapter.getChild(0, 0).content_id);
        assertEquals(Arrays.asList("1"), favouriteIds());

        // Tapping the entry again leaves edit mode, restoring "编辑" and hiding the delete bar.
        fav.findViewById(R.id.right_enter).performClick();
        assertTrue(texts(fav).contains("编辑"));
        assertEquals(View.GONE, fav.findViewById(R.id.ll_delete).getVisibility());
    }

    // ------------------------------------------------------------------ rules

    /** A guest read belongs to the local day whatever the zone: far from UTC the UTC day is another one. */
    @Test
    public void aGuestReadCountsForTheLocalDayInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is chosen so that the local day differs from the UTC day: Etc/GMT-14 is UTC+14,
        // so 15:00 UTC is 05:00 the next day; Etc/GMT+12 is UTC-12, so 03:00 UTC is 15:00 the
        // previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour() >= 12 ? "Etc/GMT-14" : "Etc/GMT+12"));
        try {
            new DBManager(RuntimeEnvironment.getApplication()).delAllArticleRecord();
            new DBManager(RuntimeEnvironment.getApplication()).insertArtileRecordColum("5", "2");
            // The read must be found under the local date that `DateUtil` reports in the shifted
            // zone.
            List<Article> today = new DBManager(RuntimeEnvironment.getApplication()).queryArticleRecordByDay(DateUtil.getCurrentDate());
            assertEquals(1, today.size());
            assertEquals("5", today.get(0).id);
        } finally {
            // The JVM-wide default zone is restored even on failure, so other tests run in the
            // usual zone.
            TimeZone.setDefault(zone);
        }
    }

    /** Read counts of 10000 and more show in 万 with one truncated decimal, in favourites and in a day's record. */
    @Test
    public void readCountsFromTenThousandShowInWan() {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 9999 is the largest count shown plainly; 10000 gives 1.0万; 123456 / 10000 = 12.3456,
        // truncated to 12.3万.
        long[] counts = {9999, 10000, 123456};
        List<FavouriteEntity> rows = new ArrayList<>();
        List<ArticlePastEntity> past = new ArrayList<>();
        for (long count : counts) {
            FavouriteEntity f = new FavouriteEntity();
            f.readcount = count;
            rows.add(f);
            ArticlePastEntity a = new ArticlePastEntity();
            a.readcount = count;
            past.add(a);
        }
        FavouriteGroupEntity group = new FavouriteGroupEntity(DateUtil.getCurrentDate());
        group.setFavouriteEntites(rows);
        // Both adapters are built directly with the same counts, so the two formatting paths are
        // checked side by side without any server.
        FavoriteAdapter favourites = new FavoriteAdapter(host, new ArrayList<>(Arrays.asList(group)), new ArrayList<>());
        RecorderArticleAdapter<ArticlePastEntity> record = new RecorderArticleAdapter<>(host, new ArrayList<>());
        record.modifyList(past);
        FrameLayout parent = new FrameLayout(host);
        String[] shown = {"阅读 9999", "阅读 1.0万", "阅读 12.3万"};
        for (int i = 0; i < counts.length; i++) {
            // A null convert view makes each adapter inflate a fresh row into the parent, whose
            // read-count text is compared.
            assertEquals(shown[i], readCount(favourites.getChildView(0, i, false, null, parent)));
            assertEquals(shown[i], readCount(record.getView(i, null, parent)));
        }
    }

    /** A guest read kept from an earlier day stays stored when today's reads are uploaded and deleted. */
    @Test
    public void uploadOfTodaysReadsKeepsAnEarlierDaysRead() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.delAllArticleRecord();
        db.insertArtileRecordColum("1", "1");
        // The UPDATE has no WHERE clause, so it moves every stored row; at this point only read
        // "1" exists, and it is dated two days back.
        new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE ArticleRecord SET record_time = ?", new Object[]{LocalDate.now().minusDays(2) + " 08:20:00"});
        db.insertArtileRecordColum("2", "2");

        loginNewUser();
        accountTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The wait ends once today's reads are gone; the read from two days back must still be
        // stored.
        waitFor(() -> db.queryArticleRecordByDay(DateUtil.getCurrentDate()).isEmpty());
        List<Article> kept = db.queryAllArticleRecord();
        assertEquals(1, kept.size());
        assertEquals("1", kept.get(0).id);
    }

    /** An action bar built with a style inflates its layout like the other constructors. */
    @Test
    public void anActionBarBuiltWithAStyleTakesATitle() {
        // The three-argument constructor is given style 0 and must still inflate the layout that
        // holds the title text.
        ActionBar bar = new ActionBar(Robolectric.buildActivity(Activity.class).setup().get(), null, 0);
        bar.setTitle("设置");
        assertTrue(texts(bar).contains("设置"));
    }

    /** A blank page's text size given in dp is drawn at that size on a dense screen. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void aBlankPageTextSizeInDpIsDrawnAtThatSize() {
        BlankPage blank = new BlankPage(Robolectric.buildActivity(Activity.class).setup().get(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.blank_text_size, "20dp").build());
        // Under xhdpi, 1dp is 2px, so a 20dp size must come out as 40px, within half a pixel.
        assertEquals(40f, ((TextView) blank.findViewById(R.id.tv_blank_remind)).getTextSize(), 0.5f);
    }

    // ------------------------------------------------------------------ helpers

    static int utcHour() {
        // The current UTC hour picks which far zone pushes the local date onto another day.
        return ZonedDateTime.now(ZoneOffset.UTC).getHour();
    }

    static String readCount(View row) {
        return ((TextView) row.findViewById(R.id.tv_read_count)).getText().toString();
    }

    /**
     * Lets a test pass a lambda that hands a prepared callback to one of the app's clients.
     */
    interface Request<T> {
        void send(Reply<T> callback);
    }

    /** Sends a request of the app's clients and awaits its reply; a refusal fails the test. */
    static <T> T call(Reply<T> reply, Request<T> request) {
        request.send(reply);
        return reply.get();
    }

    static void favourite(String contentId, String blockId) {
        // Adds a favourite on the server for the current session user, with content id first and
        // block id second.
        call(new Reply<String>() {
        }, cb -> OKHttpMeCenterImpl.newInstance(RuntimeEnvironment.getApplication()).addFavouriteList(JHUserSession.userId, JHUserSession.sid, contentId, blockId, cb));
    }

    static List<String> favouriteIds() {
        // Reads the server's favourites and flattens every group into content ids, in the order
        // the groups and their rows come back.
        Favourites f = call(new Reply<Favourites>() {
        }, cb -> OKHttpMeCenterImpl.newInstance(RuntimeEnvironment.getApplication()).getFavouriteList(JHUserSession.userId, JHUserSession.sid, "0", "20", cb));
        List<String> ids = new ArrayList<>();
        for (FavouriteGroupEntity g : f.favorites) {
            for (FavouriteEntity e : g.getChildEntities()) {
                ids.add(e.content_id);
            }
        }
        return ids;
    }

    static View accountTab(Activity main) {
        // The tab click attaches the account fragment; its root view is then looked up under the
        // tag "my_account".
        main.findViewById(R.id.rlMyAccount).performClick();
        waitFor(() -> true);
        return ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("my_account").getView();
    }

    static void assertSignedOut(View page) {
        assertEquals(View.VISIBLE, page.findViewById(R.id.bpv_act_blank_page).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_act_account_layout).getVisibility());
        for (int id : new int[]{R.id.rl_blank_center_layout, R.id.btn_phone_login, R.id.btn_phone_register}) {
            // `isShown` needs the view and every ancestor visible, so this also proves the blank
            // page containing them is shown.
            assertTrue(page.findViewById(id).isShown());
        }
    }

    static void broadcast(String action) {
        // Sent through the application context, so any receiver registered for the action gets it.
        FMApplication.getApplication().sendBroadcast(new Intent(action));
        waitFor(() -> true);
    }

    static Intent nextIntent() {
        // Each call removes one intent from the shadow's queue of started activities, and fails
        // when none is left.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    static void assertStarted(Class<?> type) {
        assertEquals(type.getName(), nextIntent().getComponent().getClassName());
    }

    /** The week that the chart was handed. */
    static WeekReadRecorder week(View page) {
        try {
            // Reads the chart's private field by reflection, waits until it holds days, and turns
            // any reflection failure into a test failure.
            Field f = field(LineChartView.class, "weekReadRecorder");
            waitFor(() -> ((WeekReadRecorder) f.get(page.findViewById(R.id.lc_read_record))).readcount.size() > 0);
            return (WeekReadRecorder) f.get(page.findViewById(R.id.lc_read_record));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the chart once, as the screen would, then puts a finger down on that day's slot near the bottom. */
    static void tapDay(LineChartView chart, int day) {
        // Drawing once onto an offscreen bitmap gives the chart a full pass at its laid-out size
        // before the touch.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        int margin = chart.getResources().getDimensionPixelOffset(R.dimen.dimen_40px);
        float length = chart.getWidth() - 2 * margin;
        // Slots start at twice the margin and each is one seventh of the width minus two margins;
        // for width 1000 and margin 40, day 2 is at 80 + 2.5 × 920 / 7 ≈ 408.6.
        float x = 2 * margin + (day + 0.5f) * length / 7;
        // The touch lands 20px above the chart's bottom edge.
        float y = chart.getHeight() - 20;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50ms apart, form a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static FavouriteActivity openFavourites() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = accountTab(main);
        // The `left_back` view on the account page opens the favourites screen, which is returned
        // as the activity that click started.
        page.findViewById(R.id.left_back).performClick();
        return (FavouriteActivity) next();
    }

    static FavoriteAdapter adapter(Activity fav) {
        ExpandableListView list = (ExpandableListView) fav.findViewById(R.id.expandableListView);
        return (FavoriteAdapter) list.getExpandableListAdapter();
    }

    /** A finger drag on the list: down (dy > 0) reloads, up (dy < 0) loads more. */
    static void pull(Activity fav, int dy) {
        PtrFrameLayout frame = (PtrFrameLayout) fav.findViewById(R.id.cube_favorite_frame_layout);
        // The expandable list is a `ListView`, so plain selection can move it to its first or last
        // row.
        ListView list = (ListView) fav.findViewById(R.id.expandableListView);
        // a pull down starts at the list's top, a pull up at its end
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        settle();
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int step = dy > 0 ? 30 : -30;
        // The touch goes down at the frame's centre, moves 30px in the pull's direction, then a
        // further `dy`, and is released there; for dy = 400 that is y + 30, then y + 430.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + step, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + step + dy, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + step + dy, 0));
        // Release must have started a refresh; the test then waits for it to finish and lays out
        // the result.
        assertTrue(frame.isRefreshing());
        waitFor(() -> !frame.isRefreshing());
        settle();
    }

    /** Runs the main looper's clock on past layout passes and animations. */
    static void settle() {
        // Advances the main looper's clock by 500ms, running any queued layout passes and
        // animations that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits for the favourites list to show one day with n rows, laid out. */
    static ExpandableListView rows(Activity fav, int n) {
        FavoriteAdapter adapter = adapter(fav);
        // Waits until the adapter holds one day group with `n` rows, then settles so that
        // `getChildAt` returns laid-out row views.
        waitFor(() -> adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == n);
        settle();
        return (ExpandableListView) fav.findViewById(R.id.expandableListView);
    }
}
