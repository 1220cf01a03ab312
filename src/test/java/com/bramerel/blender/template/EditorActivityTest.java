/*
 * Exercises EditorActivity end to end, reaching it through the splash and photo screens with two
 * solid 40×40 photos. It checks the cycling of seven blend effects and the frame list. It also
 * checks saving with a frame, sharing through a chooser with a media store Uri, and the question
 * asked before leaving unsaved.
 */
package com.bramerel.blender.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EditorActivityTest extends AppTestBase {

    static final int ONE = Color.rgb(100, 50, 20), TWO = Color.rgb(60, 120, 200);
    /**
     * Expected centre pixels of the blend: ADD for effect 0 and SRC_ATOP for effect 6.
     */
    static final int ADD = Color.rgb(132, 114, 126), SRC_ATOP = Color.rgb(79, 87, 115);

    /**
     * The 40×40 photos are below CROPPED_DIMENSION and so are stored at 40 pixels, yet the editor
     * shows a 320-pixel blend, as the tests check.
     */
    static EditorActivity openEditor() {
        MainActivity main = openMain().get();
        pick(main, R.id.image_one, solid(40, 40, ONE));
        pick(main, R.id.image_two, solid(40, 40, TWO));
        main.findViewById(R.id.blend_button).performClick();
        return next(main, EditorActivity.class).get();
    }

    static Bitmap shown(EditorActivity editor, int id) {
        // The cast fails if the view holds another kind of drawable, and a null drawable throws
        // NullPointerException.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    static void assertColor(int expected, int actual) {
        // Checks blue, green, red, then alpha, one byte per pass, each within 1 to absorb rounding
        // in blending; the failure message is the actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 1);
        }
    }

    @Test
    public void effectsBlendPhotoTwoOverPhotoOneAndWrapBothWays() {
        EditorActivity editor = openEditor();
        Bitmap blend = shown(editor, R.id.image_view_for_blending);
        assertEquals(320, blend.getWidth());
        assertColor(ADD, blend.getPixel(160, 160));
        // Seven presses from effect 0 give 1, 2, … 6 and then 0 again, so the index wraps after
        // the last effect.
        for (int fx = 1; fx <= 7; fx++) {
            editor.findViewById(R.id.fx_next_button).performClick();
            assertEquals(fx % 7, editor.currentFx);
        }
        assertColor(ADD, shown(editor, R.id.image_view_for_blending).getPixel(160, 160));
        // Going back from effect 0 wraps to 6.
        editor.findViewById(R.id.fx_prev_button).performClick();
        assertEquals(6, editor.currentFx);
        assertColor(SRC_ATOP, shown(editor, R.id.image_view_for_blending).getPixel(160, 160));
    }

    @Test
    public void frameListLaysAndClearsFrames() {
        EditorActivity editor = openEditor();
        // Lets the RecyclerView lay out; before that, findViewHolderForAdapterPosition returns
        // null.
        idle();
        // Four items: the no-frame entry plus frame1 to frame3.
        assertEquals(4, editor.recyclerView.getAdapter().getItemCount());
        editor.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap frame = shown(editor, R.id.image_view_for_frame);
        assertEquals(320, frame.getWidth());
        assertEquals(320, frame.getHeight());
        assertColor(0xFFC62828, frame.getPixel(5, 5));
        // The frame covers the edge but leaves the centre fully transparent, so the blend shows
        // through.
        assertEquals(0, Color.alpha(frame.getPixel(160, 160)));
        editor.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(((ImageView) editor.findViewById(R.id.image_view_for_frame)).getDrawable());
    }

    @Test
    public void saveWritesThePictureWithItsFrameAndRemovesTheCroppedFiles() {
        EditorActivity editor = openEditor();
        // Picks frame 2 directly rather than through the list.
        editor.setFrame(2);
        editor.findViewById(R.id.button_save).performClick();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.app_name)).listFiles();
        // One save puts exactly one picture in the app's folder under the public Pictures
        // directory.
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(320, picture.getWidth());
        // The corner holds frame 2's colour and the centre the effect-0 blend, so the frame is
        // drawn over the blend.
        assertColor(0xFFF9A825, picture.getPixel(5, 5));
        assertColor(ADD, picture.getPixel(160, 160));
        assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        // The static paths still hold the old names; only the files are gone.
        assertFalse(new File(MainActivity.imageOnePath).exists());
        assertFalse(new File(MainActivity.imageTwoPath).exists());

        // After a save, back finishes at once without a dialog.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void shareOffersThePictureAsAContentUri() {
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.button_share).performClick();
        IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(EditorActivity.SHARE_REQUEST_CODE, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // A finished share does not close the editor.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(editor.isFinishing());

        // The media store refuses the next picture (its second insert), as without storage
        // permission: no chooser opens.
        shadowOf(editor.getContentResolver()).registerOutputStreamSupplier(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), () -> {
                    throw new SecurityException("no storage permission");
                });
        editor.findViewById(R.id.button_share).performClick();
        IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        // Passes if nothing was started or if the started intent is not a chooser.
        assertFalse(next != null && Intent.ACTION_CHOOSER.equals(next.intent.getAction()));
    }

    @Test
    public void leavingUnsavedAsksFirstThenRemovesTheCroppedFiles() throws Exception {
        EditorActivity editor = openEditor();
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No keeps the editor open and the cropped files in place.
        dialog.findViewById(R.id.dialog_no).performClick();
        idle();
        assertFalse(editor.isFinishing());
        assertTrue(new File(MainActivity.imageOnePath).exists());

        // The on-screen back button asks the same question.
        editor.findViewById(R.id.button_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // The finish arrives asynchronously, so the loop waits in real time, up to 100 × 20 ms = 2
        // s, draining the main looper each turn.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(editor.isFinishing());
        // This is the flag MainActivity.onResume reads to empty both slots.
        assertTrue(MainActivity.RETURN_INTENT_FROM_EDITOR);
        assertFalse(new File(MainActivity.imageOnePath).exists());
        assertFalse(new File(MainActivity.imageTwoPath).exists());
    }
}
