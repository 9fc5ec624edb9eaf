// Stand-in for BaseRecyclerViewAdapterHelper 2.x's ScaleInAnimation (com.chad.library.adapter.base.animation),
// which no registry serves (3.x/4.x are served but take AndroidX, not the support library this code uses):
// an item grows from the given scale to full size.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleInAnimation {

    private final float mFrom;

    public ScaleInAnimation(float from) {
        mFrom = from;
    }

    public Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1f)
        };
    }
}
