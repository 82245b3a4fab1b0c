/*
 * Robolectric tests cover the home tab and the screens it opens: article pages in a ViewPager,
 * past articles by day, the read-progress panel with its painted egg, big pictures, sharing and
 * the educate-day tab. Static helpers build a loaded home screen, read rows and page views, send
 * touch drags and finish web pages by hand, since Robolectric's WebView loads nothing. Some
 * helpers are shared with other test classes: post sends form requests to the server at
 * RequestUrlUtils.SERVER_HOST. Tests use it to read counters and to flip /test/config switches
 * (special, nolist, fail), which they reset in finally so later tests see the default data.
 */
package com.selmevia.fm820;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.selmevia.fm820.adapter.HomeArticleAdapter;
import com.selmevia.fm820.fragment.HomeFragment;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.view.CancelEditText;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.google.gson.JsonParser;
import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticlePastEntity;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.activity.ArticleDetailsActivity;
import com.selmevia.fm820.activity.ArticleDetailsAloneActivity;
import com.selmevia.fm820.activity.ArticlePastActivity;
import com.selmevia.fm820.activity.BigPictureActivity;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.activity.MainActivity;
import com.selmevia.fm820.common.ArticlePaintedeggDialog;
import com.selmevia.fm820.db.DBManager;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.fragment.dialog.ArticlePaintedeggDialogFragment;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.RequestUrlUtils;
import com.selmevia.fm820.view.MyPhotoView;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** The home tab, reading articles, past articles, the painted egg, pictures, sharing, educate day. */
public class HomeJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    /** A form POST straight to the replacement server; returns the reply's msg. */
    static JsonElement post(String path, String... kv) {
        try {
            // With setDoOutput(true) and a body written, HttpURLConnection sends a POST.
            HttpURLConnection c = (HttpURLConnection) new URL(RequestUrlUtils.SERVER_HOST + path).openConnection();
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            // The arguments alternate key and value; only values are URL-encoded, so
            // post("/test/config", "fail", "/config/list") sends "fail=%2Fconfig%2Flist", and an
            // odd count throws out of bounds.
            for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // The "\\A" delimiter makes next() return the whole reply body as one token.
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(in.next()).getAsJsonObject().get("msg");
            }
        } catch (Exception e) {
            // Any network or parse failure becomes an AssertionError, so the calling test fails.
            throw new AssertionError(e);
        }
    }

    static FragmentActivity home() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home is ready once its list has rows and no "loading_dialog" fragment is attached.
        waitFor(() -> list(main).getCount() > 0 && main.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null);
        return main;
    }

    static ListView list(Activity main) {
        return main.findViewById(R.id.listView);
    }

    static List<Article> rows(Activity main) {
        ListView list = list(main);
        List<Article> out = new ArrayList<>();
        // Items are read through the list's adapter by position, in list order.
        for (int i = 0; i < list.getCount(); i++) out.add((Article) list.getAdapter().getItem(i));
        return out;
    }

    static View row(Activity main, int position) {
        ListView list = list(main);
        // A null convertView binds a new row view for any position, on screen or not.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View page(ViewPager pager) {
        // Takes the pager's current item from its FragmentPagerAdapter and returns that fragment's
        // root view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** A finger drag on the view: down in the middle, moved 400 px up or down, released. */
    static void pull(View v, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px, 10 ms apart, then the release at 400 px: from the middle of an 800
        // px view, a pull up ends at y 0.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (up ? -40 : 40) * i, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + (up ? -400 : 400), 0));
        // Two seconds of idle let the refresh or load and the bounce back finish before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The web page of the shown article page finishes loading (Robolectric's WebView loads nothing). */
    static void pageFinished(View page) {
        WebView web = page.findViewById(R.id.webViewArticleDetails);
        // The page's own WebViewClient is told that its last requested URL has finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor(() -> true);
    }

    /** The width of the egg's bitmap: 400 after FastBlur (which works on a 400x400 copy). */
    static int eggWidth(ImageView v) {
        // Returns 0 while the image is unset or not a BitmapDrawable.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    static int bg(View v) {
        // The resource id the view's background drawable was built from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Clicks the share window's "微信好友" and builds the WXEntryActivity that the WeChat stand-in starts. */
    static Intent shareToFriend() {
        awaitImages();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        for (View v : views(window.getContentView())) {
            // Every TextView in the window whose text is exactly "微信好友" is clicked.
            if (v instanceof TextView && "微信好友".equals(((TextView) v).getText().toString())) v.performClick();
        }
        // The intent is peeked, then next() starts WXEntryActivity from it; the intent is returned
        // for its extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        next();
        return intent;
    }

    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // Pre-order: the root comes first, then each child's subtree in child order.
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    // ------------------------------------------------------------------ today's home

    /** /config/list, /picture/show, /content/list: the header, the rows with the gallery after the third, the vote card ("8"). */
    @Test
    public void homeShowsHeaderRowsGalleryAndVoteCard() {
        FragmentActivity main = home();
        waitFor(() -> texts(main).contains("你最喜欢在什么时候听节目？"));
        assertTrue(main.findViewById(R.id.txt_zoom_title).isShown());
        assertEquals("早安，今天的城市新闻", text(main, R.id.txt_zoom_title));
        assertEquals("20", text(main, R.id.txt_article_read_minutes));
        // The day-of-month label is compared with today's date as Calendar gives it.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), text(main, R.id.txt_date_day));
        List<Article> rows = rows(main);
        // Eight rows, with the gallery row "今日画册" and its nine pictures at index 3, between the
        // third and the fourth articles.
        assertEquals(8, rows.size());
        assertEquals("今日画册", rows.get(3).title);
        assertEquals(9, rows.get(3).picture_list.size());
        assertEquals("这周值得看的三本书", rows.get(2).title);
        assertEquals("地铁新线路开通", rows.get(4).title);
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());
        // The vote card is in llArticle, outside the list rows.
        assertTrue(texts(main.findViewById(R.id.llArticle)).contains("早上通勤"));
    }

    /** config.special "9" shows the spit card; an empty list hides the header and shows the empty view, which opens past articles. */
    @Test
    public void homeSpitCardAndEmptyList() {
        try {
            // special "9" asks for the spit card and nolist "1" for an empty article list.
            post("/test/config", "special", "9", "nolist", "1");
            FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> texts(main.findViewById(R.id.llArticle)).contains("今天你被什么烦到了？"));
            waitFor(() -> !main.findViewById(R.id.txt_zoom_title).isShown());
            // With no articles the header is hidden and the empty view shows; its bottom hint
            // starts ArticlePastActivity.
            assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
            main.findViewById(R.id.txtHintBottom).performClick();
            Intent past = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ArticlePastActivity.class.getName(), past.getComponent().getClassName());
        } finally {
            // Restores special "8" and nolist "0", the values the other home tests expect.
            post("/test/config", "special", "8", "nolist", "0");
        }
    }

    // ------------------------------------------------------------------ read progress and the painted egg

    /** A guest reads all of today's articles: local marks and count, the egg unblurs, its dialog opens once, the egg shares an image. */
    @Test
    public void guestReadsAllArticlesAndGetsThePaintedEgg() {
        // Clearing the local read records makes the progress start at "0".
        new DBManager(RuntimeEnvironment.getApplication()).delAllArticleRecord();
        FragmentActivity main = home();
        waitFor(() -> main.findViewById(R.id.rlArticleRecord).getVisibility() == View.VISIBLE);
        assertEquals("0", text(main, R.id.txtArticleRecordComplete));
        assertEquals(View.GONE, main.findViewById(R.id.llShare).getVisibility());
        ImageView eggImage = main.findViewById(R.id.imgArticleRecord);
        // The egg is blurred until every article is read; the blurred bitmap is 400 px wide.
        waitFor(() -> eggWidth(eggImage) == 400);
        // iv_alpha_view opens the article pager at the first article, which is recorded as the
        // first read.
        main.findViewById(R.id.iv_alpha_view).performClick();
        Activity details = next();
        ViewPager pager = details.findViewById(R.id.directionalViewPager);
        waitFor(() -> "1".equals(text(main, R.id.txtArticleRecordComplete)));
        assertEquals(R.drawable.icon_article_record01, bg(main.findViewById(R.id.imgArticleRecord01)));
        // Moving the pager to items 1 to 6 reads the other six articles, so the count reaches "7"
        // and icon 07 is set.
        for (int i = 1; i < 7; i++) pager.setCurrentItem(i);
        waitFor(() -> "7".equals(text(main, R.id.txtArticleRecordComplete)));
        assertEquals(R.drawable.icon_article_record07, bg(main.findViewById(R.id.imgArticleRecord07)));
        // Reading all seven is not enough for the share button; it waits for the last page to
        // finish.
        assertEquals(View.GONE, main.findViewById(R.id.llShare).getVisibility());
        // each read asked the blurred egg again: its reply must not come after the unblurred one
        awaitReplies();

        // Finishing the page opens the egg dialog under the tag "", shows the share button, hides
        // the record view and replaces the egg with an unblurred bitmap whose width is not 400.
        pageFinished(page(pager));
        Fragment dialog = ((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof ArticlePaintedeggDialogFragment);
        waitFor(() -> main.findViewById(R.id.llShare).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.articleRecordView).getVisibility());
        waitFor(() -> eggWidth(eggImage) > 0 && eggWidth(eggImage) != 400);
        ((ArticlePaintedeggDialogFragment) dialog).dismissAllowingStateLoss();
        // A second page finish after the dialog is dismissed must not open it again.
        pageFinished(page(pager));
        assertNull(((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag(""));

        // The egg image is cached in the image folder under the hash code of its full URL.
        File egg = new File(FileUtil.getImageFolder(), String.valueOf((RequestUrlUtils.SERVER_HOST + "/img/32.png").hashCode()));
        waitFor(egg::exists);
        main.findViewById(R.id.llShare).performClick();
        // Sharing the egg sends an image, so the transaction starts with "img".
        assertTrue(shareToFriend().getStringExtra("wxstub_transaction").startsWith("img"));
    }

    /** The painted-egg dialog's share button opens the share window once the egg has come. */
    @Test
    public void paintedEggDialogShareOpensTheShareWindow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is shown on a plain Activity, apart from the home screen; its share button
        // waits for the egg text to load.
        ArticlePaintedeggDialog dialog = new ArticlePaintedeggDialog(host);
        dialog.show();
        waitFor(() -> "读完今天的文章，这个彩蛋送给你。".equals(((TextView) dialog.findViewById(R.id.txtContent)).getText().toString()));
        dialog.findViewById(R.id.llShare).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof ShareWindow && window.isShowing());
    }

    // ------------------------------------------------------------------ reading an article

    /** A DBManager stays usable after queryArticleRecord: a read is recorded and found after it. */
    @Test
    public void dbManagerStaysUsableAfterQueryArticleRecord() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.delAllArticleRecord();
        // queryArticleRecord is called once before the insert, and the same DBManager must still
        // record and find the read after it.
        assertFalse(db.queryArticleRecord("3", "1"));
        assertTrue(db.insertArtileRecordColum("3", "1"));
        assertTrue(db.queryArticleRecord("3", "1"));
    }

    /** A user taps rows: the pager opens on that article, asks the page, shows comments, records the read; pulls page through. */
    @Test
    public void userReadsArticlesFromHomeAndPagesByPulling() {
        loginNewUser();
        FragmentActivity main = home();
        // Row 4 follows the gallery row at 3, so it is the fourth article and the pager opens at
        // item 3.
        list(main).performItemClick(null, 4, 4);
        Activity details = next();
        ViewPager pager = details.findViewById(R.id.directionalViewPager);
        assertEquals(3, pager.getCurrentItem());
        waitFor(() -> "1".equals(text(main, R.id.txtArticleRecordComplete)));
        // Opening that article marks it read: the count becomes "1" and icon 04 is set.
        assertEquals(R.drawable.icon_article_record04, bg(main.findViewById(R.id.imgArticleRecord04)));

        main.findViewById(R.id.iv_alpha_view).performClick();
        details = next();
        ViewPager first = details.findViewById(R.id.directionalViewPager);
        assertEquals(0, first.getCurrentItem());
        View page = page(first);
        // The page loads its article URL with the user's id, so the server can personalise it.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webViewArticleDetails)).getLastLoadedUrl()
                .contains("app_page/1?user_id=" + JHUserSession.userId));
        // The comment counter comes from a separate request, so it is awaited.
        waitFor(() -> "1".equals(((TextView) page.findViewById(R.id.txtUserCommentCount)).getText().toString()));
        waitFor(() -> "2".equals(text(main, R.id.txtArticleRecordComplete)));

        // A pull up on the page moves the pager to the next article and records it; a pull down on
        // that new page goes back to item 0.
        pull(page.findViewById(R.id.ptrClassicFrameLayout), true);
        assertEquals(1, first.getCurrentItem());
        waitFor(() -> "3".equals(text(main, R.id.txtArticleRecordComplete)));
        pull(page(first).findViewById(R.id.ptrClassicFrameLayout), false);
        assertEquals(0, first.getCurrentItem());
    }

    // ------------------------------------------------------------------ favourites

    /** A guest is sent to login; a user's taps on a row and on the article page add and cancel; the home rows stay as they were. */
    @Test
    public void favouritesFromRowAndArticlePageKeepHomeRows() {
        FragmentActivity guest = home();
        // A guest's favourite tap on a row opens LoginActivity.
        row(guest, 1).findViewById(R.id.llArticleCollect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        loginNewUser();
        FragmentActivity main = home();
        List<Article> before = rows(main);
        // The row's tap adds the favourite and selects its icon, while the row list still equals
        // the one read before.
        row(main, 1).findViewById(R.id.llArticleCollect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_article_collect_selected, bg(row(main, 1).findViewById(R.id.btnArticleCollect)));
        assertEquals(before, rows(main));

        // The article page shows the favourite the row set, and its tap cancels it at once.
        list(main).performItemClick(null, 1, 1);
        Activity details = next();
        View page = page(details.findViewById(R.id.directionalViewPager));
        assertEquals(R.drawable.icon_article_collect_selected, bg(page.findViewById(R.id.imgArticleCollect)));
        page.findViewById(R.id.imgArticleCollect).performClick();
        assertEquals(R.drawable.icon_article_collect, bg(page.findViewById(R.id.imgArticleCollect)));
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The cancel reaches the home entity, and the row list and the row icon come back to the
        // unselected state.
        waitFor(() -> !rows(main).get(1).isfavorite);
        assertEquals(before, rows(main));
        assertEquals(R.drawable.icon_article_collect, bg(row(main, 1).findViewById(R.id.btnArticleCollect)));
    }

    // ------------------------------------------------------------------ past articles

    /** "Previous" opens the days before today under English headers; pulling up loads back to initdate; a tap opens the alone page, which returns its flags. */
    @Test
    public void pastArticlesLoadDayByDayAndOpenAlonePage() {
        loginNewUser();
        FragmentActivity main = home();
        main.findViewById(R.id.txtArticlePrevious).performClick();
        Activity past = next();
        ExpandableListView list = past.findViewById(R.id.phelv_past_article_list);
        // The past screen first shows one day, yesterday, with three articles.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // The header is in English, such as "Monday, Jan 6, 2025".
        String english = new SimpleDateFormat("EEEE, MMM d, yyyy", Locale.ENGLISH).format(day.getTime());
        assertEquals(english, texts(list.getExpandableListAdapter().getGroupView(0, true, null, list)).get(0));
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));

        View frame = past.findViewById(R.id.cube_past_article_frame_layout);
        // One pull up adds the day before; two more pulls add none, so the days stop at initdate.
        pull(frame, true);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        pull(frame, true);
        pull(frame, true);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        long id = list.getExpandableListAdapter().getChildId(0, 0);
        // The child's id is passed as the clicked id; position 1 is the first child under the
        // expanded group.
        list.performItemClick(null, 1, id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailsAloneActivity.class.getName(), intent.getComponent().getClassName());
        Activity alone = Robolectric.buildActivity(ArticleDetailsAloneActivity.class, intent).setup().get();
        // The alone page loads article 8's page.
        assertTrue(shadowOf((WebView) alone.findViewById(R.id.webViewArticleDetails)).getLastLoadedUrl().contains("app_page/8?"));
        alone.findViewById(R.id.imgArticleCollect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        alone.findViewById(R.id.llBack).performClick();
        // Back returns RESULT_OK with "params_is_favourite" true, and handing that result to the
        // past screen sets the child's isfavorite flag.
        assertEquals(Activity.RESULT_OK, shadowOf(alone).getResultCode());
        Intent result = shadowOf(alone).getResultIntent();
        assertTrue(result.getBooleanExtra("params_is_favourite", false));
        shadowOf(past).receiveResult(intent, Activity.RESULT_OK, result);
        assertTrue(((ArticlePastEntity) list.getExpandableListAdapter().getChild(0, 0)).isfavorite);
    }

    /** A failed config shows the blank page and closes the dialog; a pull down empties the shown list at once. */
    @Test
    public void pastArticlesShowTheBlankPageOnAFailedConfigAndEmptyTheListOnRefresh() {
        Intent intent = new Intent().putExtra("past_date", DateUtil.getCurrentDate());
        // With /config/list failing, the past screen shows its blank page and closes its loading
        // dialog.
        post("/test/config", "fail", "/config/list");
        try {
            FragmentActivity failed = Robolectric.buildActivity(ArticlePastActivity.class, intent).setup().get();
            View blank = failed.findViewById(R.id.bp_article_past);
            waitFor(() -> blank.getVisibility() == View.VISIBLE && failed.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null);
        } finally {
            // Reset in finally, so a failed wait does not keep the config failing.
            post("/test/config", "fail", "");
        }
        Activity past = Robolectric.buildActivity(ArticlePastActivity.class, intent).setup().get();
        ExpandableListView list = past.findViewById(R.id.phelv_past_article_list);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        long id = list.getExpandableListAdapter().getChildId(0, 0);
        // The pull down empties the shown list before the reply comes.
        CommentVoteJobsTest.pull(past.findViewById(R.id.cube_past_article_frame_layout), false);
        // a tap on a row while the reload is pending: the emptied list has no rows to open
        list.performItemClick(null, 1, id);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The reload brings back one day; getCount 4 is its group row plus three expanded
        // children.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 && list.getCount() == 4);
    }

    // ------------------------------------------------------------------ pictures

    /** A tap on the fifth gallery picture opens the big pictures at that one, in a pager of photo views. */
    @Test
    public void galleryPictureOpensBigPicture() {
        FragmentActivity main = home();
        GridView grid = row(main, 3).findViewById(R.id.gv_sudoku_picture);
        // Grid item 4 is the fifth picture; the pager opens at index 4 of 9, and the label counts
        // from one, "5".
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.iv_sudoku_picture).performClick();
        Activity big = next();
        assertTrue(big instanceof BigPictureActivity);
        ViewPager pager = big.findViewById(R.id.vp_big_picture);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(9, pager.getAdapter().getCount());
        assertTrue(views(pager).stream().anyMatch(v -> v instanceof MyPhotoView));
        assertTrue(text(big, R.id.tv_big_picture_index).startsWith("5"));
    }

    // ------------------------------------------------------------------ share

    /** A row's share sends a web page to the WeChat stand-in; its OK answer uploads the share count: the server's counter goes up. */
    @Test
    public void shareRowSendsPageAndCountsOnServer() throws Exception {
        // Each /content/sharecount request also raises the count once, so the reading itself is
        // counted.
        int before = post("/content/sharecount", "content_id", "3").getAsJsonObject().get("count").getAsInt();
        FragmentActivity main = home();
        row(main, 2).findViewById(R.id.llArticleShare).performClick();
        assertTrue(shareToFriend().getStringExtra("wxstub_transaction").startsWith("webpage"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        awaitReplies();
        // before plus the row share plus the second reading gives before+2.
        assertEquals(before + 2, post("/content/sharecount", "content_id", "3").getAsJsonObject().get("count").getAsInt());

        // a community share sets no event, so it counts nothing (the ask below counts once)
        main.findViewById(R.id.rlArticleFind).performClick();
        waitFor(() -> main.findViewById(R.id.lv_friends) != null && ((ListView) main.findViewById(R.id.lv_friends)).getCount() > 0);
        ((ListView) main.findViewById(R.id.lv_friends)).getChildAt(0).findViewById(R.id.ll_share).performClick();
        shareToFriend();
        awaitReplies();
        // The community share adds nothing, so only this reading raises the count to before+3.
        assertEquals(before + 3, post("/content/sharecount", "content_id", "3").getAsJsonObject().get("count").getAsInt());
    }

    // ------------------------------------------------------------------ educate day

    /** Tab 2 loads its page with the loading dialog, which closes when the page finishes. */
    @Test
    public void educateDayTabShowsPageWithLoadingDialog() {
        FragmentActivity main = home();
        main.findViewById(R.id.rlEducateDay).performClick();
        waitFor(() -> main.findViewById(R.id.wb_educate_day) != null);
        WebView web = main.findViewById(R.id.wb_educate_day);
        assertEquals(RequestUrlUtils.EDUCATE_DAY_H5_URL, shadowOf(web).getLastLoadedUrl());
        // The start and finish callbacks are called by hand: the dialog opens on start and closes
        // on finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, RequestUrlUtils.EDUCATE_DAY_H5_URL, null);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("loading_dialog") != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, RequestUrlUtils.EDUCATE_DAY_H5_URL);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null);
    }

    // ------------------------------------------------------------------ rules and error paths

    /** A comment typed with a quote, a backslash and a percent sign reaches the article page as a string that JSON.parse reads. */
    @Test
    public void newCommentReachesTheArticlePageAsData() {
        loginNewUser();
        FragmentActivity main = home();
        list(main).performItemClick(null, 1, 1);
        View page = page(next().findViewById(R.id.directionalViewPager));
        page.findViewById(R.id.imgAllComments).performClick();
        Activity comments = next();
        // A quote, a backslash and "%22" test escaping at every layer between the comment field
        // and the page's script.
        String typed = "他说\"好\" \\ 100%22";
        ((CancelEditText) comments.findViewById(R.id.txtComment)).getCancelContentEditText().setText(typed);
        // checkedPerformClick clicks only when the view is shown and enabled.
        shadowOf((View) comments.findViewById(R.id.rlImgConfirm)).checkedPerformClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> true);
        // The page is told of the new comment by evaluating JavaScript,
        // refreshComments(JSON.parse(<string literal>)).
        String script = shadowOf((WebView) page.findViewById(R.id.webViewArticleDetails)).getLastEvaluatedJavascript();
        String head = "refreshComments(JSON.parse(";
        assertTrue(script, script != null && script.startsWith(head) && script.endsWith("))"));
        // The text between the head and the final "))" is a JSON string literal; reading it gives
        // the JSON text, and its "informations" field must equal what was typed.
        String json = new JsonParser().parse(script.substring(head.length(), script.length() - 2)).getAsString();
        assertEquals(typed, new JsonParser().parse(json).getAsJsonObject().get("informations").getAsString());
    }

    /** After the home screen was stopped and started again, a guest's read raises the row's count once. */
    @Test
    public void readCountsOnceAfterHomeIsStoppedAndStarted() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentActivity main = controller.get();
        waitFor(() -> list(main).getCount() > 0 && main.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null);
        // A full stop and restart cycle, after which the home screen must not react twice to one
        // read.
        controller.pause().stop().restart().start().resume();
        int before = Integer.parseInt(rows(main).get(1).readcount);
        list(main).performItemClick(null, 1, 1);
        next();
        // Waits for the raised count and then checks it went up by exactly one.
        waitFor(() -> Integer.parseInt(rows(main).get(1).readcount) > before);
        waitFor(() -> true);
        assertEquals(before + 1, Integer.parseInt(rows(main).get(1).readcount));
    }

    /** With six articles (the seventh dropped here as if the server sent six) the gallery opens nothing and the row after it opens its own article. */
    @Test
    public void rowsAroundTheGalleryOpenTheirArticlesWithSixArticles() throws Exception {
        FragmentActivity main = home();
        ((List<?>) field(HomeFragment.class, "mList").get(main.getSupportFragmentManager().findFragmentByTag("home"))).remove(6);
        ((HomeArticleAdapter<?>) list(main).getAdapter()).getList().remove(7);
        // A tap on the gallery row starts nothing, and row 4 opens its article at pager item 3.
        list(main).performItemClick(null, 3, 3);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        list(main).performItemClick(null, 4, 4);
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("params_article_current_item", -1));
    }

    /** An article shared from its row and from its page goes to WeChat with an absolute link. */
    @Test
    public void sharedArticleLinksHaveAScheme() throws Exception {
        ShareUtils share = ShareUtils.getInstance(RuntimeEnvironment.getApplication());
        // The original IWXAPI is kept and wrapped in a proxy that records each web page URL sent,
        // then passes every call to the original.
        IWXAPI api = (IWXAPI) field(ShareUtils.class, "mIwxapi").get(share);
        List<String> links = new ArrayList<>();
        field(ShareUtils.class, "mIwxapi").set(share, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (args != null && args[0] instanceof SendMessageToWX.Req) links.add(((WXWebpageObject) ((SendMessageToWX.Req) args[0]).message.mediaObject).webpageUrl);
            return method.invoke(api, args);
        }));
        FragmentActivity main = home();
        row(main, 2).findViewById(R.id.llArticleShare).performClick();
        shareToFriend();
        list(main).performItemClick(null, 1, 1);
        page(next().findViewById(R.id.directionalViewPager)).findViewById(R.id.imgArticleShare).performClick();
        shareToFriend();
        // Both shares must send the absolute article link followed by the row's id, row share
        // first.
        String base = "http://www.articles.example/index.php/mobile/article/";
        assertEquals(Arrays.asList(base + rows(main).get(2).id, base + rows(main).get(1).id), links);
    }

    /** The painted egg's close button tells the listener its caller set. */
    @Test
    public void closingThePaintedEggTellsItsListener() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean[] closed = {false};
        ArticlePaintedeggDialogFragment egg = ArticlePaintedeggDialogFragment.newInstance();
        // The close button calls the listener set before show.
        egg.setIOnDialogCloseListener(() -> closed[0] = true);
        egg.show(main.getSupportFragmentManager(), "egg");
        waitFor(() -> egg.getView() != null);
        egg.getView().findViewById(R.id.llClose).performClick();
        assertTrue(closed[0]);
    }
}
