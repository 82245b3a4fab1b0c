package com.selmevia.fm820.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selmevia.fm820.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 类描述:微信分享（好友、朋友圈）
 */
public class ShareUtils {

    /** 缩略图边长(px)，微信要求缩略图小于32K */
    private static final int THUMB_SIZE = 120;

    public enum SendToPlatformType {
        /** 微信好友 */
        TO_FRIEND,
        /** 朋友圈 */
        TO_CIRCLE
    }

    private static ShareUtils instance;
    private Context mContext;
    private IWXAPI mIwxapi;

    private ShareUtils(Context context) {
        this.mContext = context.getApplicationContext();
        this.mIwxapi = WXAPIFactory.createWXAPI(mContext, Constants.WEIXIN_APP_ID, false);
    }

    public static synchronized ShareUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtils(context);
        }
        return instance;
    }

    /**
     * 分享网页
     * @param webPageUrl 网页地址
     * @param thumbPath  缩略图的本地路径（图片缓存文件），读不到时用应用图标
     */
    public boolean sharePage(SendToPlatformType type, String webPageUrl, String thumbPath, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap bitmap = thumbPath == null ? null : BitmapFactory.decodeFile(thumbPath);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_logo);
        }
        if (bitmap != null) {
            msg.thumbData = toThumbData(bitmap);
        }
        return send(type, "webpage", msg);
    }

    /**
     * 分享本地图片（图片缓存文件），读不到图片时不分享，返回false
     */
    public boolean shareImage(SendToPlatformType type, String imagePath) {
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = toThumbData(bitmap);
        return send(type, "img", msg);
    }

    private boolean send(SendToPlatformType type, String kind, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = type == SendToPlatformType.TO_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return mIwxapi.sendReq(req);
    }

    private static byte[] toThumbData(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
