/*
 * Names the CRC slots a panel tracks for its configuration blocks and maps them onto the panel's
 * collections. set stores one received CRC in the matching collection. checkCRC compares a map of
 * CRCs with the panel's stored values. Declaration order fixes the iteration order of the TreeSet
 * that checkCRC returns.
 */
package pl.bralelix.integra.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public enum CrcField {
    PARTITIONS, ZONES, EXPANDERS, OUTPUTS, TIMERS,
    PHONES, ADMINS, USERS_1, USERS_31, USERS_61, USERS_91, USERS_121, USERS_151, USERS_181, USERS_211,
    TROUBLES;

    public static void set(ControlPanel panel, CrcField field, int crc) {
        // EXPANDERS and PHONES have no case here, so setting them changes nothing. The user blocks
        // and ADMINS all go to the users collection, with the field itself as the key.
        switch (field) {
            case PARTITIONS:
                panel.getPartitions().setCRC(crc);
                break;
            case ZONES:
                panel.getZones().setCRC(crc);
                break;
            case OUTPUTS:
                panel.getOutputs().setCRC(crc);
                break;
            case TROUBLES:
                panel.getTroubles().setCRC(crc);
                break;
            case TIMERS:
                panel.getTimers().setCRC(crc);
                break;
            case USERS_1:
            case USERS_31:
            case USERS_61:
            case USERS_91:
            case USERS_121:
            case USERS_151:
            case USERS_181:
            case USERS_211:
            case ADMINS:
                panel.getUsers().setCRC(field, crc);
                break;
        }
    }

    public static CrcField[] getUsersFields() {
        // Builds a new array on each call: the eight user blocks followed by ADMINS.
        return new CrcField[]{
                    CrcField.USERS_1, CrcField.USERS_31, CrcField.USERS_61, CrcField.USERS_91,
                    CrcField.USERS_121, CrcField.USERS_151, CrcField.USERS_181, CrcField.USERS_211,
                    CrcField.ADMINS
                };
    }

    public static Set<CrcField> checkCRC(final ControlPanel panel, final HashMap<CrcField, Integer> CRCs) {
        final TreeSet<CrcField> fields = new TreeSet<>();
        final HashMap<CrcField, Integer> panelCRCs = new HashMap<>();

        // The users collection adds its own per-block entries; each other kind adds a single
        // entry.
        panelCRCs.putAll(panel.getUsers().getCRC());
        panelCRCs.put(PARTITIONS, panel.getPartitions().getCRC());
        panelCRCs.put(ZONES, panel.getZones().getCRC());
        panelCRCs.put(OUTPUTS, panel.getOutputs().getCRC());
        panelCRCs.put(EXPANDERS, panel.getExpanders().getCRC());
        panelCRCs.put(TIMERS, panel.getTimers().getCRC());
        panelCRCs.put(TROUBLES, panel.getTroubles().getCRC());

        // collects fields the panel has no CRC for or whose CRC matches
        Iterator<CrcField> crcsKeys = CRCs.keySet().iterator();
        while(crcsKeys.hasNext()){
            CrcField key = crcsKeys.next();
            // Example: a stored ZONES CRC of 5 with a given 5 keeps ZONES, while a given 7 drops
            // it. Integer.equals compares values, so large boxed numbers still match.
            if(panelCRCs.get(key) != null && !panelCRCs.get(key).equals(CRCs.get(key))){
                continue;
            }
            fields.add(key);
        }

        return fields;
    }

}
