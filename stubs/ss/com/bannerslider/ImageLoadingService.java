// Stand-in for the banner slider library's ImageLoadingService (the library is not served): loads an image into a slide's ImageView.
package ss.com.bannerslider;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);

    void loadImage(@DrawableRes int resource, ImageView imageView);
}
