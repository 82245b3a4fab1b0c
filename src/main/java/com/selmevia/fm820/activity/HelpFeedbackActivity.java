/*
 * Shows a feedback screen with a list that starts with one auto-answer welcome entry, an edit box
 * and a submit button. The submit button stays disabled until the text watcher sees non-blank
 * text. A tap sends the text to the server, and on success the list is replaced by one entry
 * holding the user's message and avatar, and the box is cleared. A global layout listener detects
 * the soft keyboard by comparing the window's visible frame with the root view height, then shows
 * or hides a dimming layer; touching that layer hides the keyboard.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selmevia.fm820.Entity.FeedbackEntity;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.HelpAndFeedbackAdapter;
import com.selmevia.fm820.utils.DateFormatUtil;
import com.selmevia.fm820.utils.InputUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.CancelEditText;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

import java.util.ArrayList;
import java.util.List;

public class HelpFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    
    private ListView lvFeedback;
    
    private HelpAndFeedbackAdapter adapter;
    
    private RelativeLayout blackLayer;
    
    private LinearLayout llEditLayout;
    
    private ActionBar actionBar;
    /**
     * Only ever reset to empty; clearSenderMsg writes it back into the edit box.
     */
    private String senderMsg = "";
    /**
     * Taken from the launch arguments; defaults to false when the key is absent.
     */
    private boolean mIsShowKeyboard;
    
    private ImageView ivSubmit;
    
    private RelativeLayout rlLayoutSubmit;
    
    private CancelEditText etFeedback;
    
    private List<FeedbackEntity> feedbackEntityList;
    
    /**
     * Argument key for a boolean asking the screen to open with the edit box focused.
     */
    public static final String SHOW_KEYBOARD_STATUS = "SHOW_KEYBOARD_STATUS";
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onReceiveArguments(Bundle arguments) {
        mIsShowKeyboard = arguments.getBoolean(SHOW_KEYBOARD_STATUS, false);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_help);
        mContext = this;
    }
    
    @Override
    protected void onInitilizeView() {
        feedbackEntityList = new ArrayList<FeedbackEntity>();
        adapter = new HelpAndFeedbackAdapter<FeedbackEntity>(mContext);
        actionBar = (ActionBar) findViewById(R.id.ab_help);
        lvFeedback = (ListView) findViewById(R.id.lv_help_feedback_layout);
        blackLayer = (RelativeLayout)  findViewById(R.id.rlLayer);
        llEditLayout = (LinearLayout) findViewById(R.id.ll_edit_layout);
        etFeedback = (CancelEditText) findViewById(R.id.et_feedback_txt);
        ivSubmit = (ImageView) findViewById(R.id.iv_submit);
        rlLayoutSubmit = (RelativeLayout) findViewById(R.id.rl_submit);
        // Starts disabled; afterTextChanged enables it only once the edit text is non-blank.
        ivSubmit.setBackgroundResource(R.drawable.icon_complete_disabled);
        rlLayoutSubmit.setEnabled(false);
        // ListView数据初始化.
        initFeebackListUI();
        // 设置监听器.
        setListener();
        // 根据值来重新刷新界面.
        refreshKeyboard();
        
        lvFeedback.setAdapter(adapter);
    }


    private void initFeebackListUI(){
        FeedbackEntity feedbackEntity = new FeedbackEntity();
        // The welcome entry is stamped with the time the screen opened, formatted as yyyy/MM/dd
        // HH:mm.
        feedbackEntity.autoAnswerDate = DateFormatUtil.getCurrentDateTime("yyyy/MM/dd HH:mm");
        feedbackEntity.autoAnswerContent = mContext.getResources().getString(R.string.help_feedback_welcome_language);
        // Clearing first keeps exactly one welcome entry even if this method runs again.
        feedbackEntityList.clear();
        feedbackEntityList.add(feedbackEntity);
        adapter.modifyList(feedbackEntityList); 
    }

    
    private void refreshKeyboard(){
        // When asked to open with the keyboard, focus goes to the edit box and the dimming layer
        // and submit icon are shown; otherwise focus moves to the edit container.
        if(mIsShowKeyboard){
            etFeedback.requestFocus();
            blackLayer.setVisibility(View.VISIBLE);
            ivSubmit.setVisibility(View.VISIBLE);
        }else{
            /***
             * 隐藏键盘.
             */
           hideKeybord();
        }
    }
    
    private void setListener() {
        actionBar.setOnClickListener(this);
        
        rlLayoutSubmit.setOnClickListener(this);
        // Registered on the decor view, so the keyboard opening and closing, which change the
        // visible frame, triggers onGlobalLayout.
        getWindow().getDecorView().getViewTreeObserver()
        .addOnGlobalLayoutListener(globalLayoutListener);
        blackLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the dimming layer closes the keyboard and removes the layer; returning
                // true consumes the touch so it does not reach the list below.
                InputUtil.hideSoftInputFromWindow(HelpFeedbackActivity.this);
                blackLayer.setVisibility(View.GONE);
                return true;
            }
        });
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so deleting back to blank text disables the submit
                // button again.
                if (isCanSender()) {
                    ivSubmit.setBackgroundResource(R.drawable.icon_complete_enable);
                    rlLayoutSubmit.setEnabled(true);
                }else {
                    ivSubmit.setBackgroundResource(R.drawable.icon_complete_disabled);
                    rlLayoutSubmit.setEnabled(false);
                }
               
            }
        });
    }
    /**
     * 发送反馈消息到服务器后台.
     * */
    public void addFeedbackToServer(final String userFeedbackContent,final FeedbackEntity feedbackEntity){
        // Sends with the current session's user id and sid; the entity passed in already carries
        // the submission time set in onClick.
        OKHttpMeCenterImpl.newInstance(mContext).addFeedback("2", userFeedbackContent, JHUserSession.userId, JHUserSession.sid,new JHHttpSenderController.JHViewSenderCallback<String>() {

            @Override
            public void onError(ErrorInfo error) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                HelpFeedbackActivity.this.clearSenderMsg();
                // On success the list is rebuilt with just this entity, so the user's message
                // replaces the welcome entry.
                feedbackEntityList.clear(); 
                feedbackEntity.userFeedbackContent = userFeedbackContent;
                feedbackEntity.autoAnswerDate = DateFormatUtil.getCurrentDateTime("yyyy/MM/dd HH:mm");
                JHUserSession.shareInstance();
                // The avatar comes from the session's wechatuser after shareInstance has been
                // called.
                feedbackEntity.userHead = JHUserSession.wechatuser.headimgurl;
                feedbackEntityList.add(feedbackEntity);
                adapter.modifyList(feedbackEntityList);
                InputUtil.hideSoftInputFromWindow(HelpFeedbackActivity.this);
                blackLayer.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * 隐藏键盘.
     */
    private void hideKeybord() {
        // 获取焦点
        llEditLayout.requestFocus();
        // Moves focus off the edit box onto its container, and makes the layer INVISIBLE rather
        // than GONE.
        llEditLayout.setFocusable(true);
        llEditLayout.setFocusableInTouchMode(true);
        blackLayer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.rl_submit:
                String editContent = etFeedback.getEditTextContent();
                // Repeats the blank check made by the text watcher, and shows a toast instead of
                // sending when the text is blank.
                if (StringUtils.isBlank(editContent)) {
                    Toast.makeText(mContext,"反馈信息是空白的哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                FeedbackEntity feedbackEntity = new FeedbackEntity();
                // Only the submission time is set here; the content, answer time and avatar are
                // filled in by the success callback.
                feedbackEntity.userFeedbackDate = DateFormatUtil.getCurrentDateTime("yyyy/MM/dd HH:mm"); 
                addFeedbackToServer(editContent,feedbackEntity);
                break;
        }
    }

    /**
     * 清除反馈信息.
     */
    private void clearSenderMsg() {
        senderMsg = "";
        etFeedback.setEditTextContent(senderMsg);
    }
    
    /**
     * True when the edit text is not blank by StringUtils.isBlank; this drives the submit button
     * state.
     */
    private boolean isCanSender() {
        return !StringUtils.isBlank(etFeedback.getEditTextContent());
    }
    
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // r will be populated with the coordinates of your view that area still visible.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            int vertialHeigt = ScreenWindowUtil.getBottomStatusHeight(getApplicationContext());
            // Estimates the keyboard height as the root height minus the visible frame's bottom
            // minus the bottom bar height from ScreenWindowUtil: for example, 1920 - 1100 - 0 =
            // 820 > 0 means the keyboard is up, while 1920 - 1776 - 144 = 0 means it is down.
            int heightDifference = screenHeight - r.bottom - vertialHeigt;
            if (heightDifference > 0) {
                blackLayer.setVisibility(View.VISIBLE);
                ivSubmit.setVisibility(View.VISIBLE);
            } else{
                // Changes visibility only when the layer is not already GONE, so repeated layouts
                // with the keyboard down leave it as it is.
                if (blackLayer.getVisibility() != View.GONE) {
                    blackLayer.setVisibility(View.GONE);
                }
            }
           
        }
    };
}
