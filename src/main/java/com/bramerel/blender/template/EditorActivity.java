/*
 * Shows two photos blended into one image, lets the user cycle through seven blend modes and pick
 * a frame overlay, and saves or shares the composed layout. onCreate calls initialize, which loads
 * both images from paths held in MainActivity, scales any that is narrower than
 * SplashActivity.CROPPED_DIMENSION, and renders the first blend. The fx buttons change currentFx
 * and re-render, and list taps change the frame. Leaving after a save, or after confirming the
 * dialog, sets MainActivity.RETURN_INTENT_FROM_EDITOR. When an interstitial is shown under the
 * Back action, the activity finishes only once onInterstitialClose receives that action.
 */
package com.bramerel.blender.template;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramerel.blender.template.adapters.ItemsAdapterRecycle;
import com.bramerel.blender.template.customComponents.CustomDialog;
import com.bramerel.blender.template.helpers.Helper;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class EditorActivity extends WAMSActivity implements View.OnClickListener, ItemsAdapterRecycle.RecyclerViewClickListener {

    public static final int SHARE_REQUEST_CODE = 3000;
    /**
     * Index of the blend mode used by BlendImages, kept in 0..6 by the fx buttons, which wrap
     * around at both ends.
     */
    int currentFx=0;
    RecyclerView recyclerView;
    ItemsAdapterRecycle itemsAdapterRecycle;
    ImageView shareButton, saveButton, backButton, frameHolder, fxButton,fxPrevButton, fxNextButton, imageViewForBlending ;
    RelativeLayout imageHolder, BannerHolder;
    /**
     * Static so the dismiss listeners can read the dialog's answer; a value of 1 makes them delete
     * the images and leave. It is reset to 0 in initialize so an answer from an earlier editor
     * session does not carry over.
     */
    public static int dialogCloseResponse=0;
    public ProgressDialog pDialog;
    /**
     * Becomes true in saveImage; while false, leaving asks for confirmation through a dialog
     * instead of leaving at once.
     */
    boolean imageSaved;


    /**
     * imageOne is the base that BlendImages draws on, and imageTwo is laid over it through a
     * shader.
     */
    Bitmap imageOne, imageTwo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        initialize();

    }

    public void initialize(){

        BannerHolder = findViewById(R.id.BannerHolder);
        imageHolder = findViewById(R.id.layout_for_image);
        frameHolder = findViewById(R.id.image_view_for_frame);

        //RecyclerView holder
        recyclerView = findViewById(R.id.image_list_recycler);
        // The activity is passed both as context and as click listener, so item taps arrive in
        // recyclerViewListClicked.
        itemsAdapterRecycle = new ItemsAdapterRecycle(this, this );
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setAdapter(itemsAdapterRecycle);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        //buttons
        fxButton = findViewById(R.id.fx_button);
        fxPrevButton = findViewById(R.id.fx_prev_button);
        fxPrevButton.setOnClickListener(this);
        fxNextButton = findViewById(R.id.fx_next_button);
        fxNextButton.setOnClickListener(this);
        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        imageViewForBlending = findViewById(R.id.image_view_for_blending);


        // images
        imageOne = BitmapFactory.decodeFile(MainActivity.imageOnePath);
        // Only the width is checked, and the result is square: a 400x600 image on a
        // 1080-pixel-wide screen becomes 1080x1080. Images at least as wide as the screen keep
        // their size.
        if(imageOne.getWidth()<SplashActivity.CROPPED_DIMENSION){
            imageOne= Bitmap.createScaledBitmap(imageOne, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
        }
        imageTwo= BitmapFactory.decodeFile(MainActivity.imageTwoPath);
        if(imageTwo.getWidth()<SplashActivity.CROPPED_DIMENSION){

            imageTwo = Bitmap.createScaledBitmap(imageTwo, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
        }

        dialogCloseResponse=0;
        currentFx=0;
        BlendImages();

    }

    /**
     * Position 0 clears the frame; any other position n loads the drawable named frame plus n, so
     * position 3 loads frame3, scaled to the square crop size.
     */
    public void setFrame(int position){
        if(position>0) {
            Bitmap frame;
            String frameName = "frame" + String.valueOf(position);
            int frameId = getResources().getIdentifier(frameName, "drawable", getPackageName());
            frame = BitmapFactory.decodeResource(getResources(), frameId);
            frame = Bitmap.createScaledBitmap(frame, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
            frameHolder.setImageBitmap(frame);
        }else{
            // Resource id 0 removes the current image from the view.
            frameHolder.setImageResource(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Same logic as the back button case in onClick; the two must be kept in step.
        if(imageSaved){
            MainActivity.RETURN_INTENT_FROM_EDITOR=true;
            // A false return means no ad was shown, so the activity finishes here; otherwise
            // onInterstitialClose finishes it when the Back ad closes.
            if(!WAMS.getInstance().showInterstitial(this, getString(R.string.Back),this))
                finish();
        }else {
            final CustomDialog cd = new CustomDialog(this, 1);
            // The listener runs on any dismissal, and only a response of 1 deletes the images and
            // leaves; any other value keeps the user in the editor.
            cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (EditorActivity.dialogCloseResponse == 1) {
                        MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                        new DeleteFiles().execute();
                    }
                }
            });
            cd.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_share:
                shareImage();
                break;
            case R.id.button_save:
                saveImage();
                break;
            case R.id.button_back:
                if(imageSaved){
                    MainActivity.RETURN_INTENT_FROM_EDITOR=true;
                    if(!WAMS.getInstance().showInterstitial(this, getString(R.string.Back),this))
                        finish();
                } else {
                    final CustomDialog cd = new CustomDialog(this, 1);
                    cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (EditorActivity.dialogCloseResponse == 1) {
                                MainActivity.RETURN_INTENT_FROM_EDITOR=true;
                                new DeleteFiles().execute();
                            }
                        }
                    });
                    cd.show();
                }
                break;
            case R.id.fx_prev_button:
                // Previous wraps from 0 to 6 and next wraps from 6 to 0; these bounds must match
                // the cases in BlendImages.
                if(currentFx>0){
                    currentFx--;
                }else{
                    currentFx=6;
                }
                BlendImages();
                break;
            case R.id.fx_next_button:
                if(currentFx<6){
                    currentFx++;
                }else{
                    currentFx=0;
                }
                BlendImages();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The interstitial is shown when the share chooser returns, whatever the result code.
        if (requestCode == SHARE_REQUEST_CODE) {
            WAMS.getInstance().showInterstitial(EditorActivity.this, getString(R.string.SaveShare),EditorActivity.this);
        }
    }

    /**
     * Uses Pictures on FROYO and later and DCIM before, then has Helper.SavePic store the composed
     * imageHolder view in a folder named after the app. It then deletes the cropped input files
     * and sets imageSaved so that back no longer asks for confirmation. The bitmaps stay in
     * memory, so fx changes still render after the files are gone.
     */
    public  void saveImage(){
        File path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }

        Helper.SavePic(path.getAbsolutePath()+File.separator+getString(R.string.app_name), imageHolder, this);
        Toast.makeText(this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
        deleteCroppedImages();
        imageSaved=true;
        WAMS.getInstance().showInterstitial(EditorActivity.this, getString(R.string.SaveShare),EditorActivity.this);

    }

    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The image is inserted into the media store so that other apps get a content Uri.
        // insertImage returns null on failure, and so does this then. The JPEG bytes
        // written to the stream above are never used.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "", "");
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Temporarily enables the view's drawing cache with a transparent background and builds it. It
     * then copies the cached bitmap so the result stays valid after the cache is destroyed, and
     * restores the view's earlier cache flag and background colour. Returns null when no cache
     * could be built.
     */
    private Bitmap getViewBitmap(View v) {

        v.clearFocus();
        v.setPressed(false);

        final boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        final int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built earlier with a non-transparent background must be discarded so it is
        // rebuilt transparent.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        final Bitmap cacheBitmap = v.getDrawingCache();

        if (cacheBitmap == null) {
            return null;
        }

        final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }


    /**
     * Inserts the rendered imageHolder into the media store and sends its content Uri through a
     * chooser. The request code lets onActivityResult show the interstitial on return, and nothing
     * is sent if insertion failed.
     */
    public void shareImage(){
        Uri imageUri = getImageUri(this, getViewBitmap(imageHolder));
        if (imageUri == null) return;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivityForResult(Intent.createChooser(shareIntent,getString(R.string.select_app_to_share)),SHARE_REQUEST_CODE);
    }

    /**
     * Called on save and, off the main thread, by DeleteFiles before leaving.
     */
    public void deleteCroppedImages(){
        Helper.deleteImageFile(this,MainActivity.imageOnePath);
        Helper.deleteImageFile(this,MainActivity.imageTwoPath);

    }


    /**
     * Copies imageOne into a mutable ARGB_8888 bitmap, then fills an imageOne-sized rectangle with
     * imageTwo as a shader at alpha 135 of 255, about 53 percent. The Porter-Duff mode comes from
     * currentFx: 0 ADD, 1 DARKEN, 2 LIGHTEN, 3 MULTIPLY, 4 OVERLAY, 5 SCREEN, 6 SRC_ATOP. A new
     * result bitmap is allocated on every call.
     */
    public void BlendImages(){
        Bitmap result = imageOne.copy(Bitmap.Config.ARGB_8888, true);
        final Paint p = new Paint();
        switch(currentFx){
            case 0:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                break;
            case 1:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                break;
            case 2:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case 3:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                break;
            case 4:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                break;
            case 5:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                break;
            case 6:
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
        }

        p.setAlpha(135);

        // CLAMP repeats imageTwo's edge pixels wherever imageTwo is smaller than imageOne.
        BitmapShader shader =new BitmapShader(imageTwo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        p.setShader(shader);
        Canvas c = new Canvas();
        c.setBitmap(result);
        c.drawBitmap(imageOne, 0, 0, null);
        c.drawRect(0, 0, imageOne.getWidth(), imageOne.getHeight(), p);
        imageViewForBlending.setImageBitmap(result);
        System.gc();

    }


    @Override
    public void recyclerViewListClicked(View v, int position) {
        Log.v("ITEM_CLICK_TEST", "clicked on "+position);
        setFrame(position);

    }

    @Override
    public void onInterstitialClose(String actionId) {
        // Only the Back interstitial finishes the activity; closing the SaveShare one leaves the
        // user in the editor.
        if(actionId.equalsIgnoreCase(getString(R.string.Back))){
            finish();
        }
    }

    @Override
    public void onWAMSBannerReady(String actionID) {

        // The banner replaces whatever the holder showed before, and nothing changes when
        // addBanner returns null.
        View banner = WAMS.getInstance().addBanner(this,getString(R.string.Banner));
        if(banner!=null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    /**
     * Deletes the cropped images on a background thread behind a non-cancelable progress dialog.
     * On the main thread it then dismisses that dialog and leaves through the Back interstitial,
     * or finishes directly if none was shown. The activity's pDialog field holds the dialog so
     * onPostExecute can dismiss the one created in onPreExecute.
     */
    class DeleteFiles extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute(){

            super.onPreExecute();
            pDialog = new ProgressDialog(EditorActivity.this);
            pDialog.setMessage("Going back...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog != null)
            {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                pDialog = null;
            }
            if(!WAMS.getInstance().showInterstitial(EditorActivity.this,getString(R.string.Back),EditorActivity.this))
                finish();
        }


        @Override
        protected String doInBackground(Integer... params) {
            deleteCroppedImages();
            return null;
        }
    }
}
