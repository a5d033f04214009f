/*
 * Describes the capacity figures of each supported control-panel model and builds the matching
 * instance. Each nested subclass passes fixed counts to the abstract Integra constructor, which
 * stores them in final fields that plain getters read. Factory maps a numeric type code, with an
 * optional plus flag and subtype, to a subclass whose name gets a suffix from makeInfo. It can
 * also map an exact model name back to an instance with no suffix. Equality depends on concrete
 * class, type code and full name, while the hash uses the type code alone.
 */
package pl.bralelix.integra.model;

import java.util.Objects;

public abstract class Integra {

    /**
     * Each version constant packs major and minor into one integer, so VER_1_13 is 113, and
     * versions compare as plain numbers.
     */
    public static final int VER_1_08 = 108;
    public static final int VER_1_09 = 109;
    public static final int VER_1_10 = 110;
    public static final int VER_1_11 = 111;
    public static final String VER_1_11_DATE_2013_01_14 = "2013-01-14";
    public static final int VER_1_12 = 112;
    public static final int VER_1_13 = 113;
    public static final String VER_1_13_DATE_2015_03_06 = "2015-03-06";
    public static final String VER_1_13_DATE_2015_03_27 = "2015-03-27";
    public static final int VER_1_14 = 114;
    public static final int VER_1_15 = 115;
    public static final int VER_1_16 = 116;
    public static final int VER_1_20 = 120;
    public static final int VER_1_21 = 121;
    public static final String VER_1_21_DATE_2022_11_29 = "2022-11-29";
    public static final int VER_1_22 = 122;
    public static final String VER_1_22_DATE_2023_11_24 = "2023-11-24";
    public static final int VER_1_23 = 123;
    public static final String SYMBOL_DT = "DT";
    // Digital keypads terminals
    public static final String SYMBOL_DT1 = "DT1";

    // Keypads and expanders modules
    public static final String SYMBOL_EX = "+EX";
    public static final String SYMBOL_KPD = "+KPD";
    public static final String SYMBOL_AUX = "AUX";
    /**
     * Module type codes run from 0 to 5, and each has a SYMBOL_ string with the same base name.
     */
    public static final int DTM = 0x00;
    public static final int DT1 = 0x01;
    public static final int DT2 = 0x02;
    public static final int AUX = 0x03;
    public static final int KPD = 0x04;
    public static final int EX = 0x05;
    public static final String SYMBOL_DTM = "DTM";
    public static final String SYMBOL_DT2 = "DT2";
    /**
     * Base addresses rise from EXPANDERS_BASE_ADDRESS 129 through KEYPADS 193, ADMINS 241 and
     * SPECIAL 249 to SERVICE 0xFF, which is 255.
     */
    public static final int SERVICE_BASE_ADDRESS = 0xFF;
    public static final int SPECIAL_BASE_ADDRESS = 249;
    public static final int ADMINS_BASE_ADDRESS = 241;
    public static final int KEYPADS_BASE_ADDRESS = 193;
    public static final int EXPANDERS_BASE_ADDRESS = 129;
    public static final int END_ADDRESS = 211;
    public static final int SHORTER_PASSWORD_LENGTH = 8;
    public static final int LONGER_PASSWORD_LENGTH = 16;
    public static final int OUTPUT_HI = 2;
    private final int type;
    private final String name;
    private final int objectsCount;
    private final int partitionsCount;
    private final int zonesOnBoard;
    private final int zonesCount;
    private final int outputsOnBoard;
    private final int outputsCount;
    private final int expandersCount;
    private final int keypadsCount;
    private final int usersCount;
    private final int specialUserCount;
    private final int adminsCount;
    private final int timersCount;

