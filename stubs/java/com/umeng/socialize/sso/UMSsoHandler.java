// Stand-in for the Umeng share SDK's UMSsoHandler (com.umeng.socialize.sso), which no registry serves:
// a platform's sign-in and share handler. addToSocialSDK() makes the platform known to the share service.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

    private String targetUrl;

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
    }
}
