/*
 * Sends one unregistration request for a module MAC off the UI thread while a cancelable progress
 * dialog is shown. doInBackground calls unregister, which sends the request without an address
 * and, whenever the first response byte is 3, reads an IP address from the reply and sends the
 * request again there. The first byte of the final reply becomes the result code, or -1 on an I/O
 * or security failure. onPostExecute closes the dialog, sets the callback's flag to true for codes
 * 1 and 2 and to false otherwise, then runs the callback on the UI thread.
 */
package pl.bralelix.android.mobilekpd2.async_tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.utils.GcmHelper;
import pl.bralelix.android.mobilekpd2.utils.HexUtils;
import pl.bralelix.android.mobilekpd2.views.ProgressDialog;
import pl.bralelix.satellites.notify.NotifyServerCommands;

/**
 * Asynchronous task that informs notification server that this device doesn't need to receive push notifications from specified module.
 */
public class NotifServerUnregistrationAT extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "NotifServerUnregistrati";
    private final Context context;

    public static final String UNREG_TAG = "UNREG";

    private final byte[] mac;

    /**
     * Stays null when dialog creation in onPreExecute fails, which is why onPostExecute checks it.
     */
    private ProgressDialog waitingDialog;

    private final NotifATCallback continueCallback;

    public NotifServerUnregistrationAT(final Context context, String modMac, NotifATCallback continueRunnable) {
        this.context = context;
        this.continueCallback = continueRunnable;
        //Convert MAC string into byte[].
        this.mac = HexUtils.toByteArray(String.format("%-16s", modMac).replace(" ", "0"));
        // %-16s pads the string on the right with spaces to at least 16 characters, and replace
        // turns every space into '0', so "1A2B" becomes "1A2B000000000000". Longer strings are not
        // truncated, so any result other than 8 bytes is rejected here.
        if(this.mac.length != 8)
            throw new IllegalArgumentException("MAC converted to bytes should be 8-bytes long, get " + mac.length + " bytes.");

    }

    @Override
    protected void onPreExecute() {
        // Failures are swallowed so the task still runs; the dialog may then be null or never
        // shown.
        try {
            waitingDialog = new ProgressDialog(context, R.style.myDialogTheme);
            waitingDialog.setCancelable(true);
            waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, and AsyncTask then skips
                    // onPostExecute, so the callback is not run.
                    NotifServerUnregistrationAT.this.cancel(true);
                }
            });
            waitingDialog.setIndeterminate(true);
            waitingDialog.setTitle(R.string.Pushe_SynchronizowanieUstawienNotyfikacji);
            waitingDialog.setMessage(context.getString(R.string.Pushe_NotyfikacjeBedaZsynchronizowanePrzyPolaczeniuZInternetem));
            waitingDialog.show();
        } catch (RuntimeException ex) {
            //Showing the dialog may fail; the task goes on without it.
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Log.d(TAG, "Unregistering central from receiving push notifications.");
        Integer resultCode;
       try {
            byte[] response = unregister();
            Log.d(UNREG_TAG, "response[0] == " + response[0]);
           // The byte is sign-extended, so codes range from -128 to 127.
           resultCode = (int) response[0];
        } catch (IOException | GeneralSecurityException e) {
            // -1 is treated by onPostExecute like any other code except 1 and 2.
            resultCode = -1;
        }
        return resultCode;
    }


    private byte[] unregister() throws GeneralSecurityException, IOException {
        return unregister(null);
    }


    /**
     * With a null address the address-less command overload is used; each redirect adds one
     * recursion level, so the returned reply never starts with 3.
     */
    private byte[] unregister(InetSocketAddress inetSocketAddress) throws GeneralSecurityException, IOException {
        int serverAuthCode = 1;
        // The device key is the GCM registration id for the configured sender id.
        String devKey = new GcmHelper(context).getRegistrationId(context.getString(R.string.gcm_defaultSenderId));
        byte[] response;

        if (inetSocketAddress == null)
            response = NotifyServerCommands.unregister(mac, serverAuthCode, devKey);
        else
            response = NotifyServerCommands.unregister(mac, serverAuthCode, devKey, inetSocketAddress);

        Log.e(UNREG_TAG, "response[0] == " + response[0]);
        Log.d(TAG, "Response: " + Arrays.toString(response));

        if (response[0] == 3) {// server points to another address, retry there


            byte ipOffset = 1;
            // Bytes 1 to 4 of the reply hold the IPv4 address, e.g. reply {3, 10, 0, 0, 5} gives
            // ipBytes {10, 0, 0, 5}; the port comes from NotifyUtil.
            byte[] ipBytes = Arrays.copyOfRange(response, ipOffset, ipOffset + NotifyUtil.IP_LENGTH);
            InetSocketAddress serv = NotifyUtil.getServerInetSocketAddress(ipBytes);
            response = unregister(serv);
        }
        return response;
    }



    @Override
    protected void onPostExecute(Integer resultCode) {
        try {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        } catch (WindowManager.BadTokenException e) {
            //The window may no longer be valid; nothing to do then.
        }
        // Because redirects are resolved in unregister, the code here is never 3; -1 and every
        // other code count as failure and show a no-connection toast.
        if (resultCode == 1 || resultCode == 2) {
            continueCallback.setSynchr(true);
        } else {
            continueCallback.setSynchr(false);
            Toast.makeText(context, R.string.Pushe_BrakPolaczenia, Toast.LENGTH_SHORT).show();
        }
        // The callback runs on both paths, always after its flag has been set.
        continueCallback.run();
    }
}
