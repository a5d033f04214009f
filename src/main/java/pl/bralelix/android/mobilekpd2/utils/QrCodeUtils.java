package pl.bralelix.android.mobilekpd2.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;

import pl.bralelix.android.mobilekpd2.PermissionsHelper;
import pl.bralelix.android.mobilekpd2.QrCode;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ScanningQrCodeHelper;

/**
 * Reading QR codes: scanning with the camera, decoding a picture, and turning the text into the
 * QR data class a screen expects.
 */
public final class QrCodeUtils {

    public interface OnQrCodeParsedCallback<T extends QrCode> {
        void onQrCodeParsed(@NonNull T data);
    }

    private QrCodeUtils() {
    }

    /**
     * Opens the scanner once the camera permission is given; the text comes back to the activity
     * under requestCode as the "SCAN_RESULT" extra.
     */
    public static void tryScanQrCode(@NonNull PermissionsHelper permissionsHelper, @NonNull Activity activity, int requestCode) {
        ScanningQrCodeHelper.tryScanQrCode(permissionsHelper, activity, requestCode);
    }

    /**
     * Hands the text read as the given class to the callback when it is that class's JSON with
     * the fields it needs; otherwise tells the user the QR code is wrong.
     */
    public static <T extends QrCode> void tryParseQrCodeData(@NonNull Context context, @NonNull String contents,
                                                             @NonNull Class<T> type, @NonNull OnQrCodeParsedCallback<T> callback) {
        T data = null;
        try {
            data = new Gson().fromJson(contents, type);
        } catch (JsonSyntaxException ignored) {
        }
        if (data != null && data.isPartiallyValid()) {
            callback.onQrCodeParsed(data);
        } else {
            Toast.makeText(context, R.string.EdycjaProfilu_NiepoprawnyQrKod, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The text of the QR code in the picture, or null when it holds none.
     */
    @Nullable
    public static String readQrCodeFromImage(@NonNull Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        try {
            return new QRCodeReader().decode(binaryBitmap).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }
}
