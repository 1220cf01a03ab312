/*
 * Checks the splash screen: that it leads to the photo screen with the crop size set, and how the
 * tutorial overlay opens, resets and closes.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void launchSetsDimensionAndStartOpensPhotoScreen() {
        MainActivity main = openMain().get();
        assertEquals(320, SplashActivity.CROPPED_DIMENSION);
        assertFalse(main.isFinishing());
    }

    @Test
    public void tutorialOpensAtFirstPageAndClosesByBackOrLastPageTap() {
        SplashActivity s = splash().get();
        View holder = s.findViewById(R.id.tutorial_layout_holder);
        ViewPager pager = s.findViewById(R.id.tut_pager);
        assertEquals(View.GONE, holder.getVisibility());
        // Moving away from page 0 first makes the reset on opening visible.
        pager.setCurrentItem(2);
        s.findViewById(R.id.tutorial_button).performClick();
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1);
        // With the tutorial open, back closes it and returns to page 0 instead of ending the
        // activity.
        s.onBackPressed();
        assertEquals(View.GONE, holder.getVisibility());
        assertEquals(0, pager.getCurrentItem());
        assertFalse(s.isFinishing());

        s.findViewById(R.id.tutorial_button).performClick();
        // Jumping without smooth scrolling, then idling, lets the pager build the last page before
        // it is tapped.
        pager.setCurrentItem(2, false);
        idle();
        // Only the last tutorial page carries a click listener, so tapping every page that has one
        // closes the tutorial.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
        assertEquals(View.GONE, holder.getVisibility());
    }

    @Test
    public void backWithTutorialClosedEndsTheApp() {
        SplashActivity s = splash().get();
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }
}
