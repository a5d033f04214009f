/*
 * Stand-in for the alarm control panel behind the network module: a small state of its own
 * (partitions, zones, outputs, users, events, troubles, temperatures, keypad display) that the
 * panel commands read and change. For tests and tries only; PanelStandIn carries it over TCP.
 * Every reply is built from this state, in the layouts the app's command classes parse.
 */
package stubs.panel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Panel {

    /** Panel type 1 of the app's type table: 16 partitions, 32 zones (8 on board), 32 outputs (8 on board). */
    static final int TYPE = 1, PARTITIONS = 16, ZONES = 32, ZONES_ON_BOARD = 8, OUTPUTS = 32, OUTPUTS_ON_BOARD = 8,
            USERS = 64, TIMERS = 28, EXPANDERS = 32, OBJECTS = 4;
    static final int OUT_MONO = 24, OUT_BI = 25, OUT_BLIND_UP = 105, OUT_BLIND_DOWN = 106, OUT_THERMOSTAT = 120;
    /** Event codes of this stand-in (its own numbering) and their short/long texts. */
    static final int EV_START = 1, EV_ARM = 2, EV_ALARM_CLEAR = 3, EV_ZONE_ALARM = 4, EV_BYPASS = 5, EV_OUTPUT = 6,
            EV_TROUBLE_RESET = 7;

    static final class User {
        final int number; String name; String code; int partitions;
        int type, time, timeCnt; byte[] permissions = b(0xFF, 0xFF, 0xFF), locks = new byte[8];
        User(int number, String name, String code, int partitions) {
            this.number = number; this.name = name; this.code = code; this.partitions = partitions;
        }
    }

    static final class Trouble {
        final String text, desc; boolean active, memory;
        Trouble(String text, String desc, boolean active) { this.text = text; this.desc = desc; this.active = active; this.memory = !active; }
    }

    static final class Event {
        final int index, code, cls, partition, source, typeLong; final boolean restore; final LocalDateTime time;
        Event(int index, int code, boolean restore, int cls, int partition, int source, int typeLong) {
            this.index = index; this.code = code; this.restore = restore; this.cls = cls; this.partition = partition;
            this.source = source; this.typeLong = typeLong; this.time = LocalDateTime.now();
        }
    }

    /** Replies to the one who asked, pushes to every open session. */
    static final class Result {
        final List<byte[]> reply = new ArrayList<>(), push = new ArrayList<>();
    }

    final int moduleVersion;
    final String[] partitionNames = new String[PARTITIONS + 1], zoneNames = new String[ZONES + 1],
            outputNames = new String[OUTPUTS + 1], objectNames = new String[OBJECTS + 1], timerNames = new String[TIMERS + 1];
    /**
     * Per timer, the read reply's data: 8 weekly ranges (32 bytes), 4 exception date ranges (32), 4 exception time ranges (16).
     * Partition p's timer is number 128 + p; bit 0 of its byte 32 tells whether it is active.
     */
    final byte[][] timers = new byte[128 + PARTITIONS + 1][80];
    final int[] zonePartition = new int[ZONES + 1], outputType = new int[OUTPUTS + 1], armMode = new int[PARTITIONS + 1];
    final boolean[] partitionAlarm = new boolean[PARTITIONS + 1], partitionAlarmMemory = new boolean[PARTITIONS + 1];
    final boolean[] zoneViolation = new boolean[ZONES + 1], zoneBypass = new boolean[ZONES + 1],
            zoneIsolated = new boolean[ZONES + 1], zoneAlarm = new boolean[ZONES + 1], zoneAlarmMemory = new boolean[ZONES + 1];
    final boolean[] outputOn = new boolean[OUTPUTS + 1];
    /** The time a mono output was last turned on for, in ms (the module turns it off then; not timed here). */
    final long[] monoTime = new long[OUTPUTS + 1];
    final Float[] temperature = new Float[ZONES + 1];
    /** Thermostat outputs: [T1 in degrees, hysteresis, T2 in degrees, cooling 0/1], and the zone each reads. */
    final float[][] thermostat = new float[OUTPUTS + 1][];
    final int[] thermostatZone = new int[OUTPUTS + 1];
    final List<User> users = new ArrayList<>();
    final List<Trouble> troubles = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    /** The users' codes have at least this many digits (constant 7). */
    final int codeMinimumLength = 4;
    private String keypadMessage, keypadMessage2;
    private int keypadZone;

    Panel(int moduleVersion) {
        this.moduleVersion = moduleVersion;
        Arrays.fill(armMode, -1);
        partitionNames[1] = "House";
        partitionNames[2] = "Garage";
        objectNames[1] = "Home";
        zone(1, "Front door", 1);
        zone(2, "Hall motion", 1);
        zone(3, "Kitchen window", 1);
        zone(4, "Garage door", 2);
        zone(9, "Living room", 1);
        temperature[9] = 21.5f;
        zoneViolation[3] = true;
        output(1, "Siren", 1);
        output(2, "Garden lights", OUT_BI);
        output(3, "Gate", OUT_MONO);
        outputOn[2] = true;
        output(4, "Blinds up", OUT_BLIND_UP);
        output(5, "Blinds down", OUT_BLIND_DOWN);
        output(6, "Heating", OUT_THERMOSTAT);
        thermostat[6] = new float[] {20.0f, 1, 23.0f, 0};
        thermostatZone[6] = 9;
        users.add(new User(1, "Owner", "1234", 0x3));
        users.add(new User(2, "Guest", "5678", 0x1));
        timers();
        troubles.add(new Trouble("Battery low", "Main board", true));
        troubles.add(new Trouble("AC power loss", "Main board", false));
        olderEvents();
        addEvent(EV_START, false, 7, 0, 0, 0);
        addEvent(EV_ARM, false, 2, 1, 1, 0x05);
        addEvent(EV_ARM, true, 2, 1, 1, 0x05);
    }

    /** A log older than the panel's start, longer than one read batch, so the app reads it in pages (oldest first). */
    private void olderEvents() {
        addEvent(EV_TROUBLE_RESET, false, 5, 0, 1, 0x04);
        addEvent(EV_OUTPUT, false, 6, 0, 2, 0x20);
        addEvent(EV_OUTPUT, true, 6, 0, 2, 0x20);
        addEvent(EV_ZONE_ALARM, false, 0, 1, 1, 0x03);
        addEvent(EV_ZONE_ALARM, true, 0, 1, 1, 0x03);
        addEvent(EV_ALARM_CLEAR, false, 2, 1, 1, 0x05);
        addEvent(EV_BYPASS, false, 3, 1, 3, 0x03);
        addEvent(EV_BYPASS, true, 3, 1, 3, 0x03);
    }

    private void zone(int n, String name, int partition) { zoneNames[n] = name; zonePartition[n] = partition; }

    private void output(int n, String name, int type) { outputNames[n] = name; outputType[n] = type; }

    // ---------------------------------------------------------------- commands

    /** Handles one panel command (the bytes the app wraps in a module data frame). */
    synchronized Result handle(byte[] mn) {
        Result r = new Result();
        int c = mn[0] & 0xFF;
        switch (c) {
            case 0x80: // TH command wrapped as [80][30][len][TH…][crc]; answered with the CA directly
                handleTh(Arrays.copyOfRange(mn, 3, 3 + (mn[2] & 0xFF)), r);
                break;
            case 0x09:
                r.reply.add(version());
                break;
            case 0x5F:
            case 0x60: {
                User u = user(complementCode(mn, 1, mn.length - 1));
                r.reply.add(u == null ? funcResult(c, 0x05) : userSelf(u));
                if (u != null) { // the whole state once more, now that the app knows the panel's type
                    pushPartitionsAndZones(r);
                    r.push.add(outputsPush());
                }
                break;
            }
            case 0x5E: {
                User u = user(complementCode(mn, 1, mn.length - 2));
                r.reply.add(u != null && mn[mn.length - 2] == 1 ? outputGroup(u) : funcResult(c, 0x02));
                break;
            }
            case 0x83:
                r.reply.add(namesCrc());
                break;
            case 0x85:
                r.reply.add(troublesCrc());
                break;
            case 0x70:
                arm(mn, r);
                break;
            case 0x73:
            case 0x74:
            case 0x7E:
                zones(c, mn, r);
                break;
            case 0x75:
            case 0x76:
            case 0x78:
                outputs(c, mn, r);
                break;
            case 0x79:
                readEvents(mn, r);
                break;
            case 0x7A: {
                User u = user(aFilledCode(mn, 1));
                if (u == null) {
                    r.reply.add(funcResult(c, 0x01));
                } else {
                    troubles.removeIf(t -> !t.active);
                    r.reply.add(funcResult(c, 0x00));
                    r.push.add(troublesCrc());
                    r.push.add(ledFrame());
                    event(r, EV_TROUBLE_RESET, false, 5, 0, u.number, 0x04);
                }
                break;
            }
            case 0x42: // restart: the keypad's display and LEDs are sent anew
                keypadMessage = null;
                keypad(r.reply);
                break;
            case 0x41: // 01 '*', 02 '#' end the message shown; 04/05 bracket a macro; FA reads constant 7
                if (mn.length > 1 && (mn[1] == 1 || mn[1] == 2)) {
                    keypadMessage = null;
                    keypad(r.reply);
                } else if (mn.length > 1 && (mn[1] & 0xFF) == 0xFA) {
                    r.reply.add(sub(crcSum(b(0x34, 0, 0, codeMinimumLength - 4)))); // bits 0-2: the codes' minimum length - 4
                }
                break;
            case 0xA0:
                changeCode(mn, r);
                break;
            case 0x02: case 0x03: case 0x0A: case 0x0B: case 0x0C: case 0x0D:
                keypadCode(c, complementCode(mn, 1, mn.length), r);
                break;
            case 0x55: // keep-alive read; nothing to answer
                break;
            case 0x61: case 0x62: case 0x63: case 0x64: case 0x65: case 0x67: case 0x88:
                userCommand(c, mn, r);
                break;
            default:
                if (c >= 0x10 && c <= 0x3F) {
                    keypadKey(c, r);
                } else {
                    PanelStandIn.log("unhandled panel command %02X", c);
                }
        }
        return r;
    }

    private void handleTh(byte[] th, Result r) {
        int c = th[0] & 0xFF;
        switch (c) {
            case 0xFE:
                r.reply.add(namesList(th[1] & 0xFF));
                break;
            case 0xFD:
                r.reply.add(readName(th[1] & 0xFF, ((th[2] & 0xFF) << 8) | (th[3] & 0xFF)));
                break;
            case 0xFB:
                r.reply.add(eventText(th[1] & 0xFF, th[2] & 0xFF));
                break;
            case 0xF9:
                r.reply.add(readTrouble(((th[1] & 0xFF) << 8) | (th[2] & 0xFF)));
                break;
            case 0xF1: case 0xF2: case 0xF3:
                thermostatOrMono(c, th, r);
                break;
            case 0xF0:
            case 0xEF:
                timerCommand(c, th, r);
                break;
            default:
                PanelStandIn.log("unhandled TH command %02X", c);
        }
    }

    /** Arm (modes 0-3), disarm (4), clear alarm (5) per partition; byte 9 is FF on the verify run. */
    private void arm(byte[] mn, Result r) {
        User u = user(aFilledCode(mn, 1));
        if (u == null) {
            r.reply.add(funcResIndx(0x70, 0x01, 0));
            return;
        }
        boolean verify = (mn[9] & 0xFF) == 0xFF;
        int[] modes = new int[PARTITIONS + 1];
        for (int p = 1; p <= 32; p++) {
            int b = mn[10 + (p - 1) / 2] & 0xFF, mode = p % 2 == 1 ? b & 0x0F : b >> 4;
            if (mode == 15) continue;
            int right = mode <= 3 ? 0x01 : mode == 4 ? 0x02 : 0x04; // the user's arm, disarm, clear-alarm rights
            if (p > PARTITIONS || partitionNames[p] == null || (u.partitions & (1 << (p - 1))) == 0 || (u.permissions[0] & right) == 0) {
                r.reply.add(funcResIndx(0x70, 0x02, u.number));
                return;
            }
            modes[p] = mode + 1;
        }
        r.reply.add(funcResIndx(0x70, 0x00, u.number));
        if (verify) return;
        for (int p = 1; p <= PARTITIONS; p++) {
            int mode = modes[p] - 1;
            if (mode < 0) continue;
            if (mode <= 3 && armMode[p] < 0) {
                armMode[p] = mode;
                event(r, EV_ARM, false, 2, p, u.number, 0x05);
            } else if (mode == 4 && armMode[p] >= 0) {
                armMode[p] = -1;
                partitionAlarm[p] = false;
                event(r, EV_ARM, true, 2, p, u.number, 0x05);
            } else if (mode == 5) {
                partitionAlarm[p] = partitionAlarmMemory[p] = false;
                for (int z = 1; z <= ZONES; z++) {
                    if (zonePartition[z] == p) zoneAlarm[z] = zoneAlarmMemory[z] = false;
                }
                event(r, EV_ALARM_CLEAR, false, 2, p, u.number, 0x05);
            }
        }
        pushPartitionsAndZones(r);
        if (!anyAlarm() && outputOn[1]) {
            outputOn[1] = false;
            r.push.add(outputsPush());
        }
    }

    private void zones(int c, byte[] mn, Result r) {
        User u = user(aFilledCode(mn, 1));
        if (u == null) {
            r.reply.add(funcResult(c, 0x01));
            return;
        }
        for (int z = 1; z <= ZONES; z++) {
            if ((mn[9 + (z - 1) / 8] & (1 << ((z - 1) % 8))) == 0 || zoneNames[z] == null) continue;
            boolean on = c != 0x74;
            if (zoneBypass[z] != on) event(r, EV_BYPASS, !on, 3, zonePartition[z], z, 0x03);
            zoneBypass[z] = on;
            zoneIsolated[z] = c == 0x7E;
        }
        r.reply.add(funcResult(c, 0x00));
        pushPartitionsAndZones(r);
    }

    private void outputs(int c, byte[] mn, Result r) {
        User u = user(aFilledCode(mn, 1));
        if (u == null) {
            r.reply.add(funcResult(c, 0x01));
            return;
        }
        for (int o = 1; o <= OUTPUTS; o++) {
            if ((mn[9 + (o - 1) / 8] & (1 << ((o - 1) % 8))) == 0 || outputNames[o] == null) continue;
            boolean on = c == 0x75 || (c == 0x78 && !outputOn[o]);
            if (outputOn[o] != on) event(r, EV_OUTPUT, !on, 6, 0, o, 0x20);
            outputOn[o] = on;
            // a roller's up and down outputs are never on together
            if (on && outputType[o] == OUT_BLIND_UP) outputOn[o + 1] = false;
            if (on && outputType[o] == OUT_BLIND_DOWN) outputOn[o - 1] = false;
        }
        r.reply.add(funcResult(c, 0x00));
        r.push.add(outputsPush());
    }

    /**
     * [F1][code 8][output][T1 | hysteresis << 12, 2][T2, 2][flags, 08 = cooling] sets a thermostat (no reply);
     * [F2][code 8][output][01] reads it; [F3][code 8][output][time in 100 ms, 2 LE] turns a mono output on.
     */
    private void thermostatOrMono(int c, byte[] th, Result r) {
        User u = user(complementCode(th, 1, 9));
        int o = th[9] & 0xFF;
        float[] t = o > 0 && o <= OUTPUTS ? thermostat[o] : null;
        if (c == 0xF3) {
            if (u == null || o < 1 || o > OUTPUTS || outputType[o] != OUT_MONO) return;
            if (!outputOn[o]) event(r, EV_OUTPUT, false, 6, 0, o, 0x20);
            outputOn[o] = true;
            monoTime[o] = 100L * ((th[10] & 0xFF) | (th[11] & 0xFF) << 8);
            r.push.add(outputsPush());
        } else if (u == null || t == null) {
            if (c == 0xF2) r.reply.add(funcResult(c, u == null ? 0x01 : 0x02));
        } else if (c == 0xF1) {
            int t1 = ((th[10] & 0xFF) << 8) | (th[11] & 0xFF), t2 = ((th[12] & 0xFF) << 8) | (th[13] & 0xFF);
            t[0] = (t1 & 0x1FF) / 2f - 55;
            t[1] = t1 >>> 12;
            t[2] = (t2 & 0x1FF) / 2f - 55;
            if (th.length > 14) t[3] = (th[14] & 0x08) != 0 ? 1 : 0;
        } else {
            byte[] zones = new byte[32];
            if (thermostatZone[o] > 0) zones[(thermostatZone[o] - 1) / 8] |= 1 << ((thermostatZone[o] - 1) % 8);
            int t1 = Math.round((t[0] + 55) * 2) | (int) t[1] << 12, t2 = Math.round((t[2] + 55) * 2);
            r.reply.add(sub(cat(b(0xF2, o), be(t1, 2), be(t2, 2), zones, b(0), new byte[8], b(0x01 | (t[3] > 0 ? 0x08 : 0)))));
        }
    }

    /** A thermostat's [T1, hysteresis, T2, cooling 0/1]. */
    public synchronized float[] thermostatSettings(int output) {
        return thermostat[output].clone();
    }

    /** Violates or restores a zone from outside (tests, tries); an armed partition goes into alarm. */
    public synchronized Result setZoneViolation(int zone, boolean violated) {
        Result r = new Result();
        zoneViolation[zone] = violated;
        int p = zonePartition[zone];
        if (violated && p > 0 && armMode[p] >= 0 && !zoneBypass[zone]) {
            zoneAlarm[zone] = zoneAlarmMemory[zone] = true;
            partitionAlarm[p] = partitionAlarmMemory[p] = true;
            outputOn[1] = true;
            event(r, EV_ZONE_ALARM, false, 0, p, zone, 0x03);
            r.push.add(outputsPush());
        }
        pushPartitionsAndZones(r);
        return r;
    }

    /** Sets a zone's temperature from outside (tests, tries) and pushes it ([80][zone][half degrees from -55, 2]). */
    public synchronized Result setTemperature(int zone, float degrees) {
        Result r = new Result();
        temperature[zone] = degrees;
        r.push.add(sub(cat(b(0x80, zone), be(Math.round((degrees + 55) * 2), 2))));
        return r;
    }

    private boolean anyAlarm() {
        for (int p = 1; p <= PARTITIONS; p++) if (partitionAlarm[p]) return true;
        return false;
    }

    private void pushPartitionsAndZones(Result r) {
        boolean[] armed = new boolean[PARTITIONS + 1];
        for (int p = 1; p <= PARTITIONS; p++) armed[p] = armMode[p] >= 0;
        r.push.add(sub(cat(b(0x12), bits(armed, 4))));
        // arm modes 1-3 come in the 5-byte form (the bitmap and a byte the app skips) of 17, 15 and 16,
        // which the app reads as arm mode rather than fire alarm, exit time or alarm
        int[] modeCommands = {0, 0x17, 0x15, 0x16};
        for (int mode = 1; mode <= 3; mode++) {
            boolean[] inMode = new boolean[PARTITIONS + 1];
            for (int p = 1; p <= PARTITIONS; p++) inMode[p] = armMode[p] == mode;
            r.push.add(sub(cat(b(modeCommands[mode]), bits(inMode, 4), b(0))));
        }
        r.push.add(sub(cat(b(0x16), bits(partitionAlarm, 4))));
        r.push.add(sub(cat(b(0x18), bits(partitionAlarmMemory, 4))));
        r.push.add(sub(cat(b(0x00), bits(zoneViolation, 4))));
        r.push.add(sub(cat(b(0x04), bits(zoneAlarm, 4))));
        r.push.add(sub(cat(b(0x08), bits(zoneAlarmMemory, 4))));
        r.push.add(sub(cat(b(0x0C), bits(zoneBypass, 4))));
        r.push.add(ledFrame()); // arming, disarming and alarms change the LEDs too
    }

    private byte[] outputsPush() {
        return sub(cat(b(0x1C, 0x00), bits(outputOn, 16)));
    }

    // ---------------------------------------------------------------- replies

    private byte[] version() {
        // [22][type, 0x40 = plus]["1"]["21"]["2023"]["01"]["15"][language 1][settings FF]
        return sub(cat(b(0x22, 0x40 | TYPE), ascii("12120230115", 11), b(1, 0xFF)));
    }

    private byte[] userSelf(User u) {
        byte[] body = cat(b(0x60, u.number, 0, 0), le(u.partitions, 4), b(u.type, u.time), u.permissions,
                ascii(u.name, 16), b(0x00));
        return sub(crcSum(body));
    }

    private byte[] outputGroup(User u) {
        byte[] map = new byte[32], shown = new byte[32];
        for (int o = 1; o <= OUTPUTS; o++) {
            if (outputNames[o] != null && (outputType[o] == OUT_BI || outputType[o] == OUT_MONO)) map[(o - 1) / 8] |= 1 << ((o - 1) % 8);
        }
        shown[0] = (byte) (map[0] | 1); // the siren is shown in the group, not controllable
        return sub(crcSum(cat(b(0x3F, 1), ascii("Outputs", 16), map, shown)));
    }

    private byte[] namesCrc() {
        int[] crc = new int[15];
        crc[0] = crc16(partitionNames);
        crc[1] = crc16(zoneNames);
        crc[2] = crc16(new String[1]);
        crc[3] = crc16(outputNames);
        crc[4] = crc16(timerNames);
        crc[5] = crc16(new String[3]);
        crc[6] = crc16(new String[4]);
        for (int g = 0; g < 8; g++) {
            StringBuilder sb = new StringBuilder();
            for (User u : users) if (u.number > g * 30 && u.number <= g * 30 + 30) sb.append(u.number).append(u.name);
            crc[7 + g] = crc16(new String[] {sb.toString(), "users" + g});
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x65);
        for (int v : crc) {
            out.write(v & 0xFF);
            out.write(v >> 8);
        }
        return sub(out.toByteArray());
    }

    private byte[] troublesCrc() {
        StringBuilder sb = new StringBuilder("troubles");
        for (Trouble t : troubles) sb.append(t.text).append(t.active).append(t.memory);
        int crc = crc16(new String[] {sb.toString()});
        return sub(b(0x65, crc & 0xFF, crc >> 8));
    }

    private byte[] namesList(int type) {
        String[] names = namesOf(type);
        int count = type == 0 ? PARTITIONS : type == 1 ? ZONES : type == 2 ? USERS : type == 3 ? EXPANDERS
                : type == 4 ? OUTPUTS : type == 6 ? TIMERS : OBJECTS;
        byte[] map = new byte[(count + 7) / 8];
        for (int n = 1; n <= count && names != null; n++) if (n < names.length && names[n] != null) map[(n - 1) / 8] |= 1 << ((n - 1) % 8);
        return sub(cat(b(0xFE, 1 + map.length, type), map));
    }

    private String[] namesOf(int list) {
        switch (list) {
            case 0: case 16: return partitionNames;
            case 1: case 5: return zoneNames;
            case 4: return outputNames;
            case 6: return timerNames;
            case 15: return objectNames;
            case 2: {
                String[] n = new String[USERS + 1];
                for (User u : users) n[u.number] = u.name;
                return n;
            }
            default: return null;
        }
    }

    private byte[] readName(int list, int address) {
        String[] names = namesOf(list);
        String name = names != null && address > 0 && address < names.length ? names[address] : null;
        boolean extra = list == 2 || list == 5 || list == 16;
        int type = list == 4 ? outputType[address] : 0, extraByte = 0;
        if (list == 5 && name != null) extraByte = zonePartition[address];
        if (list == 16) extraByte = 1;
        if (list == 2) extraByte = 0x80;
        byte[] head = b(0xFD, (name == null ? 5 : 21) + (extra ? 1 : 0), list, address >> 8, address & 0xFF,
                name == null ? 1 : 0, type);
        byte[] body = name == null ? head : cat(head, ascii(name, 16));
        return sub(crcSum(extra ? cat(body, b(extraByte)) : body));
    }

    private byte[] readTrouble(int index) {
        // Entries are 1..n; the reply is the entry after the asked index (0xFFFF asks for the first),
        // so the app stops when the first index comes round again.
        int n = troubles.size(), next = index >= 1 && index < n ? index + 1 : 1;
        if (n == 0) return sub(cat(b(0xF9, 0, 0, index >> 8, index & 0xFF), ascii("", 32)));
        Trouble t = troubles.get(next - 1);
        return sub(cat(b(0xF9, next >> 8, next & 0xFF, index >> 8, index & 0xFF), ascii(t.text, 15),
                ascii(t.memory ? "M" : " ", 1), ascii(t.desc, 16)));
    }

    private byte[] eventText(int hi, int lo) {
        int code = ((hi & 0x03) << 8) | lo;
        boolean restore = (hi & 0x04) != 0, longText = (hi & 0x80) != 0;
        String text;
        int typeLong;
        switch (code) {
            case EV_START: text = "Panel started"; typeLong = 0; break;
            case EV_ARM: text = restore ? "Disarmed" : "Armed"; typeLong = 0x05; break;
            case EV_ALARM_CLEAR: text = "Alarm cleared"; typeLong = 0x05; break;
            case EV_ZONE_ALARM: text = restore ? "Zone alarm end" : "Zone alarm"; typeLong = 0x03; break;
            case EV_BYPASS: text = restore ? "Bypass removed" : "Zone bypassed"; typeLong = 0x03; break;
            case EV_OUTPUT: text = restore ? "Output off" : "Output on"; typeLong = 0x20; break;
            case EV_TROUBLE_RESET: text = "Trouble mem. clr"; typeLong = 0x04; break;
            default: text = "Event " + code; typeLong = 0;
        }
        if (longText) text = text + " (stand-in event " + code + ")";
        return sub(cat(b(0xFB, hi, lo, 0, typeLong >> 8, typeLong & 0xFF), ascii(text, longText ? 46 : 16)));
    }

    /** [79][03|08][dir][index 3][partitions 4 LE][classes][crc]; dir F9/F3 newer, FA/F4 older. */
    private void readEvents(byte[] mn, Result r) {
        int dir = mn[2] & 0xFF, index = ((mn[3] & 0xFF) << 16) | ((mn[4] & 0xFF) << 8) | (mn[5] & 0xFF);
        int partitions = -1, classes = 0xFF;
        if (mn[1] == 0x08) {
            partitions = (mn[6] & 0xFF) | (mn[7] & 0xFF) << 8 | (mn[8] & 0xFF) << 16 | (mn[9] & 0xFF) << 24;
            classes = mn[10] & 0xFF;
        }
        boolean newer = dir == 0xF9 || dir == 0xF3, batch = dir == 0xF3 || dir == 0xF4;
        int limit = batch ? 8 : 1;
        List<Event> picked = new ArrayList<>();
        boolean endOfLog = false;
        if (newer) {
            for (Event e : events) {
                if (e.index > index && picked.size() < limit && matches(e, partitions, classes)) picked.add(e);
            }
            // newest first in the frame; the app turns the list round
            java.util.Collections.reverse(picked);
            if (picked.isEmpty()) {
                for (Event e : events) if (e.index == index) picked.add(e);
                endOfLog = picked.isEmpty();
            }
        } else {
            for (int i = events.size() - 1; i >= 0 && picked.size() < limit; i--) {
                Event e = events.get(i);
                if (e.index < index && matches(e, partitions, classes)) picked.add(e);
            }
            endOfLog = picked.size() < limit;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(newer ? 0xF9 : 0xFA);
        for (int i = 0; i < picked.size(); i++) {
            Event e = picked.get(i);
            out.writeBytes(record(e));
            out.writeBytes(be(e.index, 3));
            if (i == 0) out.writeBytes(be(newer ? e.index + 1 : e.index - 1, 3));
        }
        if (endOfLog) { // an empty record ends the log
            out.writeBytes(new byte[8]);
            out.writeBytes(be(0, 3));
            if (picked.isEmpty()) out.writeBytes(be(0, 3));
        }
        r.reply.add(sub(out.toByteArray()));
    }

    private static boolean matches(Event e, int partitions, int classes) {
        return (classes & (1 << e.cls)) != 0 && (e.partition == 0 || (partitions & (1 << (e.partition - 1))) != 0);
    }

    private void addEvent(int code, boolean restore, int cls, int partition, int source, int typeLong) {
        int index = events.isEmpty() ? 1 : events.get(events.size() - 1).index + 1;
        events.add(new Event(index, code, restore, cls, partition, source, typeLong));
    }

    /** Logs an event and pushes the new-event notice ([1A][index 3][century][year][record]). */
    private void event(Result r, int code, boolean restore, int cls, int partition, int source, int typeLong) {
        addEvent(code, restore, cls, partition, source, typeLong);
        Event e = events.get(events.size() - 1);
        r.push.add(sub(crcSum(cat(b(0x1A), be(e.index, 3), b(0x20, e.time.getYear() % 100), record(e)))));
    }

    private static byte[] record(Event e) {
        LocalDateTime t = e.time;
        int minutes = t.getHour() * 60 + t.getMinute(), p = Math.max(0, e.partition - 1);
        return b(0x20 | (t.getYear() % 4) << 6, t.getDayOfMonth() | e.cls << 5, t.getMonthValue() << 4 | minutes >> 8,
                minutes & 0xFF, p << 3 | (e.restore ? 4 : 0) | (e.code >> 8 & 3), e.code & 0xFF, e.source, 0);
    }

    // ---------------------------------------------------------------- users and timers

    /**
     * List (61), read (62), locks (63/64), delete (65), change (67), create in object 1 (88). Change/create:
     * [c][code 8][user][new code 4][phone code 2][partitions 4][type][time][time count][permissions 3][name 16][crc].
     * A new code that another user holds is refused with 05, as a wrong code is.
     */
    private void userCommand(int c, byte[] mn, Result r) {
        User self = user(complementCode(mn, 1, 9));
        int number = mn[9] & 0xFF;
        User u = null;
        for (User x : users) if (x.number == number) u = x;
        if (self == null) {
            r.reply.add(funcResult(c, 0x01));
        } else if (c == 0x61) {
            boolean[] exists = new boolean[241];
            for (User x : users) exists[x.number] = true;
            r.reply.add(sub(crcSum(cat(b(0x61, self.number), bits(exists, 30), bits(exists, 30)))));
        } else if (c != 0x88 && u == null) {
            r.reply.add(funcResult(c, 0x03));
        } else if (c == 0x62) {
            r.reply.add(sub(crcSum(cat(b(0x62, u.number), le(u.partitions, 4), b(u.type, u.time, u.timeCnt), u.permissions,
                    ascii(u.name, 16), b(0x00)))));
        } else if (c == 0x63) {
            r.reply.add(sub(crcSum(cat(b(0x63, u.number), u.locks))));
        } else if (c == 0x64) {
            u.locks = Arrays.copyOfRange(mn, 10, 18);
            r.reply.add(funcResult(c, 0x00));
        } else if (c == 0x65) {
            users.remove(u);
            r.reply.add(funcResult(c, 0x00));
        } else if (c == 0x88 && u != null) {
            r.reply.add(funcResult(c, 0x04));
        } else {
            String code = complementCode(mn, 10, 14);
            User holder = user(code);
            if (code.isEmpty() ? u == null : holder != null && holder != u) {
                r.reply.add(funcResult(c, 0x05));
                return;
            }
            if (u == null) {
                u = new User(number, "", code, 0);
                users.add(u);
            }
            if (!code.isEmpty()) u.code = code;
            u.partitions = (mn[16] & 0xFF) | (mn[17] & 0xFF) << 8 | (mn[18] & 0xFF) << 16 | (mn[19] & 0xFF) << 24;
            u.type = mn[20] & 0xFF;
            u.time = mn[21] & 0xFF;
            u.timeCnt = mn[22] & 0xFF;
            u.permissions = Arrays.copyOfRange(mn, 23, 26);
            u.name = new String(mn, 26, 16, StandardCharsets.ISO_8859_1).trim();
            r.reply.add(funcResult(c, 0x00));
        }
    }

    /**
     * Own code (A0): [A0][code 8][new code 4, always 8 digits][crc]. A new code that another user
     * holds is refused with 05, as in userCommand.
     */
    private void changeCode(byte[] mn, Result r) {
        User self = user(complementCode(mn, 1, mn.length - 5));
        String code = complementCode(mn, mn.length - 5, mn.length - 1);
        User holder = user(code);
        if (self == null) {
            r.reply.add(funcResult(0xA0, 0x01));
        } else if (holder != null && holder != self) {
            r.reply.add(funcResult(0xA0, 0x05));
        } else {
            self.code = code;
            r.reply.add(funcResult(0xA0, 0x00));
        }
    }

    private void timers() {
        timerNames[1] = "Garden lights";
        for (byte[] t : timers) Arrays.fill(t, (byte) 0x99); // 99 marks a time or date as not set
        put(timers[1], 0, b(0x07, 0x30, 0x22, 0x00)); // Monday 07:30 - 22:00
        put(timers[1], 4 * 7, b(0x18, 0x00, 0x99, 0x99)); // every day on at 18:00
    }

    /** Read [F0][code 8][timer] → [F0][timer][data]; write [EF][code 8][timer][block][ranges], no reply. */
    private void timerCommand(int c, byte[] th, Result r) {
        int n = th[9] & 0xFF;
        if (user(complementCode(th, 1, 9)) == null || n > TIMERS && (n <= 128 || n > 128 + PARTITIONS)) {
            r.reply.add(funcResult(c, 0x01));
        } else if (c == 0xF0) {
            r.reply.add(sub(cat(b(0xF0, n), timers[n])));
        } else {
            int block = th[10] & 0xFF, at = block == 1 ? 32 : block == 2 ? 64 : 0, len = block == 2 ? 16 : 32;
            System.arraycopy(th, 11, timers[n], at, Math.min(len, th.length - 11));
            if (block >= 3) timers[n][32] = (byte) (timers[n][32] & ~1 | (block == 3 ? 1 : 0));
        }
    }

    // ---------------------------------------------------------------- cyclic data and EEPROM

    /** The module's cyclic-data image, built from the state (layout as the app's parser reads it). */
    synchronized byte[] cyclicImage(int size) {
        byte[] m = new byte[Math.max(size, 0x915)];
        boolean[] armed = new boolean[PARTITIONS + 1];
        boolean[][] armModes = new boolean[4][PARTITIONS + 1];
        for (int p = 1; p <= PARTITIONS; p++) {
            armed[p] = armMode[p] >= 0;
            if (armMode[p] >= 1) armModes[armMode[p]][p] = true;
        }
        put(m, 0x90, bits(armed, 4));
        put(m, 0x482, bits(armModes[1], 4));
        put(m, 0xA8, bits(armModes[2], 4));
        put(m, 0xB0, bits(armModes[3], 4));
        put(m, 0xAC, bits(partitionAlarm, 4));
        put(m, 0xB8, bits(partitionAlarmMemory, 4));
        put(m, 0x00, bits(zoneViolation, 4));
        put(m, 0x20, bits(zoneAlarm, 4));
        put(m, 0x40, bits(zoneAlarmMemory, 4));
        put(m, 0x60, bits(zoneBypass, 4));
        put(m, 0x2BB, bits(zoneIsolated, 16));
        boolean[] noViolation = new boolean[ZONES + 1];
        put(m, 0x70, bits(noViolation, 4));
        put(m, 0xCB, bits(outputOn, 16));
        LocalDateTime now = LocalDateTime.now();
        put(m, 0xC4, b(bcd(now.getSecond()), bcd(now.getMinute()), bcd(now.getHour()), bcd(now.getDayOfMonth()),
                bcd(now.getMonthValue()), bcd(now.getYear() % 100)));
        put(m, 0xF3, be(events.isEmpty() ? 0 : events.get(events.size() - 1).index, 3));
        put(m, 0x48A, b(0x23, 0x05, 0x10));
        // temperatures (from module 2.06 on): 16-bit records for zones after the board's zones;
        // bits 13-15 nonzero mark a valid value, bits 0-12 count half degrees from -55
        for (int z = ZONES_ON_BOARD + 1; z <= ZONES; z++) {
            if (temperature[z] == null) continue;
            int v = 1 << 13 | Math.round((temperature[z] + 55) * 2), at = 0x50D + 2 * (z - ZONES_ON_BOARD - 1);
            put(m, at, be(v, 2));
        }
        // output powers (from 2.09 on): FFFF means no reading
        for (int at = 0x6F5; at < 0x6F5 + 0x1E0; at++) m[at] = (byte) 0xFF;
        return m;
    }

    /**
     * Macro groups of this stand-in: a group name, then per macro its name and its one panel
     * command (the command byte and what follows the code; the app puts the user's code in).
     */
    static final Object[][] MACROS = {
        {"Home", "Open gate", b(0x75, 0x04, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                 "Arm house", b(0x70, 0, 0xF0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF)},
        {"Night", "Disarm house", b(0x70, 0, 0xF4, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF)},
    };

    /**
     * The module's macro EEPROM built from MACROS, in the layout the app's NativeMacrosParser
     * reads: format version at 20, group images at 30-61 (none), four group entries from 64
     * ([name 8][count][table pointer 2] + CRC, an unused group [FF…][FF] without CRC), per group
     * a table of pointers to 47-byte macro headers ([4][name 32][flags][code 8][commands length 2])
     * + CRC, each followed by its commands ([len][flags: bit 0 = needs the code][command][CRC]).
     */
    static byte[] eeprom(int address, int length) {
        byte[] m = macroImage(MACROS);
        return Arrays.copyOfRange(m, Math.min(address, m.length), Math.min(address + length, m.length));
    }

    /** A whole macro image (as the module's EEPROM or a macro file holds it) for groups laid out as MACROS. */
    public static byte[] macroImage(Object[][] groups) {
        byte[] m = new byte[0x3800];
        Arrays.fill(m, (byte) 0xFF);
        Arrays.fill(m, 20, 64, (byte) 0);
        m[20] = 1;
        int entry = 64, at = 0x100;
        for (int g = 0; g < 4; g++, entry += 11) {
            if (g >= groups.length) continue;
            Object[] group = groups[g];
            int count = (group.length - 1) / 2, table = at;
            at += 2 * count;
            byte[] e = cat(ascii((String) group[0], 8), b(count), be(table, 2));
            put(m, entry, cat(e, b(crcRotl(e))));
            entry++;
            for (int i = 0; i < count; i++) {
                byte[] command = (byte[]) group[2 + 2 * i];
                byte[] commands = cat(b(command.length + 2, 1), command, b(crcRotl(command)));
                byte[] header = cat(new byte[4], ascii((String) group[1 + 2 * i], 32), b(0), b(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF),
                        be(commands.length, 2));
                put(m, table + 2 * i, be(at, 2));
                put(m, at, cat(header, b(crcRotl(header)), commands));
                at += header.length + 1 + commands.length;
            }
        }
        return m;
    }

    /** The checksum the app's macro parser checks: from 0x13, add each byte, rotate left by one. */
    private static int crcRotl(byte[] d) {
        int crc = 0x13;
        for (byte x : d) {
            int rest = (crc + (x & 0xFF)) & 0xFF;
            crc = (rest << 1 | rest >> 7) & 0xFF;
        }
        return crc;
    }

    // ---------------------------------------------------------------- keypad

    private void keypadKey(int c, Result r) {
        int key = c & 0x0F;
        if (key == 0x0C || key == 0x0F) { // up/down walk through the zones
            int step = key == 0x0F ? 1 : -1;
            for (int i = 0; i < ZONES; i++) {
                keypadZone = ((keypadZone - 1 + step + ZONES) % ZONES) + 1;
                if (zoneNames[keypadZone] != null) break;
            }
            keypadMessage = zoneNames[keypadZone];
            keypadMessage2 = zoneBypass[keypadZone] ? "bypassed" : zoneViolation[keypadZone] ? "violated" : "ok";
        } else if (key == 0x0B || key == 0x0A) {
            keypadMessage = null;
        } else {
            keypadMessage = "Key " + (key < 10 ? String.valueOf(key) : Integer.toHexString(key));
            keypadMessage2 = (c & 0xF0) == 0x20 ? "long press" : (c & 0xF0) == 0x30 ? "quick" : "";
        }
        keypad(r.reply);
    }

    /** Code + '#' arms the user's partitions, or disarms them when one is armed; code + '*' opens a menu. */
    private void keypadCode(int c, String code, Result r) {
        User u = user(code);
        if (u == null) {
            keypadMessage = "Wrong code";
            keypadMessage2 = "";
        } else if (c == 0x02) {
            boolean anyArmed = false;
            for (int p = 1; p <= PARTITIONS; p++) anyArmed |= (u.partitions & 1 << (p - 1)) != 0 && armMode[p] >= 0;
            for (int p = 1; p <= PARTITIONS; p++) {
                if ((u.partitions & 1 << (p - 1)) == 0 || partitionNames[p] == null) continue;
                if (anyArmed && armMode[p] >= 0) {
                    armMode[p] = -1;
                    partitionAlarm[p] = false;
                    event(r, EV_ARM, true, 2, p, u.number, 0x05);
                } else if (!anyArmed) {
                    armMode[p] = 0;
                    event(r, EV_ARM, false, 2, p, u.number, 0x05);
                }
            }
            keypadMessage = anyArmed ? "Disarmed" : "Armed";
            keypadMessage2 = u.name;
            pushPartitionsAndZones(r);
        } else {
            keypadMessage = "User menu";
            keypadMessage2 = u.name;
        }
        keypad(r.reply);
    }

    private String[] screen() {
        if (keypadMessage != null) return new String[] {keypadMessage, keypadMessage2 == null ? "" : keypadMessage2};
        StringBuilder armed = new StringBuilder();
        for (int p = 1; p <= PARTITIONS; p++) if (armMode[p] >= 0) armed.append(' ').append(p);
        LocalDateTime t = LocalDateTime.now();
        return new String[] {armed.length() == 0 ? "Disarmed" : "Armed:" + armed,
                String.format("%02d:%02d %02d.%02d.%02d", t.getHour(), t.getMinute(), t.getDayOfMonth(), t.getMonthValue(), t.getYear() % 100)};
    }

    /** LED states in the app's order: alarm, trouble, arm, service, group A, group B; FF on, 00 off. */
    int[] leds() {
        boolean arm = false, trouble = false;
        for (int p = 1; p <= PARTITIONS; p++) arm |= armMode[p] >= 0;
        for (Trouble t : troubles) trouble |= t.active;
        return new int[] {anyAlarm() ? 0xFF : 0, trouble ? 0xFF : 0, arm ? 0xFF : 0, 0, 0, 0};
    }

    /** Screen ([7E][32 characters][cursor]) and LEDs. */
    private void keypad(List<byte[]> to) {
        String[] s = screen();
        to.add(sub(cat(b(0x7E), ascii(s[0], 16), ascii(s[1], 16), b(0))));
        to.add(ledFrame());
    }

    /** LEDs ([76][6 states]), the app's only source of them. */
    private byte[] ledFrame() {
        int[] l = leds();
        return sub(b(0x76, l[0], l[1], l[2], l[3], l[4], l[5]));
    }

    /** Display frame of the ASCII-protocol module ([16][16][6 LED bytes, 2 and 3 swapped][terminal][cursor][0]). */
    synchronized byte[] displayFrame() {
        String[] s = screen();
        int[] l = leds();
        return cat(ascii(s[0], 16), ascii(s[1], 16), b(l[0], l[1], l[3], l[2], l[4], l[5], 0, 0, 0));
    }

    // ---------------------------------------------------------------- codes

    User user(String code) {
        for (User u : users) if (u.code.equals(code)) return u;
        return null;
    }

    /** Digits sent as 15 - d per nibble, padded with zero nibbles (the user-self/keypad encoding). */
    static String complementCode(byte[] mn, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            for (int n : new int[] {(mn[i] >> 4) & 0xF, mn[i] & 0xF}) {
                if (15 - n > 9) return sb.toString();
                sb.append(15 - n);
            }
        }
        return sb.toString();
    }

    /** Digits as they are, padded with 'A' nibbles (8 bytes; the arm/outputs/zones encoding). */
    static String aFilledCode(byte[] mn, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + 8 && i < mn.length; i++) {
            for (int n : new int[] {(mn[i] >> 4) & 0xF, mn[i] & 0xF}) {
                if (n > 9) return sb.toString();
                sb.append(n);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- bytes

    private static byte[] funcResult(int command, int result) {
        return sub(b(0x6F, command, result));
    }

    private static byte[] funcResIndx(int command, int result, int user) {
        return sub(crcSum(b(0x6E, command, result, user)));
    }

    /** One panel sub-packet: a length byte that counts the command byte, then the command. */
    static byte[] sub(byte[] ca) {
        return cat(b(ca.length), ca);
    }

    static byte[] crcSum(byte[] body) {
        int sum = 0;
        for (byte x : body) sum += x & 0xFF;
        return cat(body, b(sum & 0xFF));
    }

    static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    static byte[] ascii(String s, int len) {
        byte[] out = new byte[len];
        Arrays.fill(out, (byte) ' ');
        byte[] t = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, out, 0, Math.min(len, t.length));
        return out;
    }

    static byte[] be(int v, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) out[i] = (byte) (v >> (8 * (len - 1 - i)));
        return out;
    }

    private static byte[] le(int v, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) out[i] = (byte) (v >> (8 * i));
        return out;
    }

    /** Bitmap of elements 1..n: bit (n-1)%8 of byte (n-1)/8. */
    private static byte[] bits(boolean[] on, int len) {
        byte[] out = new byte[len];
        for (int n = 1; n < on.length && n <= len * 8; n++) if (on[n]) out[(n - 1) / 8] |= 1 << ((n - 1) % 8);
        return out;
    }

    private static void put(byte[] m, int at, byte[] v) {
        System.arraycopy(v, 0, m, at, v.length);
    }

    private static int bcd(int v) {
        return (v / 10) << 4 | (v % 10);
    }

    /** A 16-bit check value over a list's names; never 0, so a first read always differs from "none yet". */
    private static int crc16(String[] names) {
        int crc = 0xFFFF;
        for (int i = 0; i < names.length; i++) {
            byte[] d = (i + ":" + names[i]).getBytes(StandardCharsets.UTF_8);
            for (byte x : d) {
                crc ^= (x & 0xFF) << 8;
                for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc == 0 ? 1 : crc;
    }
}
