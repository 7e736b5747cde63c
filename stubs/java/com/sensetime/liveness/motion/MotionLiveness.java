// Stand-in for the SenseTime motion liveness SDK (com.sensetime.liveness.motion), whose face-liveness engine is native
// code: the liveness screen. With no engine it takes one photo of the face through the camera app
// (MediaStore.ACTION_IMAGE_CAPTURE, the picture it returns) and keeps it as JPEG in ImageManager as the check's image; the app's server then judges
// it. RESULT_OK when a photo was taken; otherwise RESULT_CANCELED with "result_sdk_error_code"
// (ERROR_CAMERA_UNAVAILABLE when no camera app answers, ERROR_CANCELED when the user backs out).
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MotionLiveness extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageManager.getInstance().setImageResult(null);
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        try {
            if (capture.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            finishWith(RESULT_CANCELED, "ERROR_CAMERA_UNAVAILABLE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        byte[] image = resultCode == RESULT_OK ? readPhoto(data) : null;
        if (image == null || image.length == 0) {
            finishWith(RESULT_CANCELED, "ERROR_CANCELED");
            return;
        }
        List<byte[]> images = new ArrayList<byte[]>();
        images.add(image);
        ImageManager.getInstance().setImageResult(images);
        finishWith(RESULT_OK, null);
    }

    /** The picture the camera app returned, as a bitmap extra "data" or as a content URI. */
    private byte[] readPhoto(Intent data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Object picture = data.getExtras() == null ? null : data.getExtras().get("data");
        if (picture instanceof Bitmap) {
            ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 95, out);
            return out.toByteArray();
        }
        if (data.getData() == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(data.getData());
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private void finishWith(int resultCode, String errorCode) {
        Intent result = new Intent();
        if (errorCode != null) {
            result.putExtra("result_sdk_error_code", errorCode);
        }
        setResult(resultCode, result);
        finish();
    }
}
