/*
 * Sends a ShareItem to a single WeChat chat session. The constructor creates and registers the SDK
 * client and builds the message once: an in-memory image when type is 1 and the file decodes,
 * otherwise a web page with the launcher icon as thumbnail. share() only sets scene and
 * transaction and sends. No WeChat version check is made, and the activity hears only onStarted.
 */
package com.velsabex.zshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 调用微信好友分享实体类
 */
public class WxShare extends BaseShare {

    /**
     * Set to the same activity as the BaseShare field it hides.
     */
    private Context mContext;
    private SendMessageToWX.Req mWXReq;
    private IWXAPI mWxApi;

    public WxShare(ZShareActivity activity, ShareItem shareItem) {
        super(activity, shareItem);
        mContext = activity;
        mWxApi = WXAPIFactory.createWXAPI(mContext, mContext.getString(R.string.wx_app_key));
        mWxApi.registerApp(mContext.getString(R.string.wx_app_key));

        // 类型 1 为图片分享，其余为网页分享
        WXMediaMessage msg = shareItem.type.intValue() == 1 ?  getWxImageMessage(shareItem) :
                getWxMediaMessage(shareItem);

        mWXReq = new SendMessageToWX.Req();
        mWXReq.message = msg;
    }

    private WXMediaMessage getWxMediaMessage(ShareItem shareItem) {
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = shareItem.getUrl();

        WXMediaMessage wxMsg = new WXMediaMessage();
        wxMsg = new WXMediaMessage();
        wxMsg.title = shareItem.getTitle();
        wxMsg.mediaObject = webObject;
        wxMsg.description = shareItem.getContent();
        wxMsg.thumbData = BitmapUtils.bitmapToByteArray(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_launcher),
                false);
        return wxMsg;
    }

    private WXMediaMessage getWxImageMessage(ShareItem shareItem) {
        // The image is decoded into memory, unlike the circle share which passes only the path; a
        // null decode falls back to the web page message.
        Bitmap bmp = BitmapFactory.decodeFile(shareItem.getImagePath());
        if (bmp == null) {
            return getWxMediaMessage(shareItem);
        }

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage wxMsg = new WXMediaMessage();
        wxMsg = new WXMediaMessage();
        wxMsg.title = shareItem.getContent();
        wxMsg.mediaObject = imgObj;
        wxMsg.description = shareItem.getContent();


        // The 100 by 100 thumbnail is made before the full bitmap is recycled, and it is what goes
        // into thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        wxMsg.thumbData = BitmapUtils.bitmapToByteArray(thumbBmp, false);
        return wxMsg;
    }

    @Override
    void share() {
        mWXReq.scene = SendMessageToWX.Req.WXSceneSession;
        // A timestamp string keeps the transaction tag distinct between sends more than a
        // millisecond apart.
        mWXReq.transaction = String.valueOf(System.currentTimeMillis());
        mWxApi.sendReq(mWXReq);
        // onStarted is empty in ZShareActivity, so the share screen stays open after a WeChat
        // send.
        mResultCallBack.onStarted();
    }
}
