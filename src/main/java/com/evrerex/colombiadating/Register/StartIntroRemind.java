/*
 * SHOWS THREE INTRO SLIDES IN THIS ORDER: GENDER, BIRTHDAY, THEN StartIntroUpdate. IT USES A PINK
 * STATUS BAR AND HAS NO SKIP BUTTON, DONE BUTTON OR SEPARATOR.
 */
package com.evrerex.colombiadating.Register;

import android.os.Build;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.jaeger.library.StatusBarUtil;
import com.evrerex.colombiadating.R;

// INTRO OF THE SLIDES THAT COMPLETE THE PROFILE OF AN EXISTING ACCOUNT

public class StartIntroRemind extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // THE TWO-ARGUMENT getColor EXISTS ONLY FROM API 23, SO OLDER DEVICES KEEP THE THEME'S
        // STATUS BAR COLOR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPink, getTheme()));
        }

        StatusBarUtil.setDarkMode(this);

        addSlide(new StartIntroGender());
        addSlide(new StartIntroBirthday());
        addSlide(new StartIntroUpdate());

        showSkipButton(false);
        showDoneButton(false);
        showSeparator(false);
        setVibrate(false);
    }
}
