/*
 * Independent static helpers: dispatch to the main thread through one shared main-looper handler,
 * system lookups for the status bar height and connectivity, a JSON syntax check, a one-button
 * dialog, and reading a key/value xml resource into an ordered map. Apart from that handler the
 * helpers share no state, and none of them calls another.
 */
package pl.bralelix.android.mobilekpd2.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.XmlRes;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once on the main thread, otherwise posts the action to it.
     */
    public static void runOnUiThread(@NonNull Runnable action) {
        // Comparing loopers tells whether the caller is on the main thread. There the action runs
        // synchronously before this returns; from other threads it is queued and runs later, in
        // posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * The status bar height from the system dimension, 0 when the system has none.
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        // getIdentifier returns 0 when no such resource exists. The check maps that to a height of
        // 0 instead of looking up id 0, which would throw.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isInternetConnectionActive(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, and a network that exists but is not connected all
        // give false.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isJsonValid(String json) {
        try {
            // Only the syntax is checked and the parsed tree is discarded, so any well-formed JSON
            // value passes, whatever its shape.
            JsonParser.parseString(json);
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    /**
     * Shows a dialog with the message and an OK button.
     */
    public static void alert(@NonNull Context context, @StringRes int message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Reads an xml resource of &lt;entry key="..."&gt;value&lt;/entry&gt; elements into a map, in
     * document order.
     */
    public static Map<String, String> getHashMapResource(@NonNull Context context, @XmlRes int resId) {
        Map<String, String> map = new LinkedHashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            String key = null;
            // For <entry key="a">1</entry>, the start tag stores key a, the text event puts a→1,
            // and the end tag clears the key, so text outside an entry is never stored. An entry
            // without a key attribute leaves key null and is skipped. A repeated key keeps its
            // first position in the order but takes the last value.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("entry")) {
                    key = parser.getAttributeValue(null, "key");
                } else if (event == XmlPullParser.TEXT && key != null) {
                    map.put(key, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    key = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A malformed resource is recorded, and the entries read before the error are still
            // returned.
            CrashlyticsUtils.recordException(e);
        } finally {
            // Closed in finally so the parser is released on both the normal and the error path.
            parser.close();
        }
        return map;
    }
}
