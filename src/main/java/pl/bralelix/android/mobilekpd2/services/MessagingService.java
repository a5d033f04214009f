/*
 * Runs the Firebase messaging service and adds static helpers for the state of Google Play
 * services. The push token lives in a static field that setToken, getToken_2 and onNewToken all
 * share. When the token refreshes, it is cached and also passed to
 * NotificationsUtils.updateAllProfilesNotifications. Each incoming message is wrapped in the app's
 * own RemoteMessage type and given to the notifications helper to show. showServicesIssueDialog
 * turns an availability status that is not a success into an alert.
 */
package pl.bralelix.android.mobilekpd2.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.NotificationsUtils;

public class MessagingService extends FirebaseMessagingService {

    /**
     * This is null until a token is set or fetched. onNewToken and a successful fetch in
     * getToken_2 both overwrite it.
     */
    private static String token;

    private static final Logger logger = LoggerFactory.getLogger(MessagingService.class);

    public static boolean isMessagingServiceAvailable(Context context) {
        // Every status other than SUCCESS counts as unavailable, including the updating state.
        return getServicesAvailability(context) == ConnectionResult.SUCCESS;
    }

    public static int getServicesAvailability(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public static void setToken(String token) {
        MessagingService.token = token;
    }

    /**
     * Returns the cached token if present; otherwise asks Firebase once and caches the result.
     * Where Firebase is not set up in this process, the token is the literal string "null" too.
     */
    public static Single<String> getToken_2(Context context) {
        if (token != null) {
            return Single.just(token);
        }

        // Single.create waits until someone subscribes before it asks for the token. So while the
        // cache is empty, each subscription makes its own getToken request. An error thrown while
        // subscribing, such as a failing FirebaseMessaging.getInstance, is recorded to Crashlytics
        // before it becomes "null".
        return Single.<String>create(emitter -> FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // isComplete is true for success, failure and cancellation, so the Single
                    // always emits. For a failed task, getResult throws; the exception is caught
                    // and recorded, and the token keeps its old null value.
                    if (task.isComplete()) {
                        try {
                            token = task.getResult();
                        } catch (RuntimeException e) {
                            CrashlyticsUtils.recordException(e);
                        }
                        logger.info("Current GMS token: {}", token);
                        // The text "null" is emitted instead of a real null because an RxJava
                        // Single cannot emit null.
                        emitter.onSuccess(token != null ? token : "null");
                    }
                })).doOnError(CrashlyticsUtils::recordException).onErrorReturnItem("null");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger.info("service started");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        logger.info("New GMS token: {}", token);

        // The token is cached before profiles are updated, so a later getToken_2 returns it
        // without asking Firebase.
        MessagingService.token = token;

        // The cast assumes the application class is IntegraApp, and it throws ClassCastException
        // otherwise.
        NotificationsUtils.updateAllProfilesNotifications(
                (IntegraApp) getApplication(),
                token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        logger.info("Received RemoteMessage from: {}, data: {}", remoteMessage.getFrom(), remoteMessage.getData());

        // Any RuntimeException from the cast, the wrapping or the display is logged and recorded,
        // and it does not escape the service.
        try {
            ((IntegraApp) getApplication()).getNotificationsHelper().showNotification(
                    new pl.bralelix.android.mobilekpd2.notifications.RemoteMessage(remoteMessage)
            );
        } catch (RuntimeException exception) {
            logger.error(exception.getMessage(), exception);
            CrashlyticsUtils.recordException(exception);
        }
    }

    /**
     * Only the five listed statuses build a message. SUCCESS and any other code leave the message
     * null, so no dialog is shown.
     */
    public static void showServicesIssueDialog(@NonNull final Context context, int status, Runnable action) {
        String message = null;
        switch (status) {
            case ConnectionResult.SERVICE_MISSING:
                message = context.getString(R.string.EdycjaProfilu_BrakGooglePlayServices);
                break;
            case ConnectionResult.SERVICE_UPDATING:
                // For SERVICE_UPDATING, the status is queried again and the library's own error
                // text is shown. The action is posted to the main handler one second later,
                // whether or not the user dismisses the dialog.
                message = GoogleApiAvailability.getInstance().getErrorString(
                        MessagingService.getServicesAvailability(context));
                IntegraApp.getInstance().getMainHandler().postDelayed(action, TimeUnit.SECONDS.toMillis(1));
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = context.getString(R.string.EdycjaProfilu_WymaganaAktualizacjaGooglePlayServices);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = context.getString(R.string.EdycjaProfilu_ZablokowaneGooglePlayServices);
                break;
            case ConnectionResult.SERVICE_INVALID:
                message = context.getString(R.string.EdycjaProfilu_NiepoprawneGooglePlayServices);
                break;
        }

        if (message != null) {
            // The dialog has no buttons; setCancelable(true) lets the back key close it.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(true)
                    .show();
        }
    }
}
