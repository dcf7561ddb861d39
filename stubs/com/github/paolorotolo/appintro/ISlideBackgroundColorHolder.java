// Stand-in for AppIntro's ISlideBackgroundColorHolder (AppIntro is not served for androidx): a slide's background colour.
package com.github.paolorotolo.appintro;

import androidx.annotation.ColorInt;

public interface ISlideBackgroundColorHolder {
    @ColorInt
    int getDefaultBackgroundColor();

    void setBackgroundColor(@ColorInt int backgroundColor);
}
