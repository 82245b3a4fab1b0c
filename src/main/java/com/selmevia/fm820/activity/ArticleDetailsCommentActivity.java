/*
 * Shows the comments of one article, lets the user post a new comment and like existing ones. The
 * ids and flags read in onReceiveArguments feed every request. getArticleComemnts pages through
 * the comments with mPageIndex, and pull-to-refresh, load-more and a successful post all call it,
 * the first and last after resetting the index to 0. Posting and liking go through
 * OKHttpArticleImpl with the JHUserSession credentials and open LoginActivity when no user is
 * logged in. A global layout listener tracks the soft keyboard and shows or hides the touch layer
 * mRLLayer.
 */
package com.selmevia.fm820.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.selmevia.fm820.Entity.ArticleComment;
import com.selmevia.fm820.Entity.ArticleCommentId;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.ArticleCommensAdapter;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.dto.ArticleCommentDTO;
import com.selmevia.fm820.utils.InputUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.BlankPage;
import com.selmevia.fm820.view.CancelEditText;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 文章详情评论界面
 */
public class ArticleDetailsCommentActivity extends BaseActivity implements View.OnClickListener, ArticleCommensAdapter.IArticlePariseOnClickListener {

    /**
     * Bundle key. When true, the comment box takes focus on open, and the layer and confirm icon
     * start visible.
     */
    public final static String PARAMS_KEYBOARD_STATUS = "params_keyboard_status";
    /**
     * 列表下拉刷新
     */
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Set as the list's empty view when a load fails or the adapter ends up with no comments.
     */
    private BlankPage blankPage;
    private LinearLayout mLLMsg;
    private CancelEditText mTxtComment;
    private ListView mListView;
    private ArticleCommensAdapter<ArticleComment> mArticleCommentsAdapter;
    /**
     * 评论内容
     */
    private String mMsg;
    /**
     * 文章id
     */
    private String mId;
    /**
     * 栏目ID
     */
    private String mBlockId;
    /**
     * 分页索引
     */
    private int mPageIndex = 0;
    /**
     * 每页加载数据限制,分页size
     */
    private String mLimit = "10";

    /**
     * Taken from the params_is_normal argument. When true, a successful post is broadcast, and
     * leaving does not set RESULT_OK.
     */
    private boolean isPageFromArticleHome;

    private boolean mIsShowKeyboard;

    /**
     * Visible while the keyboard is up. Touching it hides the keyboard and the layer.
     */
    private RelativeLayout mRLLayer;

    private RelativeLayout mRlImgConfirm;

    private ImageView mImgConfrim;

