// Stand-in for the Umeng share SDK's UMediaObject (com.umeng.socialize.media), which no registry serves:
// anything a share can carry.
package com.umeng.socialize.media;

public interface UMediaObject {
}
