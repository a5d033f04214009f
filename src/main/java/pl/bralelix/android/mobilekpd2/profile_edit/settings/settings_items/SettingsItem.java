/*
 * The common base of every settings row. The label and long description are fixed when the row is
 * built, while the value, enabled flag and validator can change. The constructors are
 * package-private, so every subclass must live in this package.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items;

import androidx.annotation.NonNull;

public abstract class SettingsItem {

    protected boolean enabled = true;

    protected final String label;
    private String value;

    /**
     * The default validator returns null for every input.
     */
    private Validator validator = v -> null;

    private final String longDescription;

    /**
     * The long description may be null, and the two-argument constructor always passes null.
     */
    SettingsItem(String label, String value, String longDescription) {
        this.label = label;
        this.value = value;
        this.longDescription = longDescription;
    }

    SettingsItem(String label, String value) {
        this(label, value, null);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Validator getValidator() {
        return validator;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public interface Validator {
        /**
         * Callers must pass a non-null string, as the annotation requires. The result is a String,
         * and the default validator returns null.
         */
        String valid(@NonNull String string);
    }
}
