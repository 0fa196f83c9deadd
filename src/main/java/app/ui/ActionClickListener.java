/*
 * Runs the scanner's buttons, with each listener instance bound to one code. Choosing an image
 * launches a picker for a result, the flash button flips the activity's flag and applies it, and
 * the close button finishes the scanner.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.client.main.ui.activity.CameraActivity;

/** The scanner's buttons: 0 picks an image to decode, 1 toggles the flash, 2 closes the scanner. */
public final class ActionClickListener implements View.OnClickListener {
    public final CameraActivity activity;
    public final int code;

    public ActionClickListener(CameraActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (code) {
            case 0:
                // CameraActivity.onActivityResult reads a document URI, which ACTION_GET_CONTENT returns.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 100 comes back, with the picked image, to the activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 100);
                break;
            case 1:
                // The flag is flipped before toggleFlash is called.
                activity.flashOn = !activity.flashOn;
                activity.toggleFlash();
                break;
            case 2:
                activity.finish();
                break;
        }
    }
}
