/*
 * Push-notification filter made of two sets of numbers, partitions and event classes. It is
 * compared by value, can be copied, and can be parcelled: both sets are written as serializables
 * and read back in the same order. toIntArrayPartition packs partitions 1 to 32 into four 8-bit
 * masks.
 */
package pl.bralelix.android.mobilekpd2;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.HashSet;

public class PushConfiguration implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which Parcelable requires.
     */
    public static final Parcelable.Creator<PushConfiguration> CREATOR = new Parcelable.Creator<PushConfiguration>() {
        @Override
        public PushConfiguration createFromParcel(Parcel in) {
            return new PushConfiguration(in);
        }

        @Override
        public PushConfiguration[] newArray(int size) {
            return new PushConfiguration[size];
        }
    };
    /**
     * The sets are public and mutable, so callers edit their contents in place; clear empties
     * both.
     */
    public final HashSet<Integer> partitionNumbers = new HashSet<>();
    public final HashSet<Integer> eventClasses = new HashSet<>();

    @SuppressWarnings("unchecked")
    PushConfiguration(Parcel in) {
        // The read order must match writeToParcel, partitions first and then event classes; a null
        // read makes addAll throw NullPointerException.
        partitionNumbers.addAll((HashSet<Integer>) in.readSerializable());
        eventClasses.addAll((HashSet<Integer>) in.readSerializable());
    }

    public PushConfiguration() {
    }

    /**
     * Copies the contents of both sets, so later edits to one instance do not affect the other.
     */
    public PushConfiguration(@NonNull PushConfiguration pushConfiguration) {
        this.partitionNumbers.addAll(pushConfiguration.partitionNumbers);
        this.eventClasses.addAll(pushConfiguration.eventClasses);
    }

    @NonNull
    public int[] toIntArrayPartition() {
        // Bit j of element i stands for partition i*8+j+1; for example, partitions {1, 10} give
        // [1, 2, 0, 0]. Numbers outside 1 to 32 are ignored.
        final int[] intArrayPartitionConfiguration = new int[4];
        for (int i = 0; i < intArrayPartitionConfiguration.length; i++) {
            for (int j = 0; j < 8; j++) {
                final int number = i * 8 + j + 1;
                if (partitionNumbers.contains(number)) {
                    intArrayPartitionConfiguration[i] = intArrayPartitionConfiguration[i] | (1 << j);

                }
            }
        }
        return intArrayPartitionConfiguration;
    }

    @Override
    public boolean equals(Object o) {
        // Compares both sets in the same way hashCode combines them, so equal objects hash alike.
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            PushConfiguration that = (PushConfiguration) o;
            if (!partitionNumbers.equals(that.partitionNumbers)) {
                return false;
            }
            return eventClasses.equals(that.eventClasses);

        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = partitionNumbers.hashCode();
        result = 31 * result + eventClasses.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(partitionNumbers);
        dest.writeSerializable(eventClasses);
    }

    public void clear() {
        partitionNumbers.clear();
        eventClasses.clear();
    }
}
