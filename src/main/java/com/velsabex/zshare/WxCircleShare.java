/*
 * Builds a WeChat message from a ShareItem and sends it to the Moments timeline. The constructor
 * registers the app key and builds an image or web page message once. share() first checks the API
 * level the installed WeChat supports, then sets scene and transaction on the prepared request and
 * sends it. Only onStarted or onFailed reach the activity from here.
 */
package com.velsabex.zshare;

import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 调用朋友圈分享实体类
 */
public class WxCircleShare extends BaseShare {

    /**
     * This initializer runs after the BaseShare constructor, so mContext is already set when the
     * API client is created.
     */
    private IWXAPI mWxApi = WXAPIFactory.createWXAPI(mContext, mContext.getString(R.string.wx_app_key));
    private SendMessageToWX.Req mWXReq;


    public WxCircleShare(ZShareActivity activity, ShareItem shareItem) {
        super(activity, shareItem);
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
        wxMsg.title = shareItem.getTitle();
        wxMsg.mediaObject = webObject;
        wxMsg.description = shareItem.getContent();
        // The web page thumbnail is always the app launcher icon, not the shared image.
        wxMsg.thumbData = BitmapUtils.bitmapToByteArray(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_launcher),
                false);
        return wxMsg;
    }

    private WXMediaMessage getWxImageMessage(ShareItem shareItem) {
        WXImageObject imgObj = new WXImageObject();
        // Only the file path is handed to the SDK; no bitmap is decoded here and no thumbnail is
        // set.
        imgObj.setImagePath(shareItem.getImagePath());

        WXMediaMessage wxMsg = new WXMediaMessage();
        wxMsg.title = shareItem.getContent();
        wxMsg.mediaObject = imgObj;
        wxMsg.description = shareItem.getContent();
        return wxMsg;
    }


    @Override
    void share() {
        int wxSdkVersion = mWxApi.getWXAppSupportAPI();
        // 分享到朋友圈所需的最低微信版本
        if (wxSdkVersion < 553779201) {
            Toast.makeText(mContext, "对不起，您的微信版本过低，不能分享到朋友圈哦！", Toast.LENGTH_LONG).show();
            mResultCallBack.onFailed();
        } else {
            mWXReq.scene = SendMessageToWX.Req.WXSceneTimeline;
            // The current time in milliseconds tags the request, giving each send its own
            // transaction id.
            mWXReq.transaction = String.valueOf(System.currentTimeMillis());
            mWxApi.sendReq(mWXReq);
            mResultCallBack.onStarted();
        }
    }
}