    /**
     * Every argument after name is a positional int, so swapping two counts still compiles. No
     * argument feeds specialUserCount.
     */
    public Integra(int type, String name, int objectsCount,
            int partitionsCount, int zonesOnBoard, int zonesCount,
            int outputsOnBoard, int outputsCount, int expandersCount,
            int keypadsCount, int usersCount, int adminsCount, int timersCount) {
        this.type = type;
        this.name = name;
        this.objectsCount = objectsCount;
        this.partitionsCount = partitionsCount;
        this.zonesOnBoard = zonesOnBoard;
        this.zonesCount = zonesCount;
        this.outputsOnBoard = outputsOnBoard;
        this.outputsCount = outputsCount;
        this.expandersCount = expandersCount;
        this.keypadsCount = keypadsCount;
        this.usersCount = usersCount;
        // Fixed at 4 for every model, whatever the subclass passes.
        this.specialUserCount = 4;
        this.adminsCount = adminsCount;
        this.timersCount = timersCount;
    }

    public int getExpandersCount() {
        return expandersCount;
    }

    public int getKeypadsCount() {
        return keypadsCount;
    }

    public String getName() {
        return name;
    }

    public int intValue() {
        return type;
    }

    /**
     * Only type feeds the hash, so Integra24 hashes to 83 * 7 + 0 = 581 and Integra256 to 589.
     * Equal objects share a type and therefore a hash, while a plain and a suffixed instance of
     * one model collide but are not equal.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 83 * hash + this.type;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof, so instances of two different
        // subclasses are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Integra other = (Integra) obj;
        // Names must also match, so a plain Integra24 and one built with the " Plus" suffix are
        // not equal.
        return this.type == other.type
                ? Objects.equals(this.name, other.name)
                : false;
    }

    public int getOutputsCount() {
        return outputsCount;
    }

    public int getOutputsOnBoard() {
        return outputsOnBoard;
    }

    public int getObjectsCount() {
        return objectsCount;
    }

    public int getPartitionsCount() {
        return partitionsCount;
    }

    public int getZonesOnBoard() {
        return zonesOnBoard;
    }

    public int getZonesCount() {
        return zonesCount;
    }

    public int getAdminsCount() {
        return adminsCount;
    }

    public int getSpecialUserCount() {
        return specialUserCount;
    }

    public int getUsersCount() {
        return usersCount;
    }

    /**
     * Adds regular users, admins and the fixed 4 special users: Integra32 gives 64 + 4 + 4 = 72,
     * and Integra128 gives 240 + 8 + 4 = 252.
     */
    public int getAllUsersCount() {
        return usersCount + adminsCount + specialUserCount;
    }

    public int getTimersCount() {
        return timersCount;
    }

    /**
     * Returns 255 for every model, independent of getAllUsersCount.
     */
    public int getLastUserNumber() {
        return 255;
    }

    public static class Factory {

        public Factory() {
        }

        /**
         * Passes isPlus false and subType -1, so makeInfo returns an empty suffix and the name
         * equals the subclass NAME.
         */
        public Integra create(int type) {
            return create(type, false, -1);
        }

        /**
         * Codes match each subclass TYPE; 0x08 gives Integra256 and 0x04 gives IntegraWRL, so the
         * codes do not follow model size. Any other code, such as 0x05, throws InternalError
         * instead of returning null.
         */
        public Integra create(int type, boolean isPlus, int subType) {
            switch (type) {

                case 0x00:
                    return new Integra24(makeInfo(type, isPlus, subType));

                case 0x01:
                    return new Integra32(makeInfo(type, isPlus, subType));

                case 0x02:
                    return new Integra64(makeInfo(type, isPlus, subType));

                case 0x03:
                    return new Integra128(makeInfo(type, isPlus, subType));

                case 0x08:
                    return new Integra256(makeInfo(type, isPlus, subType));

                case 0x04:
                    return new IntegraWRL(makeInfo(type, isPlus, subType));

                default:
                    throw new InternalError("Unsupported control panel: " + type);

            }
        }

        /**
         * Matches only the exact NAME constants. A name carrying a makeInfo suffix such as " Plus"
         * matches no case and throws InternalError, and instances built here have no suffix.
         */
        public Integra create(String type) {
            switch (type) {

                case Integra24.NAME:
                    return new Integra24();

                case Integra32.NAME:
                    return new Integra32();

                case Integra64.NAME:
                    return new Integra64();

                case Integra128.NAME:
                    return new Integra128();

                case Integra256.NAME:
                    return new Integra256();

                case IntegraWRL.NAME:
                    return new IntegraWRL();

                default:
                    throw new InternalError("Unsupported control panel: " + type);

            }
        }

