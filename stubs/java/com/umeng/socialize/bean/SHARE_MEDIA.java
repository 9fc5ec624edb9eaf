// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean), which no registry serves:
// the platforms called, each printing as its lower-case name.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
