package com.github.florent37.parallax;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * the holder of the view, and the parallax size
 */
public class ParallaxViewHolder {

    View view;

    Float parallaxY;
    Float parallaxX;

    /**
     * @param view      the view to parallax
     * @param parallaxY the parallax size (the view is translated when scrolling)
     */
    public ParallaxViewHolder(View view, Float parallaxY) {
        this.view = view;
        this.parallaxY = parallaxY;
    }

    public ParallaxViewHolder(ParallaxView view) {
        this.view = view;
        this.parallaxX = view.parallaxHorizontal;
        this.parallaxY = view.parallaxVertical;
    }

    public void onParallax(int scrollY) {
        if (parallaxY != null) {
            ViewHelper.setTranslationY(view, scrollY * parallaxY);
        }
        if (parallaxX != null) {
            ViewHelper.setTranslationX(view, scrollY * parallaxX);
        }
    }
}
