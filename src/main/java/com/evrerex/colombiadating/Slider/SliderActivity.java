package com.evrerex.colombiadating.Slider;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evrerex.colombiadating.R;

import java.util.ArrayList;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

// FULL SCREEN COVERS OF A PROFILE, OPENED AT THE TAPPED ONE (THE SLIDER'S IMAGES ARE LOADED BY THE ImageClass OF ProfileActivity)

public class SliderActivity extends AppCompatActivity {

    Slider sliderImage;

    ArrayList<String> image_covers;
    int image_position, image_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slider_activity);

        //TAPPED COVER, NUMBER OF COVERS AND THE COVERS
        image_position = getIntent().getIntExtra("image_position", 0);
        image_size = getIntent().getIntExtra("image_size", 0);
        image_covers = getIntent().getStringArrayListExtra("image_covers");

        //ONE SLIDE PER COVER, "cover" IS A PROFILE WITHOUT PHOTO
        sliderImage = findViewById(R.id.sliderImage);
        sliderImage.setAdapter(new SliderAdapter() {
            @Override
            public int getItemCount() {
                return image_size;
            }

            @Override
            public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
                if (image_covers.get(position).equals("cover")) {
                    imageSlideViewHolder.bindImageSlide(R.drawable.profile_image);
                } else {
                    imageSlideViewHolder.bindImageSlide(image_covers.get(position));
                }
            }
        });
        sliderImage.setSelectedSlide(image_position);
    }
}
