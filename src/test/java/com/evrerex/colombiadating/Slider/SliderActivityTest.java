/*
 * Checks that tapping a page of a profile's cover carousel opens SliderActivity with every image
 * once and at the tapped position. Going back to page 0 must still show the default main picture.
 * Because ViewPager creates its pages only during layout, the test lays the window out after each
 * page change. It then finds the page shown by its position.
 */
package com.evrerex.colombiadating.Slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.Profile.ProfileActivityTest;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The full-screen photos, opened from a profile's cover carousel. */
@RunWith(RobolectricTestRunner.class)
public class SliderActivityTest {

    /**
     * A 480×800 measure and layout lets the pager create and place its pages, which current()
     * relies on.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static ViewPager pager(Activity activity, int id) {
        // The carousel and the slider container both hold their ViewPager as the first child.
        return (ViewPager) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    /**
     * The page shown now is the child whose left edge equals the pager's scroll offset. For
     * example, with 480-wide pages and no margin, page 2 is at left 960 when scrollX is 960.
     */
    private static ImageView current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        // Null when no child lines up, for example before any layout.
        return null;
    }

    @Test
    public void showsEachCoverOnceFromTheTappedOneAndPageZeroKeepsItsPicture() {
        TestSupport.start();
        TestSupport.signIn("Ana");
        // Two covers plus the main image "cover" from the defaults make three images.
        TestSupport.user("bob", "Bob", "user_cover1", "file:///covers/one.jpg", "user_cover2", "file:///covers/two.jpg");
        ProfileActivity profile = ProfileActivityTest.open("bob");

        // The carousel draws pages 0 and 1, then page 2 as the user swipes to it, and the user taps it.
        layout(profile);
        ViewPager carousel = pager(profile, R.id.carouselView);
        // The jump happens without animation, so the scroll offset is final before the second
        // layout creates page 2.
        carousel.setCurrentItem(2, false);
        layout(profile);
        current(carousel).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), intent.getComponent().getClassName());
        // Position 2 is the tapped page; the list starts with the main image and then the two
        // covers, so its size is 3.
        assertEquals(2, intent.getIntExtra("image_position", -1));
        assertEquals(3, intent.getIntExtra("image_size", -1));
        assertEquals(Arrays.asList("cover", "file:///covers/one.jpg", "file:///covers/two.jpg"), intent.getStringArrayListExtra("image_covers"));

        // Back on page 0, drawn again, a member without a main photo still shows the default picture.
        carousel.setCurrentItem(0, false);
        // After another layout and settle(), page 0 is bound again and its image load has finished
        // before the drawable is checked.
        layout(profile);
        TestSupport.settle();
        assertNotNull(current(carousel).getDrawable());

        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, intent).setup().get();
        layout(slider);
        ViewPager slides = pager(slider, R.id.sliderImage);
        // The slider shows all three images and opens on the tapped one.
        assertEquals(3, slides.getAdapter().getCount());
        assertEquals(2, slides.getCurrentItem());
    }
}
