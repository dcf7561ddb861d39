/*
 * Runs the sign-up flow as an AppIntro activity made of seven slide fragments: email, password,
 * name, gender, birthday, photo and register. The order of the addSlide calls is the order in
 * which the user moves through the steps. Each slide reads and writes its own keys in the default
 * SharedPreferences, so a value entered on one step is still there when the user comes back to it.
 * Skip and done are hidden, so the next arrow is the only way forward, and AppIntro asks each
 * slide's ISlidePolicy whether the user may leave it.
 */
package com.evrerex.colombiadating.Register;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.jaeger.library.StatusBarUtil;
import com.evrerex.colombiadating.R;

public class StartIntro extends AppIntro implements ISlideBackgroundColorHolder {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The getColor overload that takes a Theme exists only from API 23, so Lollipop and API 22
        // use the one-argument form. Below API 21 the status bar color is not touched, because
        // setStatusBarColor needs Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPink, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPink));
        }

        StatusBarUtil.setDarkMode(this);

        // This is the same default preferences file that every slide fragment reads from and
        // commits to.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartIntro.this);
        sharedPreferencesEditor = sharedPreferences.edit();

        // StartIntroRegister comes last, so to reach it each earlier slide's policy must have
        // passed and committed its value.
        addSlide(new StartIntroEmail());
        addSlide(new StartIntroPassword());
        addSlide(new StartIntroName());
        addSlide(new StartIntroGender());
        addSlide(new StartIntroBirthday());
        addSlide(new StartIntroPhoto());
        addSlide(new StartIntroRegister());

        // Skip and done are hidden, so advancing depends only on the next arrow and each slide's
        // policy check. The colors set for them below have no visible effect while they stay
        // hidden.
        showSkipButton(false);
        setBackButtonVisibilityWithDone(true);
        setColorSkipButton(getResources().getColor(R.color.colorBlack));
        showDoneButton(false);
        setColorDoneText(getResources().getColor(R.color.colorBlack));
        showSeparator(false);
        setIndicatorColor(getResources().getColor(R.color.colorGreyDark), getResources().getColor(R.color.colorGreyText));
        setNextArrowColor(getResources().getColor(R.color.colorBlack));

        // Vibration is off, so the intensity value does nothing unless vibration is turned back
        // on.
        setVibrate(false);
        setVibrateIntensity(30);
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Return the default background color of the slide.
        return Color.parseColor("#000000");
    }

    /**
     * Colors passed in here are ignored, so no background change is applied to the activity.
     */
    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
    }

    /**
     * This and the following overrides only forward to AppIntro, so their behavior matches the
     * library defaults.
     */
    @Override
    public void setGoBackLock(boolean lockEnabled) {
        super.setGoBackLock(lockEnabled);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
