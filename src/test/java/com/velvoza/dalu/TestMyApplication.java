package com.velvoza.dalu;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric (which picks a Test-prefixed application class by name): MyApplication with
 * SoLoader told there are no native libraries to look for (Robolectric's application has no native
 * library folder), so Fresco starts on its Java code paths on any host.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
