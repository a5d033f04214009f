/*
 * Holds the data map and notification body of a Firebase RemoteMessage, read once at construction;
 * the body is null when the message carries no notification part.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import java.util.Optional;

import java.util.Map;

public class RemoteMessage {

    private Map<String, String> data;
    private String body;

    public RemoteMessage(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        this.data = remoteMessage.getData();
        this.body =
                Optional.ofNullable(remoteMessage.getNotification())
                    .map(n -> n.getBody())
                    .orElse(null);
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getBody() {
        return body;
    }

}
