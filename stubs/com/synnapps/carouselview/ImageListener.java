// Stand-in for CarouselView's ImageListener (CarouselView is not served): fills the ImageView of one page.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
