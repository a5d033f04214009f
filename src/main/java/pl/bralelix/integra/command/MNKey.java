package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The {@link MNKey} class represents an MN commands with values from 0x00 to 0x0F, used to simulate a key press by a user. It
 * contains also nested classes {@link MNQuick} and {@link MNLong}.
 */
public class MNKey extends MNCommand {

    public static final int MN_KEY = 0x10;

    /**
     * Key numbers 0x00 to 0x0F fit the low nibble that toBytes ORs into the command byte.
     */
    public static final int VK_0 = 0x00;
    public static final int VK_1 = 0x01;
    public static final int VK_2 = 0x02;
    public static final int VK_3 = 0x03;
    public static final int VK_4 = 0x04;
    public static final int VK_5 = 0x05;
    public static final int VK_6 = 0x06;
    public static final int VK_7 = 0x07;
    public static final int VK_8 = 0x08;
    public static final int VK_9 = 0x09;
    public static final int VK_OK = 0x0A;
    /**
     * VK_OK and VK_HASH share 0x0A, so both encode the same byte.
     */
    public static final int VK_HASH = 0x0A;
    public static final int VK_STAR = 0x0B;
    public static final int VK_UP = 0x0C;
    public static final int VK_LEFT = 0x0D;
    public static final int VK_RIGHT = 0x0E;
    public static final int VK_DOWN = 0x0F;

    private byte key;

    /**
     * Constructor of the command.
     *
     * @param keyValue
     *            - the hexadecimal short value related to certain key, for instance: 0x06.
     */
    public MNKey(int keyValue) {
        // The cast keeps only the low 8 bits of the int, and toBytes then keeps only the low 4.
        this(MN_KEY, (byte) keyValue);
    }

    /**
     * Constructor of the command, sending directly byte value.
     *
     * @param keyValue
     *            - the key byte value, for instance: {@link #VK_8}
     */
    public MNKey(byte keyValue) {
        this(MN_KEY, keyValue);
    }

    public MNKey(int command, byte keyValue) {
        super(command);
        this.key = keyValue;
    }

    public byte getKey() {
        return key;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // One byte: command in the high nibble, key in the low. Example: MNQuick with VK_8 sends
        // 0x30 | 0x08 = 0x38; a key of 0x1A loses its high bits and is sent as 0x0A.
        bos.write(command | (key & 0x0F));
        return bos.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // Key presses expect no reply; MNBytes treats bytes starting with 0x3X the same way.
        return null;
    }

    /**
     * The class for long key press, means long time press of the key meaning.
     */
    public static class MNLong extends MNKey {

        public static final int MN_LONG = 0x20;

        /**
         * Constructor of the command, sending directly byte value.
         * 
         * @param key
         *            the key byte value, for instance: {@link MNKey#VK_8}
         */
        public MNLong(byte key) {
            super(MN_LONG, key);
        }

        /**
         * Constructor of the command, sending character converted to byte value, for instance for '5' we'll have the same value as
         * given by array from 0x00 to 0x0F
         * 
         * @param key
         *            the key character, for instance: '8'
         */
        public MNLong(Character key) {
            // Only '0' to '9' parse; any other character throws NumberFormatException, and a null
            // Character throws NullPointerException on unboxing.
            super(MN_LONG, (byte) Integer.parseInt(Character.toString(key)));
        }

    }

    /**
     * The class for quick key press, meaning short key press
     */
    public static class MNQuick extends MNKey {

        public static final int MN_QUICK = 0x30;

        /**
         * Constructor of the command, sending directly byte value.
         * 
         * @param key
         *            the key byte value, for instance: {@link MNKey#VK_8}
         */
        public MNQuick(byte key) {
            super(MN_QUICK, key);
        }

        /**
         * Constructor of the command, sending character converted to byte value, for instance for '5' we'll have the same value as
         * given by array from 0x00 to 0x0F
         * 
         * @param key
         *            the key character, for instance: '5'
         */
        public MNQuick(Character key) {
            // As in MNLong, only digit characters are accepted.
            super(MN_QUICK, (byte) Integer.parseInt(Character.toString(key)));
        }

    }

}
