/*
 * Handles importing profile data from QR codes. tryScanQrCode asks for the camera permission
 * through PermissionsHelper and then starts ScanningQrCodeActivity for a result.
 * tryParseQrCodeData turns the scanned text into a QrCodeData and passes it to a callback. The
 * text is first read as JSON. If Gson rejects it and the text is hex, a password dialog is shown,
 * the MD5 digest of the password becomes the AES key, and the decrypted UTF-8 text goes through
 * the same JSON and device check. The callback can therefore run at once or later from the dialog.
 */
package pl.bralelix.android.mobilekpd2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import pl.bralelix.android.mobilekpd2.cryptography.AesCryptographer;
import pl.bralelix.android.mobilekpd2.qr_code.ScanningQrCodeActivity;
import pl.bralelix.android.mobilekpd2.utils.HexUtils;

public class ScanningQrCodeHelper {
    /**
     * Nothing is returned here; the scan result reaches the given activity's onActivityResult
     * under requestCode when ScanningQrCodeActivity finishes.
     */
    public static void tryScanQrCode(@NonNull PermissionsHelper permissionsHelper, @NonNull Activity activity, int requestCode) {
        permissionsHelper.getPermissions(new PermissionsHelper.Callbacks() {
            @Override
            public void onPermissionsGranted() {
                Intent intent = new Intent(activity, ScanningQrCodeActivity.class);
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onPermissionsDenied() {
                Toast.makeText(activity, R.string.BrakUprawnien, Toast.LENGTH_SHORT).show();
            }

            // The rationale dialog has only an OK button, and the permission is requested again
            // only when OK is pressed.
            @Override
            public void onShouldShowRequestPermissionRationale(@NonNull Runnable onRequestPermission) {
                new AlertDialog.Builder(activity, R.style.myDialogTheme)
                        .setTitle(R.string.EdycjaProfilu_QrKod)
                        .setMessage(R.string.EdycjaProfilu_RacjonalizacjaUprawnienDlaQrKodow)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> onRequestPermission.run())
                        .show();
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    public interface OnQrCodeDataParsedCallback {
        void onQrCodeDataParsed(@NonNull QrCodeData qrCodeData);
    }

    /**
     * A JsonSyntaxException thrown from onQrCodeDataParsed is what selects the encrypted path;
     * JSON that parses is checked and delivered without any dialog.
     */
    public static void tryParseQrCodeData(@NonNull Context context, @NonNull String qrCodeDataString, @NonNull OnQrCodeDataParsedCallback callback) {
        try {
            onQrCodeDataParsed(qrCodeDataString, callback, context);
        } catch (JsonSyntaxException e) {
            // Text that is neither JSON nor hex gets the EdycjaProfilu_NiepoprawnyQrKod toast and
            // no dialog.
            if (!HexUtils.validate(qrCodeDataString)) {
                Toast.makeText(context, R.string.EdycjaProfilu_NiepoprawnyQrKod, Toast.LENGTH_SHORT).show();
            } else {
                LinearLayout passwordInputView = (LinearLayout) View.inflate(context, R.layout.dialog_password, null);
                TextInputLayout passwordTextInputLayout = (TextInputLayout)passwordInputView.findViewById(R.id.passwordTextInputLayout);
                passwordTextInputLayout.setHint(null);
                EditText passwordEditText = passwordTextInputLayout.getEditText();
                // If the layout's TextInputLayout has no EditText, no dialog is shown at all.
                if (passwordEditText != null) {
                    passwordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

                    Editable passwordEditable = passwordEditText.getText();

                    final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.myDialogTheme)
                            .setTitle(R.string.EdycjaProfilu_HasloDoQrKodu)
                            .setView(passwordInputView)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> onQrCodePasswordApproved(context, passwordEditable.toString(), qrCodeDataString, callback, dialog))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                            .create();

                    // Enter in the field approves the password the same way as the positive
                    // button, and passes the AlertDialog so that it is dismissed afterwards.
                    passwordEditText.setOnKeyListener(new Keyboard.OnEnterKeyListener() {
                        @Override
                        protected void onEnterKey(View v) {
                            onQrCodePasswordApproved(context, passwordEditable.toString(), qrCodeDataString, callback, alertDialog);
                        }
                    });

                    alertDialog.show();
                }
            }
        }
    }

    /**
     * JsonSyntaxException is left to propagate: tryParseQrCodeData takes it as a sign of encrypted
     * data, and onQrCodePasswordApproved takes it as a wrong password. A null or empty device is
     * accepted. Any other device must match QrCodeData.Device.INTEGRA ignoring case (for example
     * "integra" passes); otherwise a toast is shown and the callback is not called.
     */
    private static void onQrCodeDataParsed(@NonNull String qrCodeDataString, @NonNull OnQrCodeDataParsedCallback callback, Context context) {
        final QrCodeData qrCodeData = new Gson().fromJson(qrCodeDataString, QrCodeData.class);
        if (!TextUtils.isEmpty(qrCodeData.getDevice()) && !QrCodeData.Device.INTEGRA.toString().equalsIgnoreCase(qrCodeData.getDevice())) {
            Toast.makeText(context, R.string.EdycjaProfilu_NiepoprawnyQrKod, Toast.LENGTH_SHORT).show();
        } else {
            callback.onQrCodeDataParsed(qrCodeData);
        }
    }

    /**
     * messageId stays 0 on success, and also when onQrCodeDataParsed shows its own device toast.
     * The dialog is closed in finally, whether or not decryption and parsing succeed. A
     * BadPaddingException and a JSON failure share one message because decrypting with the wrong
     * key can cause either.
     */
    private static void onQrCodePasswordApproved(@NonNull Context context, @NonNull String password, @NonNull String qrCodeDataString, @NonNull OnQrCodeDataParsedCallback callback, @NonNull DialogInterface dialog) {
        int messageId = 0;
        try {
            String decodedQrCodeDataString = decodeQrCodeDataString(qrCodeDataString, password);
            onQrCodeDataParsed(decodedQrCodeDataString, callback, context);
        }
        catch (JsonSyntaxException | BadPaddingException e) {
            messageId = R.string.EdycjaProfilu_NiepoprawneHasloQrKody;
        } catch (NoSuchAlgorithmException e) {
            messageId = R.string.NiespodziewanyBlad;
        } catch (IllegalBlockSizeException e) {
            // This exception concerns the length of the data rather than the password, so the
            // NiepoprawnyQrKod message is used.
            messageId = R.string.EdycjaProfilu_NiepoprawnyQrKod;
        } finally {
            dialog.dismiss();
        }

        if (messageId != 0)
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The hex text becomes the ciphertext bytes. The MD5 of the password, whose bytes come from
     * getBytes() in the platform default charset, gives a 16-byte key for AesCryptographer. For
     * example, 64 hex digits give 32 ciphertext bytes.
     */
    @NonNull
    private static String decodeQrCodeDataString(@NonNull String dataString, @NonNull String password) throws NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
        byte[] data = HexUtils.toByteArray(dataString);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(password.getBytes());
        byte[] decryptionKey = md5.digest();
        byte[] decryptedData =  new AesCryptographer(decryptionKey).decrypt(data);
        return  new String(decryptedData, StandardCharsets.UTF_8);
    }
}
