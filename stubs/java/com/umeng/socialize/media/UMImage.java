// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), which no registry serves:
// an image to share, by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
