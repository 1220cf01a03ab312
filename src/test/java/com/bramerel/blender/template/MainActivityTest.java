/*
 * Checks the photo screen: how picks are cropped and stored, that the blend button needs both
 * slots, and that a return from the editor empties them.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void twoPicksGiveCentredSquaresAndOpenTheEditor() {
        MainActivity main = openMain().get();
        // 640×400 crops to a 400-pixel square, which then scales down to 320.
        pick(main, R.id.image_one, solid(640, 400, Color.RED));
        Bitmap tall = solid(100, 300, Color.BLACK);
        // Paints a green band over rows 100 to 199. The centred square of 100×300 starts at
        // y=(300−100)/2=100, so its top and bottom rows are green and no black remains.
        new android.graphics.Canvas(tall).drawBitmap(solid(100, 100, Color.GREEN), 0, 100, null);
        pick(main, R.id.image_two, tall);

        Bitmap one = BitmapFactory.decodeFile(MainActivity.imageOnePath);
        assertEquals(320, one.getWidth());
        assertEquals(320, one.getHeight());
        Bitmap two = BitmapFactory.decodeFile(MainActivity.imageTwoPath);
        // 100 is under 320, so this square keeps its size.
        assertEquals(100, two.getWidth());
        assertEquals(100, two.getHeight());
        assertEquals(Color.GREEN, two.getPixel(50, 0));
        assertEquals(Color.GREEN, two.getPixel(50, 99));

        main.findViewById(R.id.blend_button).performClick();
        next(main, EditorActivity.class);
    }

    @Test
    public void withOnePhotoMissingAToastShowsAndNothingStarts() {
        MainActivity main = openMain().get();
        pick(main, R.id.image_one, solid(50, 50, Color.RED));
        main.findViewById(R.id.blend_button).performClick();
        assertEquals(main.getString(R.string.choose_two_photos), ShadowToast.getTextOfLatestToast());
        // The toast is the only effect: no activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void returningFromTheEditorClearsBothSlots() {
        ActivityController<MainActivity> main = openMain();
        pick(main.get(), R.id.image_one, solid(50, 50, Color.RED));
        pick(main.get(), R.id.image_two, solid(50, 50, Color.BLUE));
        main.pause();
        // Raised as EditorActivity does when it closes; the resume then reads it.
        MainActivity.RETURN_INTENT_FROM_EDITOR = true;
        main.resume();
        assertNull(MainActivity.imageOnePath);
        assertNull(MainActivity.imageTwoPath);
        // onResume clears the flag so that later resumes keep new picks.
        assertFalse(MainActivity.RETURN_INTENT_FROM_EDITOR);
    }
}
