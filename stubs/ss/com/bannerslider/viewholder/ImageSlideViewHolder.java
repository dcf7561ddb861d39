// Stand-in for the banner slider library's ImageSlideViewHolder (the library is not served): one slide's ImageView, loaded through the ImageLoadingService.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import ss.com.bannerslider.ImageLoadingService;

public class ImageSlideViewHolder {

    private final ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(String imageUrl) {
        imageLoadingService.loadImage(imageUrl, imageView);
    }

    public void bindImageSlide(@DrawableRes int imageDrawable) {
        imageLoadingService.loadImage(imageDrawable, imageView);
    }
}
