// Stand-in for the Umeng share SDK's UMSocialService (com.umeng.socialize.controller), which no registry serves.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Declares only the calls used; the Umeng interface has more, such as openShare.
 */
public interface UMSocialService {

    void setShareContent(String content);

    void setShareMedia(UMediaObject media);

    void setShareBoardListener(SocializeListeners.UMShareBoardListener listener);

    SocializeConfig getConfig();

    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener);

    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}
