/*
 * Base for numbered panel elements that carry an enabled flag and a name, which falls back to a
 * localized default built from the element number. Renames go through setName, which fires a
 * PROP_NAME change only when the value really changes. equals and hashCode cover the number, the
 * enabled flag and the name, while equals2 matches on class and number alone.
 */
package pl.bralelix.integra.model;

import java.text.MessageFormat;

import pl.bralelix.integra.NbBundle;
import java.util.Objects;

public abstract class ControlPanelElement extends ObjectModel {
    private static final long serialVersionUID = 1L;
    public static final String PROP_NAME = "name";

    /**
     * Stays "-" when no resource name is given or the bundle returns null, and name then remains
     * null until setName is called.
     */
    private String defaultName = "-";
    protected final int number;
    protected boolean enabled;
    protected String name;

    public ControlPanelElement(int number, String resourceName) {
        this.number = number;
        this.enabled = true;
        if (resourceName != null) {
            String resName = NbBundle.getMessage(ControlPanelElement.class, resourceName);
            if (resName != null) {
                // The bundle text is used as a MessageFormat pattern whose first argument is the
                // element number, formatted with the default locale's digit grouping.
                this.defaultName = MessageFormat.format(resName, number);
                this.name = this.defaultName;
            }
        }
    }

    public abstract String getTypeAsString();

    public final int getNumber() {
        return number;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDefaultName() {
        return defaultName;
    }

    /**
     * Returns just the name while it still equals the default; otherwise it prefixes the default,
     * e.g. default "Zone 3" and name "Door" give "Zone 3 - Door".
     */
    public String getFullName() {
        if (defaultName.equals(this.name)) {
            return name;
        }
        return defaultName + " - " + name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null or empty input resets the name to the default, so clearing a custom name still
        // fires a change event.
        if (name == null || name.length() == 0) {
            name = defaultName;
        }
        final String oldValue = this.name;
        final String newValue = name;
        if (!Objects.equals(oldValue, newValue)) {
            this.name = newValue;
            fire(ControlPanelElement.PROP_NAME, oldValue, newValue);
        }
    }

    /**
     * Built from the same three fields as equals, so renaming or disabling an element changes its
     * hash.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + this.number;
        hash = 97 * hash + (this.enabled ? 1 : 0);
        hash = 97 * hash + Objects.hashCode(this.name);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ControlPanelElement other = (ControlPanelElement) obj;
        if (this.number != other.number) {
            return false;
        }
        if (this.enabled != other.enabled) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        return true;
    }

    /**
     * Compares only class and number, ignoring enabled and name, so two copies of the same slot
     * match even after one was renamed.
     */
    public boolean equals2(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ControlPanelElement other = (ControlPanelElement) obj;
        if (this.number != other.number) {
            return false;
        }
        return true;
    }
}
