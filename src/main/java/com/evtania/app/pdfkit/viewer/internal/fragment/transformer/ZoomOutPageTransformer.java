package com.evtania.app.pdfkit.viewer.internal.fragment.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink toward MIN_SCALE and fade as they move off centre. Position is 0 for the centred
 * page and ±1 one page away.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    /**
     * Pages never go below this scale. Any |position| of 0.13 or more already reaches it.
     */
    private static final float MIN_SCALE = 0.87f;
    private static final float DEFAULT_ALPHA = 0.5f;
    private float minAlpha = DEFAULT_ALPHA;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1) { // [-Infinity,-1)
            page.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Example: a 1000 px tall page at scale 0.87 gives vertMargin 65.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // Pulls the shrunken page back toward the centre, less half the vertical margin,
                // so neighbours stay close.
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            page.setAlpha(minAlpha + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - minAlpha));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }

    public ZoomOutPageTransformer() {
    }

    /**
     * Alpha at MIN_SCALE; full scale gives alpha 1, so keep this in [0,1].
     */
    public ZoomOutPageTransformer(float alpha) {
        this.minAlpha = alpha;
    }

}
