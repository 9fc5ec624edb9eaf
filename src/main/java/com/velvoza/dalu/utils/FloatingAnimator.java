package com.velvoza.dalu.utils;

import android.view.View;

/**
 * Hides and shows a floating bar (the shop's order bar) as the page scrolls.
 */
public interface FloatingAnimator {

    void setFab(View fab);

    void show();

    void hide();
}
