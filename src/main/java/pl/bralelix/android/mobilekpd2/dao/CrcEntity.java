/*
 * Immutable pairing of a CrcField with its integer value; toString prints both parts.
 */
package pl.bralelix.android.mobilekpd2.dao;

import androidx.annotation.NonNull;

import pl.bralelix.integra.model.CrcField;

public class CrcEntity {
    public final CrcField type;
    public final int value;

    public CrcEntity(CrcField crc, int value) {
        this.type = crc;
        this.value = value;
    }

    public CrcEntity(int typeIndex, int value) {
        // typeIndex is a CrcField ordinal, so 1 selects the second constant; an index outside
        // values() throws.
        this(CrcField.values()[typeIndex], value);
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + type + " value=" + value + " ]";
    }
}
