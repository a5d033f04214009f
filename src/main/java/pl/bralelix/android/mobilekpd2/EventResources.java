/*
 * Maps alarm-system event class codes to display resources under two separate numbering schemes.
 * ForEventsHistory turns codes 0 to 7 into a color, an icon and a name through parallel switch
 * statements, with a fallback for any other code. ForNotifications builds a fixed two-level tree
 * of EventClass constants (codes 1 to 7, with 2 and 3 nested under 1). It hands out the first
 * level as a list and looks up single nodes by code. Its set helpers compare code selections after
 * dropping the nested codes 2 and 3, so only first-level choices count.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class EventResources {

    public static class ForEventsHistory {

        /**
         * Returns an actual ARGB color rather than a resource id; codes outside 0 to 7 fall back
         * to white.
         */
        @ColorInt
        public static int getRgbColor(int eventClassCode,
                               @NonNull Context context) {
            switch (eventClassCode) {
                case 0:
                    return ContextCompat.getColor(context, R.color.event_zone_alarm);
                case 1:
                    return ContextCompat.getColor(context, R.color.event_alarm);
                case 2:
                    return ContextCompat.getColor(context, R.color.event_arm);
                case 3:
                    return ContextCompat.getColor(context, R.color.event_bypass);
                case 4:
                    return ContextCompat.getColor(context, R.color.event_access);
                case 5:
                    return ContextCompat.getColor(context, R.color.event_trouble);
                case 6:
                    return ContextCompat.getColor(context, R.color.event_user);
                case 7:
                    return ContextCompat.getColor(context, R.color.event_system);
            }
            return ContextCompat.getColor(context, R.color.white);
        }

        @DrawableRes
        public static int getDrawableResource(int eventClassCode) {
            // Codes 0 and 1 share the bell icon. Unknown codes return 0, which is not a drawable
            // id, so callers need to treat 0 as "no icon".
            switch (eventClassCode) {
                case 0:
                case 1:
                    return R.drawable.bell_circle_fill_multicolor;
                case 2:
                    return R.drawable.eye_circle_fill_multicolor;
                case 3:
                    return R.drawable.xmark_circle_fill_multicolor;
                case 4:
                    return R.drawable.key_circle_fill_multicolor;
                case 5:
                    return R.drawable.exclamationmark_triangle_circle_fill_multicolor;
                case 6:
                    return R.drawable.person_circle_fill_multicolor;
                case 7:
                    return R.drawable.globe_circle_fill_multicolor;
            }
            return 0;
        }

        @StringRes
        public static int getName(int eventClassCode) {
            // Uses the same code numbering as the two methods above; unknown codes return 0
            // instead of a string resource.
            switch (eventClassCode) {
                case 0:
                    return R.string.Zdarzenia_AlarmyZWejsc;
                case 1:
                    return R.string.Zdarzenia_InneAlarmy;
                case 2:
                    return R.string.Zdarzenia_ZalWylCzuwania;
                case 3:
                    return R.string.Zdarzenia_Blokady;
                case 4:
                    return R.string.Zdarzenia_KontrolaDostepu;
                case 5:
                    return R.string.Zdarzenia_Awarie;
                case 6:
                    return R.string.Zdarzenia_FunkcjeUzytkownika;
                case 7:
                    return R.string.Zdarzenia_ZdarzeniaSystemowe;
            }
            return 0;
        }

    }

    public static class ForNotifications {

        /**
         * A marker annotation with no members, labeling ints that hold notification event class
         * codes.
         */
        @interface ClassCode {
        }

        /**
         * One node of the notification class tree, holding a code, name, icon, color, priority and
         * child nodes. Children are fixed at construction, so a parent can only reference nodes
         * that already exist.
         */
        public static class EventClass {

            @Priority
            final int priority;

            @ClassCode
            public final int eventClassCode;
            @StringRes
            public final int nameRes;
            public final EventClass[] children;

            @DrawableRes
            private final int drawableRes;
            @ColorRes
            public final int colorRes;

            private EventClass(@ClassCode int eventClassCode, @StringRes int nameRes, @DrawableRes int drawableRes,
                               @ColorRes int colorRes) {
                // Short form for leaf classes, which get priority 0 and an empty children array.
                this(eventClassCode, nameRes, drawableRes, colorRes, 0, new EventClass[0]);
            }

            private EventClass(@ClassCode int eventClassCode, @StringRes int nameRes, @DrawableRes int drawableRes,
                               @ColorRes int colorRes, @Priority int priority, @NonNull EventClass[] children) {
                this.eventClassCode = eventClassCode;
                this.nameRes = nameRes;
                this.children = children;
                this.drawableRes = drawableRes;
                this.colorRes = colorRes;
                this.priority = priority;
            }

            @ColorInt
            public int getColor(Context context) {
                return ContextCompat.getColor(context, colorRes);
            }

            @ClassCode
            public int getEventClassCode() {
                return eventClassCode;
            }

            @StringRes
            public int getNameRes() {
                return nameRes;
            }

            public EventClass[] getChildren() {
                return children;
            }

            @DrawableRes
            public int getDrawableRes() {
                return drawableRes;
            }

            @ColorRes
            public int getColorRes() {
                return colorRes;
            }

            @Priority
            public int getPriority() {
                return priority;
            }

            /**
             * The channel id is built from the code; for example, code 4 gives
             * "notification_channel_id_4". Changing either the prefix or a code therefore produces
             * a different channel id.
             */
            public String getNotificationChannelID() {
                return "notification_channel_id_" + eventClassCode;
            }

            /**
             * The channel name reuses the class's name resource.
             */
            @StringRes
            public int getNotificationChannelName() {
                return nameRes;
            }
        }

        /**
         * A marker annotation with no members, labeling ints that hold a priority value; the
         * classes below use 2 and 0.
         */
        public @interface Priority {
        }

        /**
         * Violations (code 2) and restorals (code 3) appear only as children of the alarms class,
         * and getEventClasses does not return them directly.
         */
        private static final EventClass EVENT_VIOLATIONS =
                new EventClass(
                        2,
                        R.string.Pushe_Naruszenia,
                        R.drawable.circle_fill_multicolor,
                        R.color.event_zone_alarm,
                        2,
                        new EventClass[0]);

        private static final EventClass EVENT_RESTORALS =
                new EventClass(
                        3,
                        R.string.Pushe_Powroty,
                        R.drawable.checkmark_circle_fill_multicolor,
                        R.color.event_zone_alarm,
                        2,
                        new EventClass[0]);

        // Declared after its children so that they are already initialized here
        private static final EventClass EVENT_ALARMS =
                new EventClass(
                        1,
                        R.string.Pushe_Alarmy,
                        R.drawable.bell_circle_fill_multicolor,
                        R.color.event_zone_alarm,
                        2,
                        new EventClass[]{EVENT_VIOLATIONS, EVENT_RESTORALS});

        /**
         * The remaining first-level classes use the short constructor, so they have priority 0 and
         * no children.
         */
        private static final EventClass EVENT_ARMING_AND_DISARMING =
                new EventClass(
                        4,
                        R.string.Pushe_UzbrajanieRozbrajanie,
                        R.drawable.eye_circle_fill_multicolor,
                        R.color.event_arm);

        private static final EventClass EVENT_BYPASSES =
                new EventClass(
                        5,
                        R.string.Pushe_ZalaczeniaWyjsc,
                        R.drawable.xmark_circle_fill_multicolor,
                        R.color.event_bypass);

        private static final EventClass EVENT_DIAGNOSTICS =
                new EventClass(
                        6,
                        R.string.Pushe_AwarieRestarty,
                        R.drawable.exclamationmark_triangle_circle_fill_multicolor,
                        R.color.event_trouble);

        private static final EventClass EVENT_OTHER =
                new EventClass(
                        7,
                        R.string.Pushe_Pozostale,
                        R.drawable.globe_circle_fill_multicolor,
                        R.color.event_system);

        /**
         * Lists only the five first-level classes, in this fixed order. Arrays.asList builds a new
         * fixed-size list on each call, so add or remove on the result throws.
         */
        public static Collection<EventClass> getEventClasses() {
            return Arrays.asList(
                    EVENT_ALARMS,
                    EVENT_ARMING_AND_DISARMING,
                    EVENT_BYPASSES,
                    EVENT_DIAGNOSTICS,
                    EVENT_OTHER);
        }

        @NonNull
        public static EventClass getEventClass(int eventClassCode) {
            // Code 7 and every unknown code fall through to EVENT_OTHER, so the result is never
            // null; code 0, for example, also gives the other-events class.
            switch (eventClassCode) {
                case 1:
                    return EVENT_ALARMS;
                case 2:
                    return EVENT_VIOLATIONS;
                case 3:
                    return EVENT_RESTORALS;
                case 4:
                    return EVENT_ARMING_AND_DISARMING;
                case 5:
                    return EVENT_BYPASSES;
                case 6:
                    return EVENT_DIAGNOSTICS;
                default:
                    return EVENT_OTHER;
            }
        }

        /**
         * True when the codes hold a first-level class; the alarms' children alone count as none.
         */
        public static boolean isAnyActive(@NonNull Collection<Integer> eventClassCodes) {
            return !effectiveCodes(eventClassCodes).isEmpty();
        }

        /**
         * Compares the selections as sets after dropping codes 2 and 3, so order, duplicates and
         * nested codes are ignored. For example, old [1, 2] and new [3, 1] both reduce to {1} and
         * yield false, while [4] against [] yields true.
         */
        public static boolean isEffectiveDifference(@NonNull Collection<Integer> oldCodes, @NonNull Collection<Integer> newCodes) {
            return !effectiveCodes(oldCodes).equals(effectiveCodes(newCodes));
        }

        /**
         * Copies the codes into a new HashSet, so the caller's collection is left unchanged.
         */
        private static java.util.Set<Integer> effectiveCodes(@NonNull Collection<Integer> eventClassCodes) {
            java.util.Set<Integer> codes = new java.util.HashSet<>(eventClassCodes);
            removeNonFirstLevelEventClassCodes(codes);
            return codes;
        }

        /**
         * Changes the given collection in place, so it must support remove. Elements are unboxed
         * for the comparison, so a null element throws NullPointerException.
         */
        public static void removeNonFirstLevelEventClassCodes(@NonNull Collection<Integer> collection) {
            // Violations and restorals are children of the alarms class
            for (Integer i : new ArrayList<>(collection)) {
                if (i == 2 || i == 3) {
                    // Iterating over a copy lets elements be removed from the original without a
                    // ConcurrentModificationException. Because the argument is an Integer, remove
                    // resolves to remove(Object), not removal by index. Each duplicate 2 or 3 in a
                    // list is dropped by its own pass of the loop.
                    collection.remove(i);
                }
            }
        }
    }
}
