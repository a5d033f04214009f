package pl.bralelix.android.mobilekpd2.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.notifications.dao.NotificationEntityDao;
import pl.bralelix.satellites.notify.PushConfiguration;

/**
 * Shows the notifications pushed by the notification server, one channel per event class, and
 * clears the notifications cached in the database.
 */
public class NotificationsHelper implements INotificationsHelper {

    private final Context context;
    private final INotificationsDbHelper dbHelper;
    private int nextNotificationId = 1;

    public NotificationsHelper(@NonNull Context context, @NonNull INotificationsDbHelper dbHelper) {
        this.context = context.getApplicationContext();
        this.dbHelper = dbHelper;
    }

    /**
     * Channels exist from API 26; creating an existing channel again only updates its name.
     */
    public void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        for (EventResources.ForNotifications.EventClass eventClass : EventResources.ForNotifications.getEventClasses()) {
            manager.createNotificationChannel(new NotificationChannel(eventClass.getNotificationChannelID(),
                    context.getString(eventClass.getNotificationChannelName()), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @Override
    public void showNotification(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String key : bundle.keySet()) {
            text.append(text.length() == 0 ? "" : "\n").append(bundle.get(key));
        }
        show(text.toString());
    }

    public void showNotification(@NonNull RemoteMessage message) {
        if (message.getBody() != null) {
            show(message.getBody());
        } else {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                text.append(text.length() == 0 ? "" : "\n").append(entry.getValue());
            }
            show(text.toString());
        }
    }

    private void show(String text) {
        createNotificationChannels();
        EventResources.ForNotifications.EventClass eventClass =
                EventResources.ForNotifications.getEventClass(PushConfiguration.CLASS_OTHER);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, eventClass.getNotificationChannelID())
                .setSmallIcon(eventClass.getDrawableRes())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true);
        try {
            NotificationManagerCompat.from(context).notify(nextNotificationId++, builder.build());
        } catch (SecurityException e) {
            // POST_NOTIFICATIONS not granted: nothing is shown.
        }
    }

    /**
     * The shown notifications carry no profile, so all of them are closed.
     */
    @Override
    public void closeActiveNotifications(Profile profile) {
        NotificationManagerCompat.from(context).cancelAll();
    }

    @Override
    public void clearCachedNotifications(int clientDataLocalId) {
        dbHelper.getDaoSession().getNotificationEntityDao().deleteByKey((long) clientDataLocalId);
    }

    @Override
    public void clearCachedNotificationsForProfile(int profileLocalId) {
        dbHelper.getDaoSession().getNotificationEntityDao().queryBuilder()
                .where(NotificationEntityDao.Properties.ProfileId.eq(profileLocalId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
