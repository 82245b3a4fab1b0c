/*
 * Drives the app's comment, praise, spit, vote and share screens under Robolectric against the
 * replacement server, mixing UI taps with direct calls to the app's article client. The static
 * helpers send a call through OKHttpArticleImpl with a Reply and block on it, so a test can seed
 * comments or votes and then read back what the server holds. Screens are built with Robolectric,
 * and started intents and toasts are read from shadows. Comments, votes and share counts stay on
 * the server between tests, so each test marks its own comments with System.nanoTime() or
 * registers a fresh user, and checks relative to what it added.
 */
package com.selmevia.fm820;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticleComment;
import com.selmevia.fm820.Entity.ArticleCommentId;
import com.selmevia.fm820.Entity.ArticleConfig;
import com.selmevia.fm820.Entity.ArticleVote;
import com.selmevia.fm820.Entity.ArticleVoteContent;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.activity.ArticleDetailsAloneActivity;
import com.selmevia.fm820.activity.ArticleDetailsCommentActivity;
import com.selmevia.fm820.activity.ArticleSpitDetailsActivity;
import com.selmevia.fm820.activity.ArticleSpitSubmitActivity;
import com.selmevia.fm820.activity.ArticleVoteDetailsActivity;
import com.selmevia.fm820.activity.ArticleVoteResultActivity;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.activity.MainActivity;
import com.selmevia.fm820.dto.ArticleCommentDTO;
import com.selmevia.fm820.dto.ArticleVoteInfoDTO;
import com.selmevia.fm820.profile.ConfigArticleProfileService;
import com.selmevia.fm820.view.CancelEditText;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Comments, praise, spit topics and posts, votes, vote results and their share. */
public class CommentVoteJobsTest extends AppTestBase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static OKHttpArticleImpl api() {
        return OKHttpArticleImpl.newInstance(app());
    }

    /**
     * Posts a named comment (the 0 flag; the anonymous tests pass 1) as the session user, so a
     * user must be logged in first; await gives null on a refusal, which fails the test.
     */
    static void comment(String id, String block, String text) {
        Reply<ArticleCommentId> r = new Reply<ArticleCommentId>() {};
        api().addAritcleComment(JHUserSession.userId, JHUserSession.sid, id, block, 0, text, r);
        assertNotNull(r.await());
    }

    static ArticleCommentDTO comments(String id, String block) {
        Reply<ArticleCommentDTO> r = new Reply<ArticleCommentDTO>() {};
        // Fetches the list and its total count in one call; the tests treat comments.get(0) as the
        // newest and count as the server's total for that article and block.
        api().getArticleComments(id, block, "0", "1000", r);
        return r.await();
    }

    static Article article(String id) {
        Reply<Article> r = new Reply<Article>() {};
        api().getArticleDetails(id, r);
        return r.await();
    }

    static ArticleVote currentVote() {
        Reply<ArticleVote> r = new Reply<ArticleVote>() {};
        api().getArticleVoteQuery(JHUserSession.userId, JHUserSession.sid, r);
        return r.await();
    }

    static ArticleVoteInfoDTO voteInfo(String voteId) {
        Reply<ArticleVoteInfoDTO> r = new Reply<ArticleVoteInfoDTO>() {};
        api().getArticleVote(voteId, JHUserSession.userId, JHUserSession.sid, r);
        return r.await();
    }

    /**
     * setup() takes the activity through create, start and resume, so its first requests are
     * already sent when this returns.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent started() {
        // Each call takes the next started intent off the application's queue, so the calls must
        // follow the order of the taps; null means nothing was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    static void assertStarted(Class<?> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * This is the latest toast of the whole test, so a test that may still see an older one polls
     * it with waitFor instead.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger pull on a pull-to-refresh frame: down reloads, up loads more. */
    static void pull(View frame, boolean up) {
        // Runs the main looper's work due in the next second first, so the gesture begins after
        // anything already scheduled on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Up moves the finger 400 to 380 to 0 (dragging the list upward, loading more); down moves
        // it 400 to 420 to 800 (pulling down, reloading).
        int[] ys = {400, up ? 380 : 420, up ? 0 : 800};
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[2], 0));
    }

    /** The server's share count of a content, read by asking the count path once more (that ask counts too). */
    static int shareCount(String path, String contentId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fm820.server") + path).openConnection();
        // With output enabled HttpURLConnection sends a POST, whose form body carries the content
        // id.
        c.setDoOutput(true);
        c.getOutputStream().write(("content_id=" + contentId).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token.
            String body = s.useDelimiter("\\A").next();
            // The greedy leading .* leaves the digits after the last "count": in the body.
            return Integer.parseInt(body.replaceAll(".*\"count\":(\\d+).*", "$1"));
        }
    }

    @Test
    public void commentsListByPagesSendAfterLoginAndRaiseTheArticleCount() {
        Reply<ArticleConfig> config = new Reply<ArticleConfig>() {};
        api().getArticleConfig(config);
        // Stores the server's article config in the profile service before the detail page is
        // opened.
        ConfigArticleProfileService.getInstance(app()).updateCurrentArticleConfig(config.await());
        loginNewUser();
        String mark = "页" + System.nanoTime();
        // Eleven comments make more than one page of ten, so loading more has something to add.
        for (int i = 0; i < 11; i++) {
            comment("12", "2", mark + i);
        }
        // Read after the eleven sends, so it includes them plus any comments earlier tests left.
        long total = comments("12", "2").count;
        Activity page = open(ArticleDetailsAloneActivity.class, new Intent().putExtra("params_article", article("12")));
        TextView count = page.findViewById(R.id.txtUserCommentCount);
        waitFor(() -> count.getText().toString().equals(String.valueOf(total)));
        page.findViewById(R.id.imgAllComments).performClick();
        Activity screen = next();
        ListView list = screen.findViewById(R.id.listViewComment);
        View frame = screen.findViewById(R.id.rotate_header_list_view_frame);
        waitFor(() -> list.getCount() == 10);
        // Selecting the last row of the first page puts the list at its end before the upward
        // pull.
        list.setSelection(9);
        pull(frame, true);
        // The second page adds up to ten more, so with total 11 the list holds 11 and with total
        // 30 it holds 20.
        waitFor(() -> list.getCount() == Math.min(20, total));
        list.setSelection(0);
        pull(frame, false);
        // A downward pull reloads from the first page, cutting the list back to ten rows.
        waitFor(() -> list.getCount() == 10);

        CancelEditText input = screen.findViewById(R.id.txtComment);
        View send = screen.findViewById(R.id.rlImgConfirm);
        input.getCancelContentEditText().setText("   ");
        // Spaces alone leave the send button disabled.
        assertFalse(send.isEnabled());
        input.getCancelContentEditText().setText("说得好" + mark);
        JHUserSession.shareInstance().clearUserSession();
        // checkedPerformClick fails the test if the view is not enabled and visible, so this also
        // shows that real text enabled send; logged out, the tap opens login.
        shadowOf(send).checkedPerformClick();
        assertStarted(LoginActivity.class, started());
        loginNewUser();
        shadowOf(send).checkedPerformClick();
        // After login the same tap sends; the new comment comes back first and the detail page's
        // count, still alive, rises by one.
        waitFor(() -> ("说得好" + mark).equals(((ArticleComment) list.getItemAtPosition(0)).informations));
        waitFor(() -> count.getText().toString().equals(String.valueOf(total + 1)));
    }

    @Test
    public void commentScreenShowsTheBlankPageWithoutCommentsAndToastsARefusedSend() {
        loginNewUser();
        // Article 0 in block 1 is expected to have no comments, which brings up the blank page.
        Activity screen = open(ArticleDetailsCommentActivity.class,
                new Intent().putExtra("params_article_id", "0").putExtra("params_article_block_id", "1"));
        View blank = screen.findViewById(R.id.bp_comment_blank);
        waitFor(() -> blank.getVisibility() == View.VISIBLE);
        CancelEditText input = screen.findViewById(R.id.txtComment);
        input.getCancelContentEditText().setText("发不出去");
        // An unknown sid makes the server refuse the send, so the failure toast shows and the
        // input is emptied.
        JHUserSession.sid = "ended";
        shadowOf((View) screen.findViewById(R.id.rlImgConfirm)).checkedPerformClick();
        waitFor(() -> screen.getString(R.string.msg_comment_fail).equals(toast()));
        assertEquals("", input.getEditTextContent());
    }

    /** A comment row recycled from a named comment to an anonymous one shows the anonymous head, not that avatar. */
    @Test
    public void recycledCommentRowShowsNoAvatarOfTheNamedCommentBefore() {
        loginSeedUser();
        String text = "匿名" + System.nanoTime();
        Reply<ArticleCommentId> r = new Reply<ArticleCommentId>() {};
        // The 1 flag sends this comment anonymously; the named one sent next comes first, so the
        // anonymous one is the second row.
        api().addAritcleComment(JHUserSession.userId, JHUserSession.sid, "6", "3", 1, text, r);
        assertNotNull(r.await());
        comment("6", "3", "署名" + text);
        Activity screen = open(ArticleDetailsCommentActivity.class,
                new Intent().putExtra("params_article_id", "6").putExtra("params_article_block_id", "3"));
        ListView list = screen.findViewById(R.id.listViewComment);
        waitFor(() -> list.getCount() >= 2 && ("署名" + text).equals(((ArticleComment) list.getItemAtPosition(0)).informations));
        // A fresh row for the named comment; polling until its avatar is no longer the anonymous
        // drawable lets the named avatar load into it.
        View row = list.getAdapter().getView(0, null, list);
        ImageView avatar = row.findViewById(R.id.imgAccount);
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon_anonymous_heard);
        // Rebinding that same row to the anonymous comment shows whether it keeps the avatar it
        // loaded.
        list.getAdapter().getView(1, row, list);
        assertTrue(texts(row).contains("匿名用户"));
        assertEquals(R.drawable.icon_anonymous_heard, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void praiseSendsAGuestToLoginAndCountsAUsersTapOnScreenAndServer() {
        loginNewUser();
        String text = "赞" + System.nanoTime();
        // A new comment on each list puts a row with no praise at the top of both screens that
        // praiseFirstRow taps.
        comment("10", "3", text);
        comment("14", "9", text);
        JHUserSession.shareInstance().clearUserSession();
        Activity screen = open(ArticleDetailsCommentActivity.class,
                new Intent().putExtra("params_article_id", "10").putExtra("params_article_block_id", "3"));
        ListView list = screen.findViewById(R.id.listViewComment);
        waitFor(() -> list.getChildCount() > 0);
        // As a guest the tap opens login.
        list.getChildAt(0).findViewById(R.id.btnPraise).performClick();
        assertStarted(LoginActivity.class, started());

        loginNewUser();
        praiseFirstRow(list, "10", "3");
        Activity spit = open(ArticleSpitDetailsActivity.class, new Intent().putExtra("params_article", article("14")));
        ListView posts = spit.findViewById(R.id.listViewSpit);
        waitFor(() -> posts.getChildCount() > 0);
        praiseFirstRow(posts, "14", "9");
    }

    /** Taps praise on the first row (this test's new comment, no praise yet): the row shows one more, the server counts 1. */
    private static void praiseFirstRow(ListView list, String id, String block) {
        // The shown count plus one, e.g. "0" becomes "1", is what the row should show after the
        // tap.
        String shown = String.valueOf(Integer.parseInt(((TextView) list.getChildAt(0).findViewById(R.id.txtPariseNum)).getText().toString()) + 1);
        list.getChildAt(0).findViewById(R.id.btnPraise).performClick();
        waitFor(() -> shown.equals(((TextView) list.getChildAt(0).findViewById(R.id.txtPariseNum)).getText().toString()));
        String commentId = ((ArticleComment) list.getItemAtPosition(0)).id;
        // Polls the server's list until this comment's numbers field is 1; a comment not yet found
        // keeps the poll going, and each poll sends a new request.
        waitFor(() -> {
            for (ArticleComment c : comments(id, block).comments) {
                if (c.id.equals(commentId)) {
                    return c.numbers == 1;
                }
            }
            return false;
        });
    }

    @Test
    public void spitTopicShowsItsHeaderPagesPostsAndWritingNeedsLogin() {
        loginNewUser();
        String mark = "吐" + System.nanoTime();
        for (int i = 0; i < 11; i++) {
            comment("14", "9", mark + i);
        }
        // Read after the eleven sends, so it is at least 11.
        long total = comments("14", "9").count;
        JHUserSession.shareInstance().clearUserSession();
        Article topic = article("14");
        Activity spit = open(ArticleSpitDetailsActivity.class, new Intent().putExtra("params_article", topic));
        assertTrue(texts(spit).contains(topic.title));
        ListView list = spit.findViewById(R.id.listViewSpit);
        waitFor(() -> list.getCount() == 10);
        // The newest of the eleven, mark+10, heads the first page.
        assertEquals(mark + 10, ((ArticleComment) list.getItemAtPosition(0)).informations);
        ((ScrollView) list.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        pull(spit.findViewById(R.id.rotate_header_list_view_frame), true);
        waitFor(() -> list.getCount() == Math.min(20, total));

        // The first tap is a guest's and opens login; after loginNewUser the same tap opens the
        // writing screen with the topic's article and block ids.
        spit.findViewById(R.id.imgSpit).performClick();
        assertStarted(LoginActivity.class, started());
        loginNewUser();
        spit.findViewById(R.id.imgSpit).performClick();
        Intent write = started();
        assertStarted(ArticleSpitSubmitActivity.class, write);
        assertEquals("14", write.getStringExtra("params_article_id"));
        assertEquals("9", write.getStringExtra("params_article_block_id"));
    }

    @Test
    public void spitPostRefusesBlankSendsAnonymousAndShowsFirstWithoutAvatar() {
        loginNewUser();
        Activity spit = open(ArticleSpitDetailsActivity.class, new Intent().putExtra("params_article", article("13")));
        ListView list = spit.findViewById(R.id.listViewSpit);
        waitFor(() -> list.getCount() > 0);
        spit.findViewById(R.id.imgSpit).performClick();
        // The spit page starts the writing screen for a result, so it is taken from the activity's
        // shadow, not from started().
        ShadowActivity.IntentForResult write = shadowOf(spit).getNextStartedActivityForResult();
        Activity submit = open(ArticleSpitSubmitActivity.class, write.intent);
        // checkedPerformClick shows confirm is enabled with nothing typed; the empty text is
        // refused with a toast.
        shadowOf((View) submit.findViewById(R.id.llConrim)).checkedPerformClick();
        assertEquals(submit.getString(R.string.msg_content_empty), toast());

        String text = "匿名吐槽" + System.nanoTime();
        // Turns on anonymous sending before the text is set and sent.
        submit.findViewById(R.id.imgAnonymous).performClick();
        ((TextView) submit.findViewById(R.id.txtContent)).setText(text);
        submit.findViewById(R.id.llConrim).performClick();
        waitFor(submit::isFinishing);
        // A send the server takes finishes the screen with RESULT_OK; the server then lists it
        // first with anonymous set to 1.
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
        ArticleComment sent = comments("13", "9").comments.get(0);
        assertEquals(text, sent.informations);
        assertEquals(1, sent.anonymous);

        // Delivering RESULT_OK back to the spit page makes it reload, so the new post shows at the
        // top with the anonymous head.
        shadowOf(spit).receiveResult(write.intent, Activity.RESULT_OK, null);
        waitFor(() -> text.equals(((ArticleComment) list.getItemAtPosition(0)).informations) && list.getChildCount() > 0);
        ImageView avatar = list.getChildAt(0).findViewById(R.id.imgAvatar);
        assertEquals(R.drawable.icon_anonymous_heard, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void voteNeedsLoginAndAnOptionThenOpensTheResultTurnsTheHomeCardAndRefusesARepeat() {
        ArticleVote vote = currentVote();
        // As a guest the vote button opens login even once options have loaded.
        Activity guest = open(ArticleVoteDetailsActivity.class, new Intent().putExtra("params_article_vote", vote));
        ListView guestOptions = guest.findViewById(R.id.listViewVote);
        waitFor(() -> guestOptions.getCount() > 1);
        guest.findViewById(R.id.btnVote).performClick();
        assertStarted(LoginActivity.class, started());

        loginNewUser();
        Activity main = open(MainActivity.class, new Intent());
        ViewGroup card = main.findViewById(R.id.llArticle);
        ArticleVoteInfoDTO info = voteInfo(vote.vote_id);
        // The home card shows the current vote's first option title, and no percent sign before
        // this user has voted.
        waitFor(() -> card.getChildCount() > 0 && texts(card).contains(info.options.get(0).option_title));
        assertFalse(texts(card).toString().contains("%"));
        card.getChildAt(0).performClick();
        Activity details = next();
        ListView options = details.findViewById(R.id.listViewVote);
        waitFor(() -> options.getCount() == info.options.size() && options.getChildCount() > 0);
        assertTrue(texts(options).contains(info.options.get(0).option_title));
        details.findViewById(R.id.btnVote).performClick();
        // Voting with no option chosen only toasts.
        assertEquals(details.getString(R.string.msg_vote_not_option), toast());
        options.performItemClick(options.getChildAt(0), 0, 0);
        // Two taps choose two options; the server must then mark exactly these two as votedthis.
        options.performItemClick(options.getChildAt(1), 1, 1);
        details.findViewById(R.id.btnVote).performClick();
        // A vote the server takes finishes the details screen and opens the result screen.
        waitFor(details::isFinishing);
        assertStarted(ArticleVoteResultActivity.class, started());
        // After the vote the home card turns to show percentages.
        waitFor(() -> texts(card).toString().contains("%"));
        List<String> chosen = Arrays.asList(info.options.get(0).option_id, info.options.get(1).option_id);
        for (ArticleVoteContent o : voteInfo(vote.vote_id).options) {
            assertEquals(chosen.contains(o.option_id), o.votedthis);
        }

        Activity again = open(ArticleVoteDetailsActivity.class, new Intent().putExtra("params_article_vote", vote));
        ListView more = again.findViewById(R.id.listViewVote);
        waitFor(() -> more.getChildCount() > 2);
        // A second vote by the same user on another option is refused: the screen stays open with
        // a failure toast and the button keeps its vote label.
        more.performItemClick(more.getChildAt(2), 2, 2);
        again.findViewById(R.id.btnVote).performClick();
        waitFor(() -> again.getString(R.string.msg_vote_fail).equals(toast()));
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.vote), ((TextView) again.findViewById(R.id.btnVote)).getText().toString());
    }

    @Test
    public void voteResultShowsPercentBarsMarksOwnOptionsAndAtMostFiveComments() {
        loginNewUser();
        ArticleVote vote = currentVote();
        Reply<String> voted = new Reply<String>() {};
        // Votes for option 2 directly; the option list ends with a comma.
        api().addArticleVote(JHUserSession.userId, vote.vote_id, "2,", voted);
        voted.await();
        assertNull(voted.error);
        for (int i = 0; i < 6; i++) {
            comment(vote.fm820vote_id, vote.block_id, "结果" + i);
        }
        ArticleVoteInfoDTO info = voteInfo(vote.vote_id);
        Activity result = open(ArticleVoteResultActivity.class, new Intent().putExtra("params_article_vote", vote));
        ViewGroup bars = result.findViewById(R.id.llVoteProgress);
        // The bars sit in one child of llVoteProgress, with one row per option in the server's
        // order.
        waitFor(() -> bars.getChildCount() == 1);
        ViewGroup rows = (ViewGroup) bars.getChildAt(0);
        assertEquals(info.options.size(), rows.getChildCount());
        int marked = result.getResources().getColor(R.color.c_blue_8cd1d6);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArticleVoteContent o = info.options.get(i);
            TextView percent = rows.getChildAt(i).findViewById(R.id.txtProgress);
            assertEquals(o.option_title, ((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
            // The bar text is the option's share of all votes times 100, cut to an int, then a
            // percent sign.
            assertEquals((int) (o.votecount / info.allvotecount * 100) + "%", percent.getText().toString());
            // Only option 2, the one this user voted for, has its percent in the marked color.
            assertEquals(o.option_id.equals("2"), percent.getCurrentTextColor() == marked);
        }
        ListView list = result.findViewById(R.id.listViewComments);
        // Six comments were added, yet the result screen lists five.
        waitFor(() -> list.getCount() == 5);
        result.findViewById(R.id.txtUserAllComments).performClick();
        Intent all = started();
        assertStarted(ArticleDetailsCommentActivity.class, all);
        assertEquals(vote.fm820vote_id, all.getStringExtra("params_article_id"));
        assertEquals(vote.block_id, all.getStringExtra("params_article_block_id"));
        ListView allList = open(ArticleDetailsCommentActivity.class, all).findViewById(R.id.listViewComment);
        // The full comment screen shows more than the five, at least the six added above.
        waitFor(() -> allList.getCount() > 5);
    }

    @Test
    public void allCommentsLinkDoesNothingBeforeTheCurrentVoteArrives() {
        loginNewUser();
        // Only created, not resumed; until its request for the current vote answers, the link has
        // no vote to open and starts nothing.
        Activity result = Robolectric.buildActivity(ArticleVoteResultActivity.class, new Intent()).create().get();
        result.findViewById(R.id.txtUserAllComments).performClick();
        assertNull(started());
        ViewGroup bars = result.findViewById(R.id.llVoteProgress);
        // The bars appear once the vote has arrived, and after that the link opens the comment
        // screen.
        waitFor(() -> bars.getChildCount() == 1);
        result.findViewById(R.id.txtUserAllComments).performClick();
        assertStarted(ArticleDetailsCommentActivity.class, started());
    }

    @Test
    public void shareOfSpitVoteAndResultGoesToWeChatAndIsCounted() throws Exception {
        Article topic = article("13");
        ArticleVote vote = currentVote();
        // A spit topic's share is counted under the content path by its article id, while vote
        // details and results are counted under the vote path by fm820vote_id.
        shareAndCount(open(ArticleSpitDetailsActivity.class, new Intent().putExtra("params_article", topic)),
                "/content/sharecount", topic.id);
        Activity details = open(ArticleVoteDetailsActivity.class, new Intent().putExtra("params_article_vote", vote));
        ListView options = details.findViewById(R.id.listViewVote);
        waitFor(() -> options.getCount() > 0);
        shareAndCount(details, "/fm820vote/sharecount", vote.fm820vote_id);
        Activity result = open(ArticleVoteResultActivity.class, new Intent().putExtra("params_article_vote", vote));
        ViewGroup bars = result.findViewById(R.id.llVoteProgress);
        waitFor(() -> bars.getChildCount() > 0);
        shareAndCount(result, "/fm820vote/sharecount", vote.fm820vote_id);
    }

    private static void shareAndCount(Activity screen, String path, String id) throws Exception {
        // Reading the count is itself an ask that counts, so before already includes it.
        int before = shareCount(path, id);
        screen.findViewById(R.id.llArticleShare).performClick();
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        for (View v : views(window.getContentView())) {
            // Taps the popup's entry whose text is 微信好友.
            if (v instanceof TextView && "微信好友".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // The share starts an activity; building and resuming it must give the success toast.
        assertNotNull(next());
        assertEquals("分享成功", toast());
        int[] asks = {0};
        // Each poll is one more ask, so the k-th poll expects before plus k plus one for the
        // share: with before 5 the first poll expects 7, and if the share was not yet counted the
        // next poll expects 8; the array lets the lambda count its polls.
        waitFor(() -> shareCount(path, id) == before + ++asks[0] + 1);
    }

    /**
     * Lists root and every view under it depth first, hidden ones included, unlike texts.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** A vote tapped while the options could not be loaded asks for an option. */
    @Test
    public void voteTappedWithoutLoadedOptionsAsksForAnOption() {
        loginNewUser();
        ArticleVote vote = currentVote();
        // A vote id of 0 makes the options fail to load while the rest of the page still fills.
        vote.vote_id = "0";
        Activity page = open(ArticleVoteDetailsActivity.class, new Intent().putExtra("params_article_vote", vote));
        TextView count = page.findViewById(R.id.txtArticleReadCount);
        // The read count text beginning with 阅读 shows the page's header has loaded.
        waitFor(() -> count.getText().toString().startsWith("阅读"));
        // Lets the options request finish and its reply run, so the tap below comes after the
        // failed load.
        awaitReplies();
        page.findViewById(R.id.btnVote).performClick();
        assertEquals(page.getString(R.string.msg_vote_not_option), toast());
    }
}