        /**
         * Only type 0x04 gets a subtype suffix: subType 0 and subType 8 each add their own text,
         * and any other subtype adds nothing. Every other type, known or not, starts from an empty
         * string, and isPlus then appends " Plus". For example, makeInfo(4, true, 8) yields the
         * subtype-8 text followed by " Plus", while makeInfo(2, false, -1) yields "".
         */
        public String makeInfo(int type, boolean isPlus, int subType) {
            String result = "";
            switch (type) {

                case 0x00:
                    break;

                case 0x01:
                    break;

                case 0x02:
                    break;

                case 0x03:
                    break;

                case 0x08:
                    break;

                // This is the last case, so control leaves the outer switch after the inner one
                // without a break.
                case 0x04:
                    switch (subType) {
                        case 0:
                            result += " SIM-300";
                            break;
                        case 8:
                            result += " LEON";
                            break;
                    }
            }
            return isPlus ? result + " Plus" : result;
        }

    }

    public static class Integra24 extends Integra {

        public static final int TYPE = 0;
        public static final String NAME = "INTEGRA 24";
        private static final long serialVersionUID = 1L;

        public Integra24() {
            this("");
        }

        public Integra24(String tailInfo) {
            // Arguments go in the order type, name, objects, partitions, zones on board, zones,
            // outputs on board, outputs, expanders, keypads, users, admins, timers. Here that
            // gives 0 objects, 4 partitions, 24 zones with 8 on board, 24 outputs with 8 on board,
            // 32 expanders, 11 keypads, 16 users, 1 admin and 16 timers.
            super(TYPE, NAME + tailInfo, 0, 4, 8, 24, 8, 24, 32,
                11, 16, 1, 16);
        }
    }

    public static class Integra32 extends Integra {

        public static final int TYPE = 1;
        public static final String NAME = "INTEGRA 32";
        private static final long serialVersionUID = 1L;

        public Integra32() {
            this("");
        }

        public Integra32(String tailInfo) {
            super(TYPE, NAME + tailInfo, 4, 16, 8, 32, 8, 32, 32,
                11, 64, 4, 28);
        }
    }

    public static class Integra64 extends Integra {

        public static final int TYPE = 2;
        public static final String NAME = "INTEGRA 64";
        private static final long serialVersionUID = 1L;

        public Integra64() {
            this("");
        }

        public Integra64(String tailInfo) {
            super(TYPE, NAME + tailInfo, 8, 32, 16, 64, 16, 64,
                64,
                19, 192, 8, 64);
        }
    }

    public static class Integra128 extends Integra {

        public static final int TYPE = 3;
        public static final String NAME = "INTEGRA 128";
        private static final long serialVersionUID = 1L;

        public Integra128() {
            this("");
        }

        public Integra128(String tailInfo) {
            // Differs from Integra64 only in zones and outputs, 128 each, and in users, 240.
            super(TYPE, NAME + tailInfo, 8, 32, 16, 128, 16,
                128, 64,
                19, 240, 8, 64);
        }
    }

    public static class Integra256 extends Integra {

        public static final int TYPE = 8;
        public static final String NAME = "INTEGRA 256";
        private static final long serialVersionUID = 1L;

        public Integra256() {
            this("");
        }

        public Integra256(String tailInfo) {
            // Same as Integra128 except for 256 zones and 256 outputs; TYPE 8 matches factory code
            // 0x08.
            super(TYPE, NAME + tailInfo, 8, 32, 16, 256, 16,
                256, 64,
                19, 240, 8, 64);
        }
    }

    public static class IntegraWRL extends Integra {

        public static final int TYPE = 4;
        public static final String NAME = "INTEGRA 128-WRL";
        private static final long serialVersionUID = 1L;

        public IntegraWRL() {
            this("");
        }

        public IntegraWRL(String tailInfo) {
            // Same totals as Integra128, but with 8 zones and 8 outputs on board and 32 expanders.
            super(TYPE, NAME + tailInfo, 8, 32, 8, 128, 8,
                128, 32,
                19, 240, 8, 64);
        }
    }
}
