package com.github.florent37.parallax;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Parallaxable
 * <p>
 * when scrolling, translate the view in defined position
 */
public class ParallaxView extends FrameLayout {

    public float parallaxVertical;
    public float parallaxHorizontal;

    private void handleAttributes(Context context, AttributeSet attrs) {
        //get the attributes specified in attrs.xml using the name we included
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ParallaxView);
        this.parallaxVertical = typedArray.getFloat(R.styleable.ParallaxView_parallaxVertical, 0);
        this.parallaxHorizontal = typedArray.getFloat(R.styleable.ParallaxView_parallaxHorizontal, 0);
        typedArray.recycle();
    }

    public ParallaxView(Context context) {
        super(context);
    }

    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //the attrs parameter takes in the attributes declared in attrs.xml
        handleAttributes(context, attrs);
    }

    public ParallaxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handleAttributes(context, attrs);
    }
}
