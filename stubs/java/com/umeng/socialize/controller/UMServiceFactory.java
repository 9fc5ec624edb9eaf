// Stand-in for the Umeng share SDK's UMServiceFactory (com.umeng.socialize.controller), which no registry serves.
// There is no platform app to share to or sign in with here. Every answer comes on the main thread:
// a share reports back not done (40000, as when the user cancels); a sign-in (doOauthVerify) reports
// cancelled; getPlatformInfo reports no profile (40000, null); deleting a sign-in reports done (200),
// as none is kept.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final int DONE = 200;
    private static final int NOT_DONE = 40000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new StandInService();
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    private static final class StandInService implements UMSocialService {

        private final SocializeConfig config = new SocializeConfig();
        private final SocializeEntity entity = new SocializeEntity();
        /**
         * The share content and media are kept, but postShare reads neither, unlike the Umeng SDK,
         * which posts them to the chosen platform.
         */
        private String shareContent;
        private UMediaObject shareMedia;
        /**
         * Nothing calls this listener, since no share board is shown; in the Umeng SDK it hears
         * the board open and close.
         */
        private SocializeListeners.UMShareBoardListener shareBoardListener;

        @Override
        public void setShareContent(String content) {
            shareContent = content;
        }

        @Override
        public void setShareMedia(UMediaObject media) {
            shareMedia = media;
        }

        @Override
        public void setShareBoardListener(SocializeListeners.UMShareBoardListener listener) {
            shareBoardListener = listener;
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void postShare(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.SnsPostListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // onStart and the result come in one main-thread step, unlike the Umeng SDK,
                    // where the share runs between them.
                    listener.onStart();
                    listener.onComplete(platform, NOT_DONE, entity);
                }
            });
        }

        @Override
        public void deleteOauth(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.SocializeClientListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                    listener.onComplete(DONE, entity);
                }
            });
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                                  final SocializeListeners.UMAuthListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(platform);
                    listener.onCancel(platform);
                }
            });
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                    final SocializeListeners.UMDataListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                    listener.onComplete(NOT_DONE, null);
                }
            });
        }
    }
}
