/*
 * Looks up localized message strings in a Bundle resource in the package of a given class, caching
 * each loaded ResourceBundle, and can format them with MessageFormat.
 */
package pl.bralelix.integra;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class NbBundle {

    private static final HashMap<String, ResourceBundle> bundles = new HashMap<>();

    public static String getMessage(Class type, String value) {

        return getMessage(type, value, Locale.getDefault());
    }

    public static String getFormatMessage(Class type, String value, Object... args) {

        return MessageFormat.format(getMessage(type, value, Locale.getDefault()), args);
    }

    public static String getMessage(Class type, String value, Locale locale) {
        // For a class in pl.bralelix.integra this yields pl/bralelix/integra/Bundle. The cache key
        // adds the three-letter language, so locales that differ only in country share one entry.
        String bundleName = type.getPackage().getName().replace(".", "/") + "/Bundle";
        String key = bundleName + "_" + locale.getISO3Language();
        ResourceBundle resourceBundle = bundles.get(key);

        if (resourceBundle == null) {
            resourceBundle = ResourceBundle.getBundle(bundleName, locale);
            bundles.put(key, resourceBundle);
        }
        return resourceBundle.getString(value);
    }
}
