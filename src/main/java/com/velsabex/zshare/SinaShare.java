/*
 * Shares a ShareItem to the Sina platform through the Umeng social service passed in from the
 * activity. The constructor loads the image and text into that controller, and share() posts them
 * and maps the reply code to the activity's success or failure callback.
 */
package com.velsabex.zshare;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 调用新浪分享实体类
 */
public class SinaShare extends BaseShare {

    private UMSocialService mController;

    public SinaShare(ZShareActivity activity, ShareItem shareItem, UMSocialService controller) {
        super(activity, shareItem);
        mController = controller;
        mController.setShareMedia(new UMImage(mContext, shareItem.getImagePath()));
        // Title and content are joined by a space, but the URL is appended directly with no
        // separator.
        mController.setShareContent(shareItem.getTitle() + " " + shareItem.getContent() + shareItem.getUrl());
    }


    @Override
    void share() {
        mController.postShare(mContext, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {}

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    mResultCallBack.onSuccess();
                } else {
                    mResultCallBack.onFailed();
                }
            }
        });
    }

}
