package com.evrerex.colombiadating.Extra;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

// LOAD THE IMAGES OF THE SLIDER WITH PICASSO

public class ImageClass implements ImageLoadingService {

    Context context;

    public ImageClass(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        Picasso.get().load(resource).into(imageView);
    }

}
