/*
 * Shows a dialog with a fetched image and caption, blurs the image once it loads, and lets the
 * user share a server-given share image or close. onAttach stores the context that initView needs
 * to load the font asset. onCreateView builds the views and starts the request, and the response
 * fills eggId and imgPaintedEggUrl, which the share click needs before it does anything. Closing
 * dismisses the dialog and then tells an optional listener.
 */
package com.selmevia.fm820.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticlePaintedegg;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.BitmapUtil;
import com.selmevia.fm820.utils.FastBlur;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ArticlePaintedeggDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private ImageView mImgPaintedEgg;
    private TextView mTxtContent;
    private LinearLayout mLLClose;
    /**
     * Set in onAttach, which runs before onCreateView uses it to load the font asset.
     */
    private Context mContext;
    /**
     * Empty until a response arrives; sent with the share event.
     */
    private String eggId = "";
    private IOnDialogCloseListener mIOnDialogCloseListener;
    /**
     * Share image URL from the response; while it is empty the share click does nothing.
     */
    private String imgPaintedEggUrl;
    private ShareWindow mShareWindow; //分享布局
    private Typeface typeFace;
    public static ArticlePaintedeggDialogFragment newInstance() {
        return new ArticlePaintedeggDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_article_paintedegg, null);
        initView(view);
        getArticleImg();
        return view;
    }

    private void initView(View view) {
        // The font is loaded from assets each time the view is built, but applied to the caption
        // only after the image loads.
        this.typeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/fzsongkebenxiukais_r_gb.ttf");
        mShareWindow = new ShareWindow(getActivity());
        mShareWindow.init();
        mImgPaintedEgg = (ImageView) view.findViewById(R.id.imgPaintedegg);
        mTxtContent = (TextView) view.findViewById(R.id.txtContent);
        mLLClose = (LinearLayout) view.findViewById(R.id.llClose);

        mLLClose.setOnClickListener(this);
        view.findViewById(R.id.llShare).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    private void getArticleImg() {
        // Request errors are ignored, leaving the dialog with no image, caption or share URL.
        OKHttpArticleImpl.newInstance(getActivity()).getArticlePaintedegg(new JHHttpSenderController.JHViewSenderCallback<ArticlePaintedegg>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(final ArticlePaintedegg response) {
                if (response != null) {
                    eggId = response.id;
                    imgPaintedEggUrl = response.postshare;
                    // The post image is shown with a default placeholder, and the listener below
                    // then replaces it with a blurred copy.
                    ImageLoader.getInstance().displayImage(response.post, mImgPaintedEgg, ImageLoaderOptions.option(R.drawable.img_default_article), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Caption and font are set only on a completed load, so a failed or
                            // cancelled load leaves the caption empty.
                            mTxtContent.setText(response.descs);
                            mTxtContent.setTypeface(typeFace);
                            // Same blur radius for the fallback drawable and the loaded image.
                            int blurRadius = 12;

                            if (loadedImage == null) {//还是去本地图片做毛玻璃
                                Bitmap defaultBitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.img_a));
                                Bitmap blurredBitmap = FastBlur.doBlur(defaultBitmap,blurRadius,true);
                                mImgPaintedEgg.setImageBitmap(blurredBitmap);
                            } else {//对加载的图片进行模糊处理
                                // A mutable ARGB_8888 copy is made and resized to 400 by 400
                                // before blurring, rather than working on the loader's own bitmap.
                                loadedImage = BitmapUtil.resizeBitmap(loadedImage.copy(Bitmap.Config.ARGB_8888, true), 400, 400);
                                mImgPaintedEgg.setImageBitmap(FastBlur.doBlur(loadedImage,blurRadius,true));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the local path from the image folder plus the decimal hashCode of the URL, e.g. the
     * URL "a" hashes to 97, giving the folder plus "/97"; a negative hash keeps its minus sign.
     * Both share choices send that path, and the window is shown anchored to the image.
     */
    private void share(final String imgUrl) {
        final String imgUrlPath = FileUtil.getImageFolder() + "/" + String.valueOf(imgUrl.hashCode());
        mShareWindow.setCallBack(new ShareWindow.ShareCallBack(){
            @Override
            public void shareFriend() {
                ShareUtils.getInstance(getActivity()).shareImage(ShareUtils.SendToPlatformType.TO_FRIEND, imgUrlPath);
            }
            @Override
            public void shareCircle() {
                ShareUtils.getInstance(getActivity()).shareImage(ShareUtils.SendToPlatformType.TO_CIRCLE, imgUrlPath);
            }
        });
        mShareWindow.showMoreWindow(mImgPaintedEgg);
    }


    /**
     * Optional callback run after the close button dismisses the dialog.
     */
    public interface IOnDialogCloseListener {
        public void onCloseDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llShare:
                // Guarded on the share URL so nothing is logged or shared before a response has
                // arrived.
                if(!TextUtils.isEmpty(imgPaintedEggUrl)) {
                    StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_PAINT_EGG, eggId);
                    share(imgPaintedEggUrl);
                }
                break;
            case R.id.llClose:
                // State-loss dismissal lets close work even after the host has saved its state;
                // the listener is called after the dismiss is requested.
                dismissAllowingStateLoss();
                if (mIOnDialogCloseListener != null) {
                    mIOnDialogCloseListener.onCloseDialog();
                }
                break;

            default:
                break;
        }
    }

    public void setIOnDialogCloseListener(IOnDialogCloseListener mIOnDialogCloseListener) {
        this.mIOnDialogCloseListener = mIOnDialogCloseListener;
    }

}
