package com.evtania.app.pdfkit.viewer.internal.fragment.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages within one page of centre shrink and fade toward alpha. Pages farther out are only made
 * transparent.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.87f;
    private static final float DEFAULT_ALPHA = 0.5f;
    private float alpha = DEFAULT_ALPHA;

    public ZoomOutPageTransformer() {
    }

    public ZoomOutPageTransformer(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // The scale bottoms out at MIN_SCALE once |position| reaches 0.13. For example,
            // position 0.05 gives 0.95, and with alpha 0.5 the opacity is 0.5 + 0.08/0.13 × 0.5 ≈
            // 0.81.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Fade the page relative to its size.
            view.setAlpha(alpha + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - alpha));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
