// Stand-in for CarouselView's ImageClickListener (CarouselView is not served): told which page was tapped.
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
