/*
 * Gets one picture, either from a Uri given by the caller or from a camera app started for a
 * result. It decodes the picture with QrCodeUtils and ends through finishWith, which turns decoded
 * text into RESULT_OK and anything else into RESULT_CANCELED.
 */
package pl.bralelix.android.mobilekpd2.qr_code;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import pl.bralelix.android.mobilekpd2.utils.QrCodeUtils;

/**
 * Reads one QR code and returns its text as the "SCAN_RESULT" extra with RESULT_OK, or
 * RESULT_CANCELED when none is read. The picture comes from the device's camera app (asked for a
 * still picture), or from the "IMAGE" (Uri) extra when the caller already has one.
 */
public class ScanningQrCodeActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGE = "IMAGE";
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // On recreation the camera request started on first creation is still pending and its
            // result arrives in onActivityResult, so starting it again would open a second camera.
            return;
        }
        Uri image = getIntent().getParcelableExtra(EXTRA_IMAGE);
        if (image != null) {
            finishWith(readQrCode(image));
            return;
        }
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to take a picture, the activity ends at once as cancelled.
        if (takePicture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePicture, REQUEST_PICTURE);
        } else {
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        // Without an output Uri the camera app returns a small thumbnail Bitmap in the "data"
        // extra; it is taken only on RESULT_OK.
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        // Some camera apps return a content Uri instead of the thumbnail; that Uri is then loaded
        // and decoded whatever the result code.
        if (picture == null && data != null && data.getData() != null) {
            finishWith(readQrCode(data.getData()));
        } else {
            finishWith(picture != null ? QrCodeUtils.readQrCodeFromImage(picture) : null);
        }
    }

    private String readQrCode(Uri image) {
        try {
            return QrCodeUtils.readQrCodeFromImage(MediaStore.Images.Media.getBitmap(getContentResolver(), image));
        } catch (IOException e) {
            return null;
        }
    }

    private void finishWith(String text) {
        // A null text covers no picture, no decoded code and a load failure alike.
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