    /**
     * Missing keys fall back to empty strings and false, so the requests are then sent with empty
     * ids.
     */
    @Override
    protected void onReceiveArguments(Bundle arguments) {
        mBlockId = arguments.getString("params_article_block_id", "");
        mId = arguments.getString("params_article_id", "");
        isPageFromArticleHome = arguments.getBoolean("params_is_normal", false);
        mIsShowKeyboard = arguments.getBoolean(PARAMS_KEYBOARD_STATUS, false);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_article_details_comment);
    }

    @Override
    protected void onInitilizeView() {
        mListView = (ListView) findViewById(R.id.listViewComment);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        blankPage = (BlankPage) findViewById(R.id.bp_comment_blank);
        mTxtComment = (CancelEditText) findViewById(R.id.txtComment);
        mRlImgConfirm = (RelativeLayout) findViewById(R.id.rlImgConfirm);
        mImgConfrim = (ImageView) findViewById(R.id.imgConfirm);
        mLLMsg = (LinearLayout) findViewById(R.id.llMsg);
        mRLLayer = (RelativeLayout) findViewById(R.id.rlLayer);
        mTxtComment.setOnFocusChangeListener(onFocusChangeListener);
        findViewById(R.id.llBack).setOnClickListener(this);
        mRlImgConfirm.setOnClickListener(this);
        mPtrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
        mPtrFrame.setPtrHandler(ptrDefaultHandler2);
        // The box starts empty, so confirm starts disabled. The watcher below keeps icon and
        // enabled state in step with the text.
        mImgConfrim.setBackgroundResource(R.drawable.icon_complete_disabled);
        mRlImgConfirm.setEnabled(false);
        mTxtComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box through getEditTextContent rather than the Editable. Text judged
                // blank by StringUtils.isBlank leaves confirm disabled.
                String text = mTxtComment.getEditTextContent();
                if (StringUtils.isBlank(text)) {
                    mImgConfrim.setBackgroundResource(R.drawable.icon_complete_disabled);
                    mRlImgConfirm.setEnabled(false);
                } else {
                    mImgConfrim.setBackgroundResource(R.drawable.icon_complete_enable);
                    mRlImgConfirm.setEnabled(true);
                }

            }
        });
        // Registered on the decor view so every layout pass re-checks whether the keyboard is
        // showing.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        mRLLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputUtil.hideSoftInputFromWindow(ArticleDetailsCommentActivity.this);
                mRLLayer.setVisibility(View.GONE);
                // Returning true consumes the touch, so it does not reach the views underneath.
                return true;
            }
        });
        mArticleCommentsAdapter = new ArticleCommensAdapter<ArticleComment>(this);
        mArticleCommentsAdapter.setWhite(true);
        mArticleCommentsAdapter.setiArticlePariseOnClickListener(this);
        mListView.setAdapter(mArticleCommentsAdapter);
        // Opened from a comment button, the box gets focus. Otherwise the message bar takes focus
        // so the keyboard stays closed and the confirm icon is invisible.
        if (mIsShowKeyboard) {
            //开启键盘
            mTxtComment.requestFocus();
            mRLLayer.setVisibility(View.VISIBLE);
            mImgConfrim.setVisibility(View.VISIBLE);
        } else {
            //关闭键盘
            mLLMsg.requestFocus();
            mLLMsg.setFocusable(true);
            mLLMsg.setFocusableInTouchMode(true);
            mImgConfrim.setVisibility(View.INVISIBLE);
            mRLLayer.setVisibility(View.INVISIBLE);
        }
        // First load with mPageIndex still 0, which makes the response replace the adapter
        // contents.
        getArticleComemnts();
    }

    /**
     * 监听软键盘弹出和隐藏
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            ArticleDetailsCommentActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Keyboard height is the root height minus the visible frame's bottom minus the bottom
            // bar. For example 1920 - 1000 - 120 = 800 > 0 means shown, while 1920 - 1800 - 120 =
            // 0 means hidden.
            int screenHeight = ArticleDetailsCommentActivity.this.getWindow().getDecorView().getRootView().getHeight();
            int vertialHeigt = ScreenWindowUtil.getBottomStatusHeight(ArticleDetailsCommentActivity.this.getApplicationContext());
            int heightDifference = screenHeight - r.bottom - vertialHeigt;
            if (heightDifference > 0) {
                //软键盘显示
                mRLLayer.setVisibility(View.VISIBLE);
                mImgConfrim.setVisibility(View.VISIBLE);
            } else {
                //软键盘隐藏
                if (mRLLayer.getVisibility() != View.GONE) {
                    mRLLayer.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * 对评论列表进行下拉刷新和自动加载的处理
     */
    PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // Load-more keeps mPageIndex, which already points past the last non-empty page
            // received.
            getArticleComemnts();
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Resetting to 0 makes the response handler clear the adapter before adding the first
            // page again.
            mPageIndex = 0;
            getArticleComemnts();
        }
    };

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    /**
     * Empties both the stored message and the visible box.
     */
    private void clearMsg() {
        mMsg = "";
        mTxtComment.setEditTextContent("");
    }

    private void addArticleComment(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        // Sends the comment with the session user and sid. The literal 0 sits in the same position
        // as the anonymous value of 0 that fillJSONComment writes.
        OKHttpArticleImpl.newInstance(ArticleDetailsCommentActivity.this)
                .addAritcleComment(userId, sid, mId, mBlockId, 0, msg,
                        new JHHttpSenderController.JHViewSenderCallback<ArticleCommentId>() {
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                // The typed text is cleared on failure as well as on success.
                                clearMsg();
                                Toast.makeText(ArticleDetailsCommentActivity.this, getString(R.string.msg_comment_fail), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(ArticleCommentId response) {
                                if (response != null) {
                                    String comment_id = response.comment_id;
                                    // A response without a comment id counts as failure. Here the
                                    // box is left as typed.
                                    if (StringUtils.isBlank(comment_id)) {
                                        Toast.makeText(ArticleDetailsCommentActivity.this, getString(R.string.msg_comment_fail), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Must run before clearMsg, because fillJSONComment reads
                                        // mMsg. After clearMsg the JSON would carry an empty
                                        // informations field.
                                        String jsonComment = fillJSONComment(comment_id);
                                        clearMsg();
                                        Toast.makeText(ArticleDetailsCommentActivity.this, getString(R.string.msg_comment_successful), Toast.LENGTH_SHORT).show();
                                        // Reloads from the first page so the new comment shows in
                                        // the list.
                                        mPageIndex = 0;
                                        getArticleComemnts();
                                        if (isPageFromArticleHome) {
                                            //主页面跳过来的
                                            Intent articleCommentsIntent = new Intent();
                                            // Lets a receiver on the article home screen insert
                                            // the comment, keyed by article id.
                                            articleCommentsIntent.setAction("action_article_comment");
                                            articleCommentsIntent.putExtra("params_article_comments", jsonComment);
                                            articleCommentsIntent.putExtra("params_article_id", mId);
                                            sendBroadcast(articleCommentsIntent);
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * 拼装JSON数据
     */
    private String fillJSONComment(String comment_id) {
        // Builds the new comment locally from the returned id and the session's nickname and
        // avatar. anonymous is fixed at 0.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", comment_id);
        jsonObject.addProperty("article_id", mId);
        jsonObject.addProperty("anonymous", 0);
        jsonObject.addProperty("nickname", JHUserSession.nickName);
        jsonObject.addProperty("avatar", JHUserSession.avatar);
        jsonObject.addProperty("informations", mMsg);
        return jsonObject.toString();
    }

    /**
     * Requests page mPageIndex with page size mLimit. Results are appended, or replace the list
     * when the index is 0.
     */
    private void getArticleComemnts() {
        OKHttpArticleImpl.newInstance(ArticleDetailsCommentActivity.this)
                .getArticleComments(mId, mBlockId, String.valueOf(mPageIndex), mLimit,
                        new JHHttpSenderController.JHViewSenderCallback<ArticleCommentDTO>() {
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                mListView.setEmptyView(blankPage);
                                mPtrFrame.refreshComplete();
                            }

                            @Override
                            public void onResponse(ArticleCommentDTO response) {
                                if (response != null) {
                                    List<ArticleComment> listComments = response.comments;
                                    // An empty page changes neither the adapter nor the index, so
                                    // a repeated load-more asks for the same page again.
                                    if (listComments.size() > 0) {
                                        if (mPageIndex == 0) {
                                            mArticleCommentsAdapter.cleanList();
                                        }
                                        mArticleCommentsAdapter.modifyList(listComments);
                                        // The index advances only after a non-empty page. After
                                        // two loaded pages it is 2.
                                        mPageIndex++;
                                    }
                                    if (mArticleCommentsAdapter.getList().size() == 0) {
                                        mListView.setEmptyView(blankPage);
                                    }
                                    // Called on both paths so the pull header or footer stops its
                                    // spinner.
                                    mPtrFrame.refreshComplete();
                                    // 10 equals the mLimit page size. A full page of 10 switches
                                    // to BOTH, which enables load-more. With 7 comments the mode
                                    // stays as it was. Nothing here switches it back to REFRESH.
                                    if (listComments.size() >= 10) {
                                        if (mPtrFrame.getMode() != PtrFrameLayout.Mode.BOTH) {
                                            mPtrFrame.setMode(PtrFrameLayout.Mode.BOTH);
                                        }

                                    }
                                }
                            }
                        });

    }

    /**
     * 点赞
     */
    private void addArticleParise(String id) {
        // Sends a like with value 1 for the comment id. Errors are ignored, success is only
        // logged, and the adapter is not updated here.
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        //网络请求
        OKHttpArticleImpl.newInstance(ArticleDetailsCommentActivity.this).addArticleCommentPrise(userId, sid, id, 1, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(String response) {
                Trace.i("onResponse success");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                // RESULT_OK is sent only when the screen was not opened from the article home.
                if (!isPageFromArticleHome) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.rlImgConfirm:
                // Without a login the typed text stays in the box for after login.
                if (!JHUserSession.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // Stored in mMsg so fillJSONComment can later put the text in the broadcast JSON.
                mMsg = mTxtComment.getEditTextContent();
                InputUtil.hideSoftInputFromWindow(ArticleDetailsCommentActivity.this);
                mRLLayer.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mMsg)) {
                    addArticleComment(mMsg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same result rule as the back button in onClick.
     */
    @Override
    public void onBackPressed() {
        if (!isPageFromArticleHome) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Called by the adapter when a comment's like control is tapped. A logged-out user is sent to
     * login instead.
     */
    @Override
    public void onClickParise(String id) {
        if (!JHUserSession.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            addArticleParise(id);
        }
    }
}
