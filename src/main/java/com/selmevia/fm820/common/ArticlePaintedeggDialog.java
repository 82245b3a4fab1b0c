/*
 * A dialog that shows a shared "painted egg" image and its text, and lets the user share that
 * image. Building the dialog inflates its layout, records in the default SharedPreferences that it
 * was shown and on what date, and starts a network request at once. The request's response
 * supplies the image URL, which the image loader displays and then replaces with a blurred copy.
 * Tapping share works only after that URL has arrived. Sharing turns the URL into a local file
 * path under FileUtil's image folder and hands it to a ShareWindow.
 */
package com.selmevia.fm820.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticlePaintedegg;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.BitmapUtil;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.FastBlur;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ArticlePaintedeggDialog extends Dialog implements View.OnClickListener {

    private TextView mTxtContent;
    private ImageView mImgPaintedEgg;
    private LinearLayout mLLClose;
    /**
     * Must be an Activity, because initView casts it to one for ShareWindow; any other Context
     * makes construction throw ClassCastException.
     */
    private Context mContext;
    private ShareWindow mShareWindow;
    /**
     * Stays null until the response arrives, and onClick ignores the share button while it is
     * empty.
     */
    private String imgPaintedEggUrl;//分享的图片链接;


    public ArticlePaintedeggDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ArticlePaintedeggDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and passed whole to setContentView, so the dialog's content is
        // exactly this layout.
        View view = inflater.inflate(R.layout.dialog_article_paintedegg, null);
        setContentView(view);
        // Touching outside does not close the dialog; only the close button or a back-press cancel
        // does.
        setCanceledOnTouchOutside(false);

        initView(view);
        // The request starts inside the constructor, before show() is called, so its response may
        // arrive before or after the dialog appears.
        getArticleImg();
    }

    private void initView(View view) {
        // init() must run before any share, since share() sets callbacks on this window and shows
        // it.
        mShareWindow = new ShareWindow((Activity) mContext);
        mShareWindow.init();
        mImgPaintedEgg = (ImageView) view.findViewById(R.id.imgPaintedegg);
        mTxtContent = (TextView) view.findViewById(R.id.txtContent);
        mLLClose = (LinearLayout) view.findViewById(R.id.llClose);

        mLLClose.setOnClickListener(this);
        view.findViewById(R.id.llShare).setOnClickListener(this);

        // The "shown" record is written when the dialog is built, not when show() runs, so
        // building it without showing still counts as shown.
        savePaintedeggInfo();
    }

    /**
     * 记录彩蛋已显示及显示日期
     */
    private void savePaintedeggInfo() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("paintedegg_is_show", true);
        // Each new dialog overwrites the previous date with today's date, in DateUtil's default
        // format.
        editor.putString("paintedegg_save_date", DateUtil.getFormatDate(System.currentTimeMillis()));
        // commit() writes synchronously on the calling thread and returns only after the write
        // finishes.
        editor.commit();
    }

    private void getArticleImg() {
        OKHttpArticleImpl.newInstance(mContext).getArticlePaintedegg(new JHHttpSenderController.JHViewSenderCallback<ArticlePaintedegg>() {

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onResponse(final ArticlePaintedegg response) {
                // A null response, like onError, leaves the image and text as the layout defines
                // them.
                if (response != null) {
                    // The URL is stored before loading starts, so sharing is possible even if the
                    // image fails to load.
                    imgPaintedEggUrl = response.postshare;
                    ImageLoader.getInstance().displayImage(response.postshare, mImgPaintedEgg, ImageLoaderOptions.option(R.drawable.img_default_article), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // The description is set only on a completed load; a failed or
                            // cancelled load leaves the text unchanged.
                            mTxtContent.setText(response.descs);
                            // Blur radius passed to FastBlur.doBlur for both the loaded image and
                            // the fallback.
                            int blurShow = 35;
                            if (bitmap == null) {
                                // With no bitmap delivered, a blurred copy of the bundled drawable
                                // img_a is shown instead.
                                Bitmap defaultBitmap = BitmapUtil.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.img_a));
                                Bitmap blurredBitmap = FastBlur.doBlur(defaultBitmap, blurShow, true);
                                mImgPaintedEgg.setImageBitmap(blurredBitmap);
                            } else {
                                // The blur works on a separate mutable ARGB_8888 copy, not on the
                                // bitmap the loader delivered.
                                final Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                final Bitmap newBitmap = FastBlur.doBlur(mutableBitmap, blurShow, true);
                                mImgPaintedEgg.setImageBitmap(newBitmap);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                }


            }
        });
    }

    /**
     * 分享
     */
    private void share(String articleIcon) {

        // The file name is the URL's String.hashCode in decimal, which may be negative (for
        // example "-1234"), so the same URL always maps to the same path.
        String imgUrlPath = FileUtil.getImageFolder() + "/" + String.valueOf(articleIcon.hashCode());
        // The callback is replaced on every share tap, so each tap uses the path computed for it.
        mShareWindow.setCallBack(new ShareWindow.ShareCallBack() {
            @Override
            public void shareFriend() {
                ShareUtils.getInstance(mContext).shareImage(ShareUtils.SendToPlatformType.TO_FRIEND, imgUrlPath);
            }

            @Override
            public void shareCircle() {
                ShareUtils.getInstance(mContext).shareImage(ShareUtils.SendToPlatformType.TO_CIRCLE, imgUrlPath);
            }
        });
        // The share window is anchored to the image view.
        mShareWindow.showMoreWindow(mImgPaintedEgg);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llShare:
                if (!TextUtils.isEmpty(imgPaintedEggUrl)) {
                    share(imgPaintedEggUrl);
                }
                break;
            case R.id.llClose:
                // cancel() notifies any cancel listener and then dismisses the dialog.
                cancel();
                break;
        }
    }
}
