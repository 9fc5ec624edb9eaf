// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which no registry serves
// (the served WeChat Open SDK lives in com.tencent.mm.opensdk).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
