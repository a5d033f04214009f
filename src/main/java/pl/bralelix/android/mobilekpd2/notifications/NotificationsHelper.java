/*
 * Turns push messages into Android notifications, one channel and icon per event class taken from
 * EventResources. A message naming a known panel by its mac is also stored through greenDAO: one
 * NotificationEntity row per profile, with a MessageEntity row per message linked to it. Such a
 * message is shown under that row's id, so the panel's newer message replaces its older one, and a
 * tap goes to NotifClickBroadcastReceiver. Any other message gets a new negative id and no tap
 * action. Channels are created again before each notification, and the clear methods delete the
 * notification rows of one profile id.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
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
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.notifications.dao.MessageEntity;
import pl.bralelix.android.mobilekpd2.notifications.dao.NotificationEntity;
import pl.bralelix.android.mobilekpd2.notifications.dao.NotificationEntityDao;
import pl.bralelix.android.mobilekpd2.notifications.dao.ProfileEntity;
import pl.bralelix.android.mobilekpd2.receiver.NotifClickBroadcastReceiver;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.satellites.notify.PushConfiguration;

/**
 * Shows the notifications pushed by the notification server, one channel per event class, and
 * clears the notifications cached in the database.
 */
public class NotificationsHelper implements INotificationsHelper {

    private final Context context;
    private final INotificationsDbHelper dbHelper;
    /**
     * Counts down from -1, so unstored messages get ids -1, -2, -3 and so on. Each gets its own
     * notification instead of replacing the one before.
     */
    private int nextNotificationId = -1;

    public NotificationsHelper(@NonNull Context context, @NonNull INotificationsDbHelper dbHelper) {
        // Only the application context is kept, so the helper, which is used from outside any
        // activity, keeps no activity alive.
        this.context = context.getApplicationContext();
        this.dbHelper = dbHelper;
    }

    /**
     * Channels exist from API 26; creating an existing channel again only updates its name.
     */
    public void createNotificationChannels() {
        // Channels exist only from API 26; below that NotificationCompat ignores the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // the alarms' children (violations, restorals) get their own channels too
        for (int code = PushConfiguration.CLASS_ALARMS; code <= PushConfiguration.CLASS_OTHER; code++) {
            // Each code is mapped to its channel id, channel name resource and icon. show() uses
            // the same mapping, so every class it can receive in this range has a channel.
            EventResources.ForNotifications.EventClass eventClass = EventResources.ForNotifications.getEventClass(code);
            manager.createNotificationChannel(new NotificationChannel(eventClass.getNotificationChannelID(),
                    context.getString(eventClass.getNotificationChannelName()), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @Override
    public void showNotification(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        // Every value in the bundle, including the event type itself, becomes one line of the
        // text, in the bundle's key order.
        for (String key : bundle.keySet()) {
            text.append(text.length() == 0 ? "" : "\n").append(bundle.get(key));
        }
        // A non-numeric "eventType" makes Integer.parseInt throw NumberFormatException, so nothing
        // is shown.
        show(text.toString(), eventClassCode(bundle.getString("eventType")));
    }

    /**
     * The message names its panel under "mac" and its event class under "eventType"; the text is
     * the notification body or the data's "text1".."text3". A message of a known panel is kept in
     * the database, one Android notification per panel, and a tap opens the app at that panel.
     */
    public void showNotification(@NonNull RemoteMessage message) {
        Map<String, String> data = message.getData();
        String text = message.getBody();
        if (text == null) {
            StringBuilder texts = new StringBuilder();
            for (String key : new String[]{"text1", "text2", "text3"}) {
                if (data.get(key) != null) {
                    texts.append(texts.length() == 0 ? "" : "\n").append(data.get(key));
                }
            }
            // Only the texts that are present are joined. With none of text1..text3 the text is
            // empty.
            text = texts.toString();
        }
        int eventClassCode = eventClassCode(data.get("eventType"));
        String mac = data.get("mac");
        // The panel is found by its mac in the profiles model's cache. Either a missing mac or an
        // unknown one gives a plain notification without storage or tap action.
        ProfileEntity profile = mac == null ? null : IntegraApp.getInstance().getProfilesModel().getProfileCachedEntity(mac);
        if (profile == null) {
            show(text, eventClassCode);
            return;
        }
        NotificationEntityDao notificationDao = dbHelper.getDaoSession().getNotificationEntityDao();
        // unique() expects at most one row per profile. The row is created on the first message
        // and reused afterwards.
        NotificationEntity notification = notificationDao.queryBuilder()
                .where(NotificationEntityDao.Properties.ProfileId.eq(profile.getId())).unique();
        if (notification == null) {
            notification = new NotificationEntity(null, profile.getId());
            // The insert writes the new row id back into the entity, so getId() is set for the
            // lines below.
            notificationDao.insert(notification);
        }
        MessageEntity entity = new MessageEntity();
        // eventClassCode has already parsed this value above, so it is numeric by now.
        entity.setEventType(data.get("eventType") == null ? null : Integer.valueOf(data.get("eventType")));
        // The stored texts are the shown text split into lines; for example, "A\nB" gives ["A",
        // "B"].
        entity.setTexts(text.split("\n"));
        entity.setNotificationId(notification.getId());
        dbHelper.getDaoSession().getMessageEntityDao().insert(entity);

        Intent click = new Intent(context, NotifClickBroadcastReceiver.class)
                .putExtra(MainActivity.ACTION, MainActivity.Action.CONNECT_SOME_PROFILE.name())
                .putExtra(MainActivity.LOCAL_ID, profile.getLocalId());
        // The request code is the profile's local id, so each profile has its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras. Android requires FLAG_IMMUTABLE or
        // FLAG_MUTABLE from API 31.
        show(text, notification.getId().intValue(), PendingIntent.getBroadcast(context, profile.getLocalId(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), eventClassCode);
    }

    /** A message without an event type is shown as 'other'. */
    private static int eventClassCode(String eventType) {
        // For example, "3" gives class 3.
        return eventType == null ? PushConfiguration.CLASS_OTHER : Integer.parseInt(eventType);
    }

    private void show(String text, int eventClassCode) {
        // Post-decrement: this message takes the current value and the next one gets a value lower
        // by one.
        show(text, nextNotificationId--, null, eventClassCode);
    }

    private void show(String text, int id, PendingIntent onClick, int eventClassCode) {
        // On API 26 and later Android drops a notification whose channel does not exist, so the
        // channels are ensured first.
        createNotificationChannels();
        EventResources.ForNotifications.EventClass eventClass =
                EventResources.ForNotifications.getEventClass(eventClassCode);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, eventClass.getNotificationChannelID())
                .setSmallIcon(eventClass.getDrawableRes())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(onClick)
                .setAutoCancel(true);
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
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
        // The delete runs directly in SQL on the notification table. Entities already loaded into
        // the session stay in its identity scope.
        dbHelper.getDaoSession().getNotificationEntityDao().queryBuilder()
                .where(NotificationEntityDao.Properties.ProfileId.eq((long) clientDataLocalId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** A profile's row is keyed by its local id (ProfilesModel.validateSharedMacs). */
    @Override
    public void clearCachedNotificationsForProfile(int profileLocalId) {
        // This is the same delete as clearCachedNotifications. The int is widened to long to match
        // the ProfileId column.
        dbHelper.getDaoSession().getNotificationEntityDao().queryBuilder()
                .where(NotificationEntityDao.Properties.ProfileId.eq((long) profileLocalId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
