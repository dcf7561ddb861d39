// Stand-in for AppIntro (not served for androidx): shows the added slides one at a time; with no swiping here, the Next button stands in for the swipe (kept even when showDoneButton(false) would hide it).
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {

    // Kept for the process so fragments restored after a recreate find their container.
    private static final int CONTAINER_ID = View.generateViewId();

    private final List<Fragment> slides = new ArrayList<>();
    private int position;
    private Button buttonBack;
    private Button buttonNext;
    private Button buttonDone;
    private boolean doneShown = true;
    private boolean goBackLock;

    // Settings with nothing to show them here: kept as given.
    private boolean skipShown = true;
    private boolean backButtonWithDone;
    private boolean separatorShown = true;
    private int skipColor;
    private int indicatorSelectedColor;
    private int indicatorUnselectedColor;
    private boolean vibrate;
    private int vibrateIntensity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);

        buttonBack = new Button(this);
        buttonBack.setText("Back");
        buttonBack.setOnClickListener(v -> moveTo(position - 1));
        buttonNext = new Button(this);
        buttonNext.setText("Next");
        buttonNext.setOnClickListener(v -> {
            if (policyRespected()) {
                moveTo(position + 1);
            }
        });
        buttonDone = new Button(this);
        buttonDone.setText("Done");
        buttonDone.setOnClickListener(v -> {
            if (policyRespected()) {
                onDonePressed(slides.get(position));
            }
        });

        LinearLayout bar = new LinearLayout(this);
        bar.addView(buttonBack, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(buttonNext, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(buttonDone, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) {
            showSlide();
        }
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
    }

    public void showSkipButton(boolean showButton) {
        skipShown = showButton;
    }

    public void setBackButtonVisibilityWithDone(boolean show) {
        backButtonWithDone = show;
    }

    public void setColorSkipButton(@ColorInt int colorSkipButton) {
        skipColor = colorSkipButton;
    }

    public void showDoneButton(boolean showDone) {
        doneShown = showDone;
        updateButtons();
    }

    public void setColorDoneText(@ColorInt int colorDoneText) {
        buttonDone.setTextColor(colorDoneText);
    }

    public void showSeparator(boolean showSeparator) {
        separatorShown = showSeparator;
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        indicatorSelectedColor = selectedIndicatorColor;
        indicatorUnselectedColor = unselectedIndicatorColor;
    }

    public void setNextArrowColor(@ColorInt int color) {
        buttonNext.setTextColor(color);
    }

    public void setVibrate(boolean vibrationEnabled) {
        vibrate = vibrationEnabled;
    }

    public void setVibrateIntensity(int intensity) {
        vibrateIntensity = intensity;
    }

    // When locked, the system back key does nothing.
    public void setGoBackLock(boolean lockEnabled) {
        goBackLock = lockEnabled;
    }

    /**
     * No Skip button is built here, so nothing calls onSkipPressed; in AppIntro, pressing Skip
     * calls it with the current slide.
     */
    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    @Override
    public void onBackPressed() {
        if (goBackLock) {
            return;
        }
        if (position > 0) {
            moveTo(position - 1);
        } else {
            super.onBackPressed();
        }
    }

    // Asks the current slide, if it has a policy, whether it may be left.
    private boolean policyRespected() {
        Fragment slide = slides.get(position);
        if (slide instanceof ISlidePolicy && !((ISlidePolicy) slide).isPolicyRespected()) {
            ((ISlidePolicy) slide).onUserIllegallyRequestedNextPage();
            return false;
        }
        return true;
    }

    private void moveTo(int newPosition) {
        Fragment oldFragment = slides.get(position);
        position = newPosition;
        showSlide();
        onSlideChanged(oldFragment, slides.get(position));
    }

    private void showSlide() {
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, slides.get(position)).commitNow();
        updateButtons();
    }

    private void updateButtons() {
        boolean last = position == slides.size() - 1;
        buttonBack.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        buttonNext.setVisibility(last ? View.GONE : View.VISIBLE);
        buttonDone.setVisibility(last && doneShown ? View.VISIBLE : View.GONE);
    }
}
