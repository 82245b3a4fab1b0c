/*
 * Robolectric tests drive MainActivity's find tab and the screens it opens: the block list, a
 * block's feed in FindDetailActivity, the community list, the FindFriendsActivity detail page and
 * the share popup. The private helpers build each screen and wait until its list has rows
 * (findTab, openBlock). They also read entities back out of the adapters, bind rows on demand and
 * send synthetic touch drags for pull-to-refresh. Tests then check bound views, the resource ids
 * that drawables were built from, started intents and toasts. Tests that change server state
 * (favourites, likes, comments) reload the list afterwards to show the server kept the change.
 */
package com.selmevia.fm820;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmevia.fm820.Entity.BlockEntity;
import com.selmevia.fm820.Entity.FindDetailEntity;
import com.selmevia.fm820.Entity.FriendEntity;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.activity.ArticleDetailsAloneActivity;
import com.selmevia.fm820.activity.ArticleSpitDetailsActivity;
import com.selmevia.fm820.activity.ArticleVoteDetailsActivity;
import com.selmevia.fm820.activity.FindDetailActivity;
import com.selmevia.fm820.activity.FindFriendsActivity;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.activity.MainActivity;
import com.selmevia.fm820.adapter.FindDetailAdapter;
import com.selmevia.fm820.utils.RequestUrlUtils;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wxapi.WXEntryActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The find tab: blocks, a block's feed, favourites, the community, likes, entry detail, share. */
public class FindJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    /** MainActivity on the find tab, FindTabView at 0 (community) or 1 (blocks), its list loaded. */
    private static Activity findTab(int position) {
        // setup() takes MainActivity through create, start and resume, so its views exist before
        // the tab tap.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The find tab opens on the community list, so only the blocks list (position 1) needs the
        // extra tap on txt_course_system.
        main.findViewById(R.id.rlArticleFind).performClick();
        if (position == 1) {
            main.findViewById(R.id.txt_course_system).performClick();
        }
        int id = position == 1 ? R.id.lv_find : R.id.lv_friends;
        // The list view can be absent until the tab's fragment has inflated it, so the null check
        // comes before the cast and the row count.
        waitFor(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getCount() > 0);
        return main;
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Taps the block with this id on the blocks tab and returns its feed, loaded. */
    private static FindDetailActivity openBlock(String blockId) {
        ListView blocks = list(findTab(1), R.id.lv_find);
        for (int i = 0; i < blocks.getCount(); i++) {
            // Every block is checked and a matching one is tapped with a freshly bound row view;
            // blockId is the receiver-side argument, so a block whose id differs is simply
            // skipped.
            if (((BlockEntity) blocks.getItemAtPosition(i)).id.equals(blockId)) {
                blocks.performItemClick(blocks.getAdapter().getView(i, null, blocks), i, i);
            }
        }
        // The cast ties this helper to a tap that opened FindDetailActivity; any other screen
        // fails here with a ClassCastException.
        FindDetailActivity feed = (FindDetailActivity) next();
        // The feed counts as loaded only once its loading dialog is gone and the adapter holds at
        // least one entity.
        waitFor(() -> !loading(feed) && rows(feed).size() > 0);
        return feed;
    }

    @SuppressWarnings("unchecked")
    private static List<FindDetailEntity> rows(FindDetailActivity feed) {
        // The feed list has a header view (the block's own row), so its adapter is a
        // HeaderViewListAdapter and the entity list sits in the wrapped FindDetailAdapter;
        // rows(feed).get(0) is therefore shown at list position 1.
        return ((FindDetailAdapter<FindDetailEntity>) ((HeaderViewListAdapter)
                list(feed, R.id.lv_find_detail_list).getAdapter()).getWrappedAdapter()).getList();
    }

    private static boolean loading(Activity activity) {
        // A screen is loading exactly while a fragment tagged "loading_dialog" is attached to its
        // support fragment manager.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("loading_dialog") != null;
    }

    /** The row at this list position, bound as the list binds it. */
    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter bind a new row, so this works for positions
        // that are not on screen and leaves the visible children untouched.
        return list.getAdapter().getView(position, null, list);
    }

    private static int resId(Drawable drawable) {
        // A null drawable maps to 0, which matches no R.drawable id, so assertions on an unset
        // background fail instead of throwing.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** A pull down (refresh) or up (load more) on a pull-to-refresh layout, then the reply and the bounce back. */
    private static void pull(View frame, ListView list, boolean up, Runnable awaitReply) {
        if (up) {
            // Load-more fires only from the bottom of the list, so the list is moved to its last
            // item, given 100 ms to lay out and scrolled one more screen before the assertion
            // confirms that it cannot scroll further down.
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.scrollListBy(list.getHeight());
            assertFalse(list.canScrollVertically(1));
        }
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        // Up is a negative drag: with a frame 800 px high the finger goes down at y 400, moves to
        // 360, then to 0, and lifts there; a pull down ends at 800.
        float dy = up ? -400 : 400;
        long t = SystemClock.uptimeMillis();
        // The four events share one down time t, with event times 10 ms apart, so the frame sees
        // one continuous gesture.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The caller's wait runs before the one-second idle, so the reply is handled first and the
        // idle then lets the pull header animate back.
        awaitReply.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertStarted(Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start; null means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Picks 微信好友 in the open ShareWindow and returns the WeChat stand-in's answer screen. */
    private static Activity shareToFriend() {
        awaitImages();
        // The most recent popup the application showed must be open, which ties this helper to a
        // share tap made just before it.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        List<View> targets = new ArrayList<>();
        // Every TextView under the popup whose text is exactly "微信好友" is gathered, and the first
        // one is clicked; none found ends in an IndexOutOfBoundsException.
        collect(window.getContentView(), "微信好友", targets);
        targets.get(0).performClick();
        // The chosen target has to start WXEntryActivity; next() gives the screen that was
        // started.
        Activity answer = next();
        assertTrue(answer instanceof WXEntryActivity);
        return answer;
    }

    /**
     * Depth-first and pre-order, checking the root before its children, so matches come out in
     * layout order.
     */
    private static void collect(View view, String text, List<View> out) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    // ------------------------------------------------------------------ blocks

    @Test
    public void blocksShowImageAndNameAndATapOpensTheBlockFeed() {
        Activity main = findTab(1);
        ListView blocks = list(main, R.id.lv_find);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < blocks.getCount(); i++) {
            // Texts of every row are joined in list order, so the expected list fixes both the
            // block names and their order.
            names.addAll(texts(row(blocks, i)));
        }
        assertEquals(java.util.Arrays.asList("时事", "生活", "文化", "说点什么"), names);
        // getChildAt(0) is the first row on screen; its image has loaded once its drawable no
        // longer comes from the bg_search_default placeholder.
        ImageView image = (ImageView) blocks.getChildAt(0).findViewById(R.id.iv_block);
        waitFor(() -> image.getDrawable() != null && resId(image.getDrawable()) != R.drawable.bg_search_default);

        // Position 3 is the fourth block, "说点什么", whose entity id is "8".
        blocks.performItemClick(row(blocks, 3), 3, 3);
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(FindDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8", ((BlockEntity) intent.getSerializableExtra("block")).id);
    }

    // ------------------------------------------------------------------ a block's feed

    @Test
    public void block8JoinsSpitArticlesOfBlock9VotesAndTheirOptionsAndOpensEachByType() {
        FindDetailActivity feed = openBlock("8");
        ListView list = list(feed, R.id.lv_find_detail_list);
        // List position 0 is the header, which carries the block name.
        assertTrue(texts(row(list, 0)).contains("说点什么"));
        List<FindDetailEntity> rows = rows(feed);
        // Block 8's feed holds three entities: index 0 is a comment article whose block_id is "9"
        // and index 2 is a vote article.
        assertEquals(3, rows.size());
        assertEquals(FindDetailEntity.ArticleType.COMMENT_ARTICLE, rows.get(0).articleType);
        assertEquals("9", rows.get(0).block_id);
        assertEquals(FindDetailEntity.ArticleType.VOTE_ARTICLE, rows.get(2).articleType);

        // List position 1 shows rows.get(0), the spit article, and its nested comment list holds
        // between two and four previews.
        View spit = row(list, 1);
        assertEquals("今天你被什么烦到了？", ((TextView) spit.findViewById(R.id.tv_article_title)).getText().toString());
        int comments = ((ListView) spit.findViewById(R.id.lv_comment_list)).getAdapter().getCount();
        assertTrue(comments >= 2 && comments <= 4);
        // Position 3 shows rows.get(2), the vote, whose nested list binds three options; the first
        // one's texts are exactly "早上通勤".
        View vote = row(list, 3);
        assertEquals("你最喜欢在什么时候听节目？", ((TextView) vote.findViewById(R.id.tv_article_title)).getText().toString());
        ListView options = (ListView) vote.findViewById(R.id.lv_option_list);
        assertEquals(3, options.getAdapter().getCount());
        assertEquals("[早上通勤]", texts(options.getAdapter().getView(0, null, options)).toString());

        // A spit row opens ArticleSpitDetailsActivity and a vote row opens
        // ArticleVoteDetailsActivity with the vote entity in "params_article_vote", so the feed
        // picks the target screen by article type.
        list.performItemClick(spit, 1, 1);
        assertStarted(ArticleSpitDetailsActivity.class);
        list.performItemClick(vote, 3, 3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleVoteDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getSerializableExtra("params_article_vote"));

        // page 1 of the spit articles and of the votes is empty: page 0 is not joined again
        pull(feed.findViewById(R.id.cube_frame_layout), list, true, () -> waitFor(() -> !loading(feed)));
        // The pull up must leave exactly the three rows, with nothing appended and nothing
        // repeated.
        assertEquals(3, rows(feed).size());
    }

    @Test
    public void aSpitRowPreviewsFourCommentsAndOffersTheRest() {
        // Comments need a logged-in user, so a new one is created first and its session ids are
        // sent with each request.
        loginNewUser();
        for (int i = 0; i < 5; i++) {
            // The anonymous subclass keeps Reply's generic type at run time; reply.get() blocks
            // until each comment is answered, so all five exist before the feed loads.
            Reply<String> reply = new Reply<String>() {};
            OKHttpArticleImpl.newInstance(RuntimeEnvironment.getApplication()).addAritcleComment(JHUserSession.userId,
                    JHUserSession.sid, "14", "9", 0, "通勤吐槽 " + i, reply);
            reply.get();
        }
        FindDetailActivity feed = openBlock("8");
        // Position 2 is the second feed entity; with five added comments it still previews four
        // and shows ll_look_all for the rest.
        View spit = row(list(feed, R.id.lv_find_detail_list), 2);
        assertEquals("最受不了的通勤瞬间", ((TextView) spit.findViewById(R.id.tv_article_title)).getText().toString());
        assertEquals(4, ((ListView) spit.findViewById(R.id.lv_comment_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, spit.findViewById(R.id.ll_look_all).getVisibility());
        // The vote row at position 3 has no comment preview, so its ll_look_all stays gone.
        assertEquals(View.GONE, row(list(feed, R.id.lv_find_detail_list), 3).findViewById(R.id.ll_look_all).getVisibility());
    }

    @Test
    public void feedPagesByIndexReloadsAndCountsTheReadOnReturn() {
        loginNewUser();
        FindDetailActivity feed = openBlock("1");
        ListView list = list(feed, R.id.lv_find_detail_list);
        // Block 1's header shows its name and then its description.
        assertEquals("[时事, 每天读一点时事]", texts(row(list, 0)).toString());
        int count = rows(feed).size();
        assertTrue(count > 0 && count < 10);
        View frame = feed.findViewById(R.id.cube_frame_layout);
        // page 1 is empty: nothing is appended, page 0 is not asked again
        pull(frame, list, true, () -> waitFor(() -> !loading(feed)));
        assertEquals(count, rows(feed).size());
        pull(frame, list, false, () -> waitFor(() -> !loading(feed) && rows(feed).size() > 0));
        assertEquals(count, rows(feed).size());

        // rows(feed).get(0) is the row at list position 1, the one tapped below.
        FindDetailEntity first = rows(feed).get(0);
        long reads = first.readcount;
        list.performItemClick(row(list, 1), 1, 1);
        // The tap starts the article for a result; ForResult keeps the feed and the intent to hand
        // the result back later.
        ForResult started = new ForResult(feed);
        assertEquals(ArticleDetailsAloneActivity.class.getName(), started.intent.getComponent().getClassName());
        // The article screen is built from that same intent, so it sees the extras the feed put
        // there.
        Activity alone = Robolectric.buildActivity(ArticleDetailsAloneActivity.class, started.intent).setup().get();
        alone.findViewById(R.id.imgArticleCollect).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // the read's reply may come after the favourite's: go back once both are handled
        awaitReplies();
        // Back finishes the article with its result; deliver passes that result to the feed as its
        // onActivityResult.
        alone.findViewById(R.id.llBack).performClick();
        started.deliver(alone);
        // The feed updates its own entity from the returned result: favourite and read flags are
        // set and the read count goes up by one, so 12 reads before shows "阅读 13".
        assertTrue(rows(feed).get(0).isfavorite);
        assertTrue(rows(feed).get(0).isread);
        View shown = row(list, 1);
        assertEquals("阅读 " + (reads + 1), ((TextView) shown.findViewById(R.id.tv_read_count)).getText().toString());
        assertEquals(R.drawable.icon_article_collect_selected, resId(shown.findViewById(R.id.iv_collect).getBackground()));
    }

    /** The activity started for a result from a screen, and the way back to it. */
    private static class ForResult {
        /**
         * The screen that started the other one for a result, and the start intent, which
         * Robolectric uses to match the result to its request.
         */
        final Activity from;
        final Intent intent;

        ForResult(Activity from) {
            this.from = from;
            // getNextStartedActivityForResult removes the entry, so a second ForResult for the
            // same start would find nothing.
            this.intent = shadowOf(from).getNextStartedActivityForResult().intent;
        }

        void deliver(Activity finished) {
            // Only a finished screen has a final result code and data to return.
            assertTrue(finished.isFinishing());
            shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    // ------------------------------------------------------------------ favourite a feed article

    @Test
    public void favouriteOnTheFeedSendsAGuestToLoginAndTogglesForAUser() {
        FindDetailActivity feed = openBlock("2");
        ListView list = list(feed, R.id.lv_find_detail_list);
        // The same collect view is tapped before and after login, which relies on the row not
        // being rebound in between.
        View collect = list.getChildAt(1).findViewById(R.id.ll_collect);
        collect.performClick();
        // A guest's favourite tap opens LoginActivity and leaves the entity's flag false.
        assertStarted(LoginActivity.class);
        assertFalse(rows(feed).get(0).isfavorite);

        loginNewUser();
        collect.performClick();
        // A user's tap goes to the server; the toast marks its reply and the icon turns to the
        // selected drawable.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        View icon = list.getChildAt(1).findViewById(R.id.iv_collect);
        assertEquals(R.drawable.icon_article_collect_selected, resId(icon.getBackground()));
        // the server keeps it: a reload shows it again
        pull(feed.findViewById(R.id.cube_frame_layout), list, false, () -> waitFor(() -> !loading(feed) && rows(feed).size() > 0));
        assertTrue(rows(feed).get(0).isfavorite);

        // The row views were rebound by the reload, so the collect view is looked up again before
        // the second tap cancels the favourite.
        list.getChildAt(1).findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_article_collect, resId(list.getChildAt(1).findViewById(R.id.iv_collect).getBackground()));
    }

    // ------------------------------------------------------------------ community

    @Test
    public void communityShowsTenAPageAndAPullUpAppendsTheNext() {
        Activity main = findTab(0);
        ListView list = list(main, R.id.lv_friends);
        // The first community page holds ten entries.
        assertEquals(10, list.getCount());
        View first = row(list, 0);
        // The row's texts run name, two tags, the text, the like count after "钟意 " taken from the
        // entity, and the share label.
        assertEquals("[小林, 徒步, 摄影, 周末一起去爬山, 钟意 " + ((FriendEntity) list.getItemAtPosition(0)).comm_like_count + ", 分享]",
                texts(first).toString());
        // The gender icon differs between rows 0 and 1: icon_man for the first, icon_woman for the
        // second.
        assertEquals(R.drawable.icon_man, resId(first.findViewById(R.id.img_gender).getBackground()));
        assertEquals(R.drawable.icon_woman, resId(row(list, 1).findViewById(R.id.img_gender).getBackground()));

        // The pull up ends once more than ten entries are there; the second page adds two, for
        // twelve in all.
        pull(main.findViewById(R.id.ptrClassicFrameLayout), list, true, () -> waitFor(() -> list.getCount() > 10));
        assertEquals(12, list.getCount());
        // The ids follow the positions: position 2 holds "3" and position 11 holds "12", so the
        // new page goes after the first in order.
        assertEquals("3", ((FriendEntity) list.getItemAtPosition(2)).id);
        assertEquals("12", ((FriendEntity) list.getItemAtPosition(11)).id);
    }

    // ------------------------------------------------------------------ like or unlike

    private static String likeText(ListView list) {
        // Reads the like count text of the first row on screen.
        return ((TextView) list.getChildAt(0).findViewById(R.id.txt_favourite_number)).getText().toString();
    }

    /**
     * The heart's background resource id for the first row on screen.
     */
    private static int heart(ListView list) {
        return resId(list.getChildAt(0).findViewById(R.id.img_favourite).getBackground());
    }

    /** Waits for the replies in flight, such as a like's, then pulls the community list down and waits for the server's page 0. */
    private static void reload(Activity main, ListView list) {
        // The like's request must be answered before the reload, or page 0 could come back without
        // it.
        awaitReplies();
        FriendEntity before = (FriendEntity) list.getItemAtPosition(0);
        pull(main.findViewById(R.id.ptrClassicFrameLayout), list, false,
                () -> waitFor(() -> list.getCount() > 0 && list.getItemAtPosition(0) != before));
    }

    @Test
    public void likeFromTheListSendsAGuestToLoginAndTogglesHeartCountAndServer() {
        Activity main = findTab(0);
        ListView list = list(main, R.id.lv_friends);
        // A guest's like opens LoginActivity.
        list.getChildAt(0).findViewById(R.id.ll_favourite).performClick();
        assertStarted(LoginActivity.class);

        loginNewUser();
        // The reload after login fetches the list with the new user's like flags.
        reload(main, list);
        int count = ((FriendEntity) list.getItemAtPosition(0)).comm_like_count;
        list.getChildAt(0).findViewById(R.id.ll_favourite).performClick();
        // Idling the main looper lets the click's handler update the row; the heart and the count
        // change locally, from count to count+1, before any reload.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_like, heart(list));
        assertEquals("钟意 " + (count + 1), likeText(list));
        reload(main, list);
        // After a reload the server's page still has the like, with the count raised by one.
        assertTrue(((FriendEntity) list.getItemAtPosition(0)).islike);
        assertEquals("钟意 " + (count + 1), likeText(list));

        list.getChildAt(0).findViewById(R.id.ll_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap removes the like, and after a reload both the flag and the count are back
        // to where they started.
        assertEquals(R.drawable.icon_like_normal, heart(list));
        reload(main, list);
        assertFalse(((FriendEntity) list.getItemAtPosition(0)).islike);
        assertEquals("钟意 " + count, likeText(list));
    }

    @Test
    public void likeOnTheDetailPageReachesTheListAndTheServerOnReturn() {
        loginNewUser();
        Activity main = findTab(0);
        ListView list = list(main, R.id.lv_friends);
        int count = ((FriendEntity) list.getItemAtPosition(0)).comm_like_count;
        // Tapping the first entry opens FindFriendsActivity for it; a new user's heart starts at
        // icon_like_normal and switches at once on tap.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = next();
        assertTrue(detail instanceof FindFriendsActivity);
        ImageView heart = (ImageView) detail.findViewById(R.id.img_collect);
        assertEquals(R.drawable.icon_like_normal, resId(heart.getBackground()));
        heart.performClick();
        assertEquals(R.drawable.icon_like, resId(heart.getBackground()));

        // Back closes the detail page; after idling, the list row already shows the like and the
        // higher count, so the detail page hands its change back to the list.
        detail.findViewById(R.id.llBack).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_like, heart(list));
        assertEquals("钟意 " + (count + 1), likeText(list));
        // The reload shows the server also counted the like: islike is set and comm_like_count is
        // one higher.
        reload(main, list);
        assertTrue(((FriendEntity) list.getItemAtPosition(0)).islike);
        assertEquals(count + 1, ((FriendEntity) list.getItemAtPosition(0)).comm_like_count);
    }

    // ------------------------------------------------------------------ entry detail

    @Test
    public void entryDetailAsksTheWebViewForTheEntryPageAndClosesTheDialogWhenItFinishes() {
        Activity main = findTab(0);
        ListView list = list(main, R.id.lv_friends);
        // The detail URL is RequestUrlUtils.H5_FIND_FRIENDS_DETAILS filled with this entry's id.
        String id = ((FriendEntity) list.getItemAtPosition(1)).id;
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = next();
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        String url = String.format(RequestUrlUtils.H5_FIND_FRIENDS_DETAILS, id);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The loading dialog opens with the page request; Robolectric's WebView loads nothing, so
        // onPageFinished is called by hand and the dialog must then close.
        assertTrue(loading(detail));
        shadow.getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading(detail));
    }

    @Test
    public void entryDetailOpenedWithoutAnEntryLikesNothingAndCloses() {
        loginNewUser();
        // An empty intent gives the detail page no entry; tapping the heart and back must still
        // end with the page finishing.
        Activity detail = Robolectric.buildActivity(FindFriendsActivity.class, new Intent()).setup().get();
        detail.findViewById(R.id.img_collect).performClick();
        detail.findViewById(R.id.llBack).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A failed article, vote list or vote request ends the pull; the next refresh shows each row once. */
    @Test
    public void aFailedFeedRequestEndsThePullAndTheNextRefreshShowsEachRowOnce() {
        BlockEntity block = new BlockEntity();
        block.id = "8";
        // The feed is started straight from an intent whose BlockEntity carries only id "8".
        FindDetailActivity feed = Robolectric.buildActivity(FindDetailActivity.class, new Intent().putExtra("block", block)).setup().get();
        waitFor(() -> !loading(feed) && rows(feed).size() > 0);
        int count = rows(feed).size();
        PtrFrameLayout frame = feed.findViewById(R.id.cube_frame_layout);
        ListView list = list(feed, R.id.lv_find_detail_list);
        for (String path : new String[]{"/content/listbyblock", "/fm820vote/list", "/vote/query"}) {
            // Each loop turn makes the server fail one path, and the pull down must still stop
            // refreshing.
            HomeJobsTest.post("/test/config", "fail", path);
            try {
                pull(frame, list, false, () -> waitFor(() -> !frame.isRefreshing()));
            } finally {
                // The fail switch is reset in finally so a failed wait cannot leave the server
                // failing for later tests.
                HomeJobsTest.post("/test/config", "fail", "");
            }
        }
        // A last, successful refresh must show the first load's row count, so none of the failed
        // refreshes left rows behind to be added again.
        pull(frame, list, false, () -> waitFor(() -> !frame.isRefreshing() && !loading(feed)));
        assertEquals(count, rows(feed).size());
    }

    // ------------------------------------------------------------------ share

    @Test
    public void shareAFeedItemAndACommunityEntryToWeChat() {
        FindDetailActivity feed = openBlock("3");
        // List child 1 is the first feed row below the header; its share button opens the share
        // window.
        list(feed, R.id.lv_find_detail_list).getChildAt(1).findViewById(R.id.ll_share).performClick();
        shareToFriend();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Activity main = findTab(0);
        list(main, R.id.lv_friends).getChildAt(0).findViewById(R.id.ll_share).performClick();
        // Clearing the toasts makes the second assertion see only the community share's toast.
        ShadowToast.reset();
        shareToFriend();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ rules and error paths

    /** The community tab's loading dialog closes once its list has come. */
    @Test
    public void communityTabClosesItsLoadingDialog() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list is loaded and its dialog closed before the tab switch, so any loading
        // dialog found later belongs to the community tab.
        waitFor(() -> list(main, R.id.listView).getCount() > 0 && !loading(main));
        main.findViewById(R.id.rlArticleFind).performClick();
        waitFor(() -> main.findViewById(R.id.lv_friends) != null && list(main, R.id.lv_friends).getCount() > 0);
        // A condition that is already true, so this waitFor returns on its first check and lets
        // the assertion below run after any work waitFor processes before checking.
        waitFor(() -> true);
        assertFalse(loading(main));
    }
}
