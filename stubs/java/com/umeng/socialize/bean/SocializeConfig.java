// Stand-in for the Umeng share SDK's SocializeConfig (com.umeng.socialize.bean), which no registry serves:
// keeps the sign-in handlers it is given; the stand-in shows no toasts and keeps no listeners of its own.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.add(handler);
    }

    public void closeToast() {
    }

    public void cleanListeners() {
    }
}
