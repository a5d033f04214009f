package pl.bralelix.android.mobilekpd2.notifications_config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.notifications.IClientData;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsServerHelper;
import pl.bralelix.android.mobilekpd2.views.ProgressDialog;
import pl.bralelix.satellites.ImeiDeviceId;

/**
 * A callback for check of compatibility between the id and MAC address (or IMEI) attributed to the
 * notification client.
 */
public abstract class CheckMacAndIdCallback extends NotificationsServerHelper.BasicCallback {

    private static final String TAG = "CheckMacAndIdCallback";
    private final Context context;
    private final IClientData clientData;
    private ProgressDialog waitingDialog;

    /**
     * The constructor.
     *
     * @param context        current context
     * @param clientData the clientData
     */
    protected CheckMacAndIdCallback(@NonNull Context context, @NonNull IClientData clientData) {
        this.context = context;
        this.clientData = clientData;
    }

    @Override
    public void onStart() {
        // onFinished dismisses this dialog in its default branch, so onStart must run first or
        // waitingDialog is null there.
        waitingDialog = new ProgressDialog(context, R.style.myDialogTheme);
        waitingDialog.setCancelable(false);
        waitingDialog.setIndeterminate(true);
        waitingDialog.setTitle(clientData.getDeviceId() instanceof ImeiDeviceId
                ? R.string.Pushe_WalidacjaImeiIId
                : R.string.Pushe_WalidacjaMacIId);
        waitingDialog.show();
    }

    @Override
    public void onFinished(@NonNull HashMap<Integer, NotificationsServerHelper.ServerAsyncTask.Result> results) {
        // Assumes the results hold an entry under key 2; only that task's result is read.
        NotificationsServerHelper.ServerAsyncTask.Result taskResult = results.get(2);
        switch (taskResult.resultCode) {
            // A cancellation is only reported, and neither onNonInvalid nor onMacAndIdPairNotFound
            // is called.
            case -2:
                dismissWaitingDialog();
                Crashlytics.getInstance().core.logException(new Throwable("Checking macOrImei and id cancelled but there is no such interface to cancel it!!!"));
                break;
            case -1:
                // The per-client result is not read, and the synchronisation flag is left as it
                // was.
                dismissWaitingDialog();
                onNonInvalid();
                break;
            default:

                // Assumes the map holds an entry for this clientData object.
                NotificationsServerHelper.ServerAsyncTask.ResultByProfile resultByProfile = taskResult.resultByClientData.get(clientData);

                // An IllegalArgumentException from dismiss is swallowed so the result below is
                // still handled.
                dismissWaitingDialog();
                switch (resultByProfile.resultCode) {
                    case -1:
                        Throwable throwable = resultByProfile.throwable;
                        Log.e(TAG, throwable.getMessage(), throwable);
                        // an error is logged and then treated like an approved access
                    case 0:
                    // Both codes mark the data as synchronised and then continue to onNonInvalid.
                    case 1:
                        clientData.setIsSynchronisedWithNotifyServer(true);
                        break;
                    case 2:
                        onMacAndIdPairNotFound();
                        Toast.makeText(context, clientData.getDeviceId() instanceof ImeiDeviceId
                                ? R.string.Pushe_NieZnalezionoParyImeiId
                                : R.string.Pushe_NieZnalezionoParyMacId, Toast.LENGTH_SHORT).show();
                        // Returning here skips onNonInvalid; this is the only per-client code that
                        // does so.
                        return;
                    case 4:
                        // The data is marked unsynchronised and its push configuration cleared,
                        // yet onNonInvalid still runs below.
                        clientData.setIsSynchronisedWithNotifyServer(false);
                        clientData.getPushConfiguration().clear();
                        Toast.makeText(context, R.string.Pushe_PowiadomieniaNiedostepneNaCentrali, Toast.LENGTH_SHORT).show();
                        break;
                    // Other codes leave the flag unchanged and still reach onNonInvalid.
                    default:
                        break;
                }
                onNonInvalid();
                break;
        }
    }

    private void dismissWaitingDialog() {
        try {
            waitingDialog.dismiss();
        } catch (IllegalArgumentException e) {
            //I'm here just to catch weird stacktrace
        }
    }

    /**
     * A callback executed when the check finished without finding the MAC (or IMEI) and id pair invalid.
     */
    protected abstract void onNonInvalid();

    /**
     * A callback executed when the server did not find the MAC (or IMEI) and id pair.
     */
    protected abstract void onMacAndIdPairNotFound();
}
