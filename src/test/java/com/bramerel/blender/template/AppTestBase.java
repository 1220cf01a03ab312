/*
 * Shared Robolectric helpers that drive the real screens. They launch the splash and follow each
 * started intent to the next activity. They answer the photo picker with PNG bytes served from a
 * registered content Uri, and they drain the main looper.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;

/** Walks the app as a user does: splash, its start button, then the photo screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    static Bitmap solid(int width, int height, int color) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static ActivityController<SplashActivity> splash() {
        // MainActivity keeps the chosen paths in static fields that outlive a single activity, so
        // they are emptied before each walk.
        MainActivity.imageOnePath = MainActivity.imageTwoPath = null;
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** The next activity that the given one started, built and shown. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue and gives null when none was
        // started, which then fails this helper.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static ActivityController<MainActivity> openMain() {
        SplashActivity s = splash().get();
        s.findViewById(R.id.start_button).performClick();
        return next(s, MainActivity.class);
    }

    /** Taps a slot and hands back the photo as the system picker would, as a content Uri. */
    static void pick(MainActivity main, int slotId, Bitmap photo) {
        main.findViewById(slotId).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // One Uri per slot id keeps the two picks' streams apart.
        Uri uri = Uri.parse("content://picker/" + slotId);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Robolectric delivers this to onActivityResult with the request code that the intercepted
        // pick was started with.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static void idle() {
        // Runs tasks posted to the main thread, such as pending layouts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
