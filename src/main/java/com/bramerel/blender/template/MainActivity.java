/*
 * Lets the user fill two photo slots from the system picker, then opens EditorActivity to blend
 * them. Each pick is decoded and cut to its centred square. The square is shrunk to at most
 * SplashActivity.CROPPED_DIMENSION, written as a PNG in the app's files folder, and its path
 * stored in a static field. The blend button starts the editor only when both paths are set.
 * onResume empties both slots once RETURN_INTENT_FROM_EDITOR has been raised.
 */
package com.bramerel.blender.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wamslib.WAMSActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends WAMSActivity implements View.OnClickListener {

    /**
     * Request codes that also tell onActivityResult which slot to fill and name its file,
     * cropped1.png or cropped2.png, so a repeated pick replaces only its own slot's file.
     */
    static final int PICK_IMAGE_ONE = 1, PICK_IMAGE_TWO = 2;
    /** The cropped square photos that EditorActivity blends; it deletes both files when it closes. */
    public static String imageOnePath, imageTwoPath;
    /** Set by EditorActivity when it closes: its files are gone, so both slots start afresh. */
    public static boolean RETURN_INTENT_FROM_EDITOR;

    ImageView imageOne, imageTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imageOne = findViewById(R.id.image_one);
        imageOne.setOnClickListener(this);
        imageTwo = findViewById(R.id.image_two);
        imageTwo.setOnClickListener(this);
        findViewById(R.id.blend_button).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (RETURN_INTENT_FROM_EDITOR) {
            // The flag is cleared at once because onResume also runs after every picker result;
            // left set, it would wipe each newly chosen photo.
            RETURN_INTENT_FROM_EDITOR = false;
            imageOnePath = imageTwoPath = null;
            imageOne.setImageResource(R.drawable.photo_one);
            imageTwo.setImageResource(R.drawable.photo_two);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_one:
            case R.id.image_two:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, v.getId() == R.id.image_one ? PICK_IMAGE_ONE : PICK_IMAGE_TWO);
                break;
            case R.id.blend_button:
                if (imageOnePath != null && imageTwoPath != null) {
                    startActivity(new Intent(this, EditorActivity.class));
                } else {
                    Toast.makeText(this, getString(R.string.choose_two_photos), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Uri, leaves the slot as it was.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Bitmap photo;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            photo = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("MainActivity", "could not read " + data.getData(), e);
            return;
        }
        if (photo == null) return;
        // The centred square, no wider than CROPPED_DIMENSION, is what the editor blends.
        int side = Math.min(photo.getWidth(), photo.getHeight());
        // Example: a 640×400 photo gives side 400 and a square from x=120, y=0; with
        // CROPPED_DIMENSION 320 it is then scaled to 320×320.
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        // Squares at or under the limit keep their size, so a 100-pixel square stays 100×100
        // rather than being enlarged.
        if (side > SplashActivity.CROPPED_DIMENSION) {
            square = Bitmap.createScaledBitmap(square, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, true);
        }
        File file = new File(getFilesDir(), "cropped" + requestCode + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("MainActivity", "could not write " + file, e);
            return;
        }
        // Paths change only after the PNG is written, so a failed read or write keeps the slot's
        // earlier path and picture.
        if (requestCode == PICK_IMAGE_ONE) {
            imageOnePath = file.getPath();
            imageOne.setImageBitmap(square);
        } else {
            imageTwoPath = file.getPath();
            imageTwo.setImageBitmap(square);
        }
    }
}
