/*
 * Lets the user write a comment on an article, optionally anonymous, and post it to the server.
 * The article id and block id come from the launching extras and are sent with the comment
 * unchanged. A text watcher switches the submit icon and the submit view's enabled state after
 * each edit, depending on whether the content has non-blank text. A submit tap first sends a
 * logged-out user to LoginActivity, then posts through OKHttpArticleImpl. On success the activity
 * returns RESULT_OK and closes; on failure it shows a toast and stays open with the text kept, so
 * the user can retry.
 */
package com.selmevia.fm820.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.ArticleCommentId;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.CircleImageView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ArticleSpitSubmitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView              mImgUser;
    private TextView               mTxtNickName;
    private ImageView              mImgAnonymous;
    private EditText               mTxtContent;
    private LinearLayout           llSubmit;//提交

    /** 是否匿名 */
    private boolean                isAnonymous;
    private String mBlockId;
    private String mId;
	private ImageView ivSpitSubmit;

    @Override
    protected void onReceiveArguments(Bundle extras) {
        // A missing extra becomes an empty string rather than null, so the request always gets
        // non-null ids.
        mId = extras.getString("params_article_id", "");
        mBlockId = extras.getString("params_article_block_id", ""); 
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_article_spit_submit);
    }

    @Override
    protected void onInitilizeView() {
        mImgUser = (CircleImageView) findViewById(R.id.imgUser);
        mTxtNickName = (TextView) findViewById(R.id.txtNickName);
        mImgAnonymous = (ImageView) findViewById(R.id.imgAnonymous);
        mTxtContent = (EditText) findViewById(R.id.txtContent);
        llSubmit = (LinearLayout) findViewById(R.id.llConrim);
        ivSpitSubmit = (ImageView) findViewById(R.id.iv_spit_submit);
        // The icon starts in its disabled look because the content starts empty; the submit view's
        // enabled state stays as the layout sets it until the first edit runs the watcher.
        ivSpitSubmit.setBackgroundResource(R.drawable.icon_complete_disabled);
        findViewById(R.id.llBack).setOnClickListener(this);
        llSubmit.setOnClickListener(this);
        mImgAnonymous.setOnClickListener(this);

        // The nickname is read from a static session field, while the avatar comes from the
        // session's wechat user, with the default avatar drawable passed as the loader option.
        mTxtNickName.setText(JHUserSession.nickName);

        ImageLoader.getInstance().displayImage(JHUserSession.shareInstance().wechatuser.headimgurl, mImgUser,
                ImageLoaderOptions.option(R.drawable.icon_default_user_avatar));
        setListener();
    }
    
    private void setListener(){
    	mTxtContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so deleting back to blank disables submit again; for
				// example "  " trims to "" and disables it, while "ok" enables it.
				if(isCanSender()){
					ivSpitSubmit.setBackgroundResource(R.drawable.icon_complete_enable);
					llSubmit.setEnabled(true);
				}else{
					ivSpitSubmit.setBackgroundResource(R.drawable.icon_complete_disabled);
					llSubmit.setEnabled(false);
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llConrim:
                // Login is checked before the content, and the break leaves the typed draft in
                // place for when the user returns from login.
                if (!JHUserSession.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                String msg = mTxtContent.getText().toString();
                // Only a zero-length string is rejected here; whitespace-only text passes this
                // check.
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(ArticleSpitSubmitActivity.this, getString(R.string.msg_content_empty), Toast.LENGTH_SHORT).show();
                } else {
                    addArticleComment(msg);
                }
                break;
            case R.id.imgAnonymous:
                // Each tap flips the flag and swaps the button background, so the background
                // always shows the value that will be sent.
                if (isAnonymous) {
                    isAnonymous = false;
                    mImgAnonymous.setBackgroundResource(R.drawable.btn_anonymous);
                } else {
                    isAnonymous = true;
                    mImgAnonymous.setBackgroundResource(R.drawable.btn_anonymous_selected);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加评论
     * 
     * @param msg
     */
    private void addArticleComment(String msg) {
        // onClick already rejects empty text, so with that caller this check always passes; an
        // empty msg sends nothing and gives no feedback.
        if (!TextUtils.isEmpty(msg)) {
            String userId = JHUserSession.userId;
            String sid = JHUserSession.sid;
            // The server receives anonymity as an int: 1 when anonymous, 0 otherwise.
            int anonymous = isAnonymous ? 1 : 0;
            OKHttpArticleImpl.newInstance(this).addAritcleComment(userId, sid, mId, mBlockId, anonymous, msg, new JHHttpSenderController.JHViewSenderCallback<ArticleCommentId>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    Toast.makeText(ArticleSpitSubmitActivity.this, getString(R.string.msg_comment_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(ArticleCommentId response) {
                    Toast.makeText(ArticleSpitSubmitActivity.this, getString(R.string.msg_comment_successful), Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells a caller that started this for a result that a comment was
                    // added.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
    
    private boolean isCanSender(){
    	// Trimming first means whitespace-only content counts as empty.
    	return ! StringUtils.isBlank(mTxtContent.getText().toString().trim());
    }

}
