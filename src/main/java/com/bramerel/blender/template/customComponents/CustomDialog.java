package com.bramerel.blender.template.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.bramerel.blender.template.EditorActivity;
import com.bramerel.blender.template.R;

/**
 * Asks whether to leave the editor without saving, the one type (1) the editor shows. Yes sets
 * EditorActivity.dialogCloseResponse to 1; both buttons dismiss the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public CustomDialog(Context context, int type) {
        super(context);
        // This must come before setContentView; Android throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        findViewById(R.id.dialog_yes).setOnClickListener(this);
        findViewById(R.id.dialog_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_yes) {
            // No leaves dialogCloseResponse as it was.
            EditorActivity.dialogCloseResponse = 1;
        }
        dismiss();
    }
}
