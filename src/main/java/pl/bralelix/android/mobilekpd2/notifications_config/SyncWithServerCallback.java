/*
 * Reads the per-task results from the notifications server and sets the client data's
 * synchronisation flag. It may also clear its push configuration or report a missing MAC/id pair.
 * Subclasses supply onPerformed, which runs after normal handling, and onMacAndIdPairNotFound,
 * which replaces it when a pair is missing on a task other than 0. Context and client data are
 * fixed at construction and used for toasts and state updates.
 */
package pl.bralelix.android.mobilekpd2.notifications_config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.notifications.IClientData;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsServerHelper;

/**
 * A callback that updates the synchronisation state of the client data from the results of the
 * notifications server tasks.
 */
public abstract class SyncWithServerCallback extends NotificationsServerHelper.BasicCallback {
    private static final String TAG = "SyncWithServerCallb..";

    private final Context context;
    private final IClientData clientData;

    /**
     * The constructor.
     *
     * @param context        current context
     * @param clientData the clientData
     */
    public SyncWithServerCallback(@NonNull Context context, @NonNull IClientData clientData) {
        this.context = context;
        this.clientData = clientData;
    }

    @Override
    public void onFinished(@NonNull HashMap<Integer, NotificationsServerHelper.ServerAsyncTask.Result> results) {
        // With no results there is nothing to check, so the data counts as synchronised and the
        // empty loop falls through to onPerformed.
        if (results.isEmpty()) {
            clientData.setIsSynchronisedWithNotifyServer(true);
        }
        // only the first non-null result is evaluated
        forEachResult:
        for (Integer taskType : results.keySet()) {
            NotificationsServerHelper.ServerAsyncTask.Result taskResult = results.get(taskType);
            if (taskResult == null) continue;
            switch (taskResult.resultCode) {
                // A failed task marks the data unsynchronised without looking at per-client
                // results.
                case -1:
                    clientData.setIsSynchronisedWithNotifyServer(false);
                    break forEachResult;
                case -2:
                case 0:
                    // Looks up this client's own outcome. Every inner case below either leaves the
                    // loop or returns, so control never falls into the outer default.
                    NotificationsServerHelper.ServerAsyncTask.ResultByProfile resultByProfile = taskResult.resultByClientData.get(clientData);
                    switch (resultByProfile.resultCode) {
                        case 1:
                            clientData.setIsSynchronisedWithNotifyServer(true);
                            break forEachResult;
                        case 4:
                            clientData.setIsSynchronisedWithNotifyServer(true);
                            // Task 0 only records success. Other tasks also wipe the stored push
                            // configuration and tell the user notifications are unavailable.
                            if (taskType != 0) {
                                clientData.getPushConfiguration().clear();
                                Toast.makeText(context, R.string.Pushe_PowiadomieniaNiedostepneNaCentrali, Toast.LENGTH_SHORT).show();
                            }
                            break forEachResult;
                        // Falls through to case 0, so an error is logged and then treated as not
                        // synchronised.
                        case -1:
                            Throwable throwable = resultByProfile.throwable;
                            Log.e(TAG, throwable.getMessage(), throwable);
                        case 0:
                            clientData.setIsSynchronisedWithNotifyServer(false);
                            break forEachResult;
                        case 2:
                            // Example: {0: task code 0, client code 2} sets synchronised and calls
                            // onPerformed. {1: task code 0, client code 2} takes the else branch.
                            if (taskType == 0) {
                                clientData.setIsSynchronisedWithNotifyServer(true);
                            } else {
                                onMacAndIdPairNotFound();
                                Toast.makeText(context, R.string.Pushe_NieZnalezionoParyMacId, Toast.LENGTH_SHORT).show();
                                // Returning here skips onPerformed, so only onMacAndIdPairNotFound
                                // reports this outcome.
                                return;
                            }
                            break forEachResult;
                        default:
                            break forEachResult;
                    }
                // Any other task code ends the loop without changing the synchronisation flag.
                default:
                    break forEachResult;
            }
        }
        // Reached after every path except the missing-pair return above.
        onPerformed();
    }

    /**
     * A callback executed either in case that the send data was successfully synchronised with notifications server
     * or the synchronisation with the notifications server was not necessary.
     */
    public abstract void onPerformed();

    protected abstract void onMacAndIdPairNotFound();
}
