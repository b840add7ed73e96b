package com.evtania.app.view.compat;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，按需覆写其中的回调。
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
