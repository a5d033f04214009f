/*
 * Decodes a raw macro image into up to four groups of macros and their commands. parse moves a
 * private MacroInputStream around the whole array. It reads the version byte and the group picture
 * names, then four group headers, and for each present group it follows a pointer to a table of
 * macro pointers and from each of those to a macro header and its command records. Every jump
 * saves and later restores the position, and group and macro checksums are checked before a final
 * pass fills in default image names.
 */
package pl.bralelix.integra;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.model.NativeMacros;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

public class NativeMacrosParser {

    /**
     * Both header layouts total 47 bytes: 4 leading bytes, then 32 bytes of either a plain name or
     * name, image and flag fields, a flag byte at offset 36, 8 password bytes at 37 and a 2-byte
     * command length at 45.
     */
    private static final int MACRO_HEADER_LEN = 47;
    private static final int OFFSET = 64;
    /**
     * Absolute offsets of the four 8-byte group picture names, which are read without moving the
     * stream.
     */
    private static final int PICTURE_GROUP_1 = 30;
    private static final int PICTURE_GROUP_2 = 38;
    private static final int PICTURE_GROUP_3 = 46;
    private static final int PICTURE_GROUP_4 = 54;
    private static final int VERSION = 20;


    private static final Logger logger = Logger.getLogger(NativeMacrosParser.class.getName());
    private CharacterConverter converter;

    public NativeMacrosParser(CharacterConverter converter) {
        this.converter = converter;
    }

    /**
     * Only the first Native command decides the icon. Its code picks a fixed name, code 0x10
     * switches further on data byte 1, and any other code returns null without checking later
     * commands. A macro with no Native command also gives null.
     */
    private static String findBestIcon(NativeMacro macro) {

        for (CommandModel cmd : macro.getCommands().values()) {
            if (!(cmd instanceof CommandModel.Native)) {
                continue;
            }
            CommandModel.Native c = (CommandModel.Native) cmd;
            switch (c.getCommand()) {
            case 0x75:
                return "on_off1";
            case 0x76:
                return "on_off2";
            case 0x70:
                return "klodka1";
            case 0x71:
                return "klodka2";
            case 0x78:
                return "suwak2";
            case 0x10:
                switch (c.getData()[1]) {
                case 0:
                    return "ZEROHASH";
                case 1:
                    return "ONEHASH";
                case 2:
                    return "TWOHASH";
                case 3:
                    return "THREHASH";
                case 9:
                    return "NINEHASH";
                default:
                    return null;
                }

            default:
                return null;
            }

        }
        return null;
    }

    public MacrosData parse(byte[] bytes) throws IOException {

        if ((bytes == null) || (bytes.length == 0)) {
            throw new IOException("Empty data");
        }
        String[] ooo = new String[4];
        MacroInputStream m = new MacroInputStream(bytes, converter);

        // Reads the version at offset 20, then rewinds to 0 and moves to the first group header at
        // 64.
        m.skip(VERSION);
        int version = m.readUInt8();

        m.setPointer(0);
        m.skip(OFFSET);
        ooo[0] = m.readString(PICTURE_GROUP_1, 8);
        ooo[1] = m.readString(PICTURE_GROUP_2, 8);
        ooo[2] = m.readString(PICTURE_GROUP_3, 8);
        ooo[3] = m.readString(PICTURE_GROUP_4, 8);

        List<NativeMacros> groups = new ArrayList<NativeMacros>();
        for (int i = 0; i < 4; i++) {
            logger.log(Level.FINE, "-----");
            // A group header is 8 name bytes, a count byte and a 2-byte pointer to its macro
            // pointer table. The byte after these 11 is compared with their checksum, masked to
            // one byte.
            byte[] data = m.readSome(11);
            int checkCrc = AbstractCommand.CRC_ROTL(data) & 0xff;

            MacroInputStream m2 = new MacroInputStream(data, converter);
            byte[] name = m2.readSome(8);
            String name2;
            // A first byte of 0xff means no name. In version 2, a first byte of 0 makes bytes 1
            // and 2 a big-endian pointer to a 17-byte name, and pointer 0 gives an empty name.
            if (name[0] == (byte) 0xff) {
                name2 = "";
            } else if ((name[0] == 0x0) && (version == 2)) {
                int pointerToName = ((name[1] & 0xff) << 8) + (name[2] & 0xff);
                name2 = m.readRichName(pointerToName);
            } else {
                name2 = new String(converter.getUtf8(name)).trim();
            }

            int num = m2.readUInt8();
            // A count of 0xff marks an absent group, which is left out of groups.
            if (num != 0xff) {
                int destination = m2.readPointer();
                int crc = m.readUInt8();

                if (crc != checkCrc) {
                    throw new IOException(NbBundle.getMessage(NativeMacrosParser.class, "MSG_Niepoprawne_CRC_grupy_makr"));
                }

                NativeMacros e = new NativeMacros(i, bytes);
                groups.add(e);
                e.setCount(num);
                e.setName(name2);
                e.setImageName(ooo[i]);
                e.setCrc(crc);
                logger.log(Level.FINE, e.toString());

                // b1 here, and c1 below, save where to resume after jumping to the pointer table
                // and to each macro.
                int b1 = m.getPointer();
                m.setPointer(destination);

                for (int c = 0; c < e.getCount(); c++) {

                    if (m.available() == 0) {
                        throw new IOException(NbBundle.getMessage(NativeMacrosParser.class, "MSG_Brak_danych_do_czytania"));
                    }
                    int pointer = m.readPointer();
                    int c1 = m.getPointer();
                    m.setPointer(pointer);
                    // Absolute offset of the 8 password bytes, which start 37 bytes into the
                    // header in both layouts; it is kept on the macro as its password pointer.
                    int dupa22Pos = m.getPointer() + 37;
                    byte[] bytes1 = m.readSome(MACRO_HEADER_LEN);
                    // checksum variant that leaves out the 8 password bytes
                    byte[] bytes2 = new byte[bytes1.length - 8];
                    // From the 47 bytes, offsets 0 to 36 are copied and 45 and 46 land at 37 and
                    // 38, so the 39-byte result drops offsets 37 to 44.
                    System.arraycopy(bytes1, 0, bytes2, 0, bytes1.length - 10);
                    System.arraycopy(bytes1, bytes1.length - 2, bytes2, bytes2.length - 2, 2);

                    // The stored byte is accepted if it matches either checksum, the one with the
                    // password bytes or the one without them.
                    int crcNew = AbstractCommand.CRC_ROTL(bytes2);
                    int crcOld = AbstractCommand.CRC_ROTL(bytes1);

                    m2 = new MacroInputStream(bytes1, converter);

                    NativeMacro m3 = new NativeMacro(i, c);
                    m2.readSome(4);

                    byte[] name3 = new byte[(version == 2) ? 8 : 32];
                    m2.read(name3);

                    if ((name3[0] == 0x0) && (version == 2)) {
                        int pointerToName = ((name3[1] & 0xff) << 8) + (name3[2] & 0xff);
                        m3.setName(m.readRichName(pointerToName));
                    } else {
                        m3.setName(new String(converter.getUtf8(name3)).trim());
                    }

                    // Version 2 fields are an 8-byte primary image name, a flag byte whose bits 0
                    // and 1 give name display and indicator mode, an 8-byte secondary image name,
                    // an output byte stored one lower (0 becomes 1), and 6 unused bytes.
                    if (version == 2) {
                        String primaryImageName = m2.readString(8);
                        m3.setPrimaryImageName(primaryImageName);
                        int boolFields = m2.readUInt8();
                        m3.setDisplayName(checkBit(boolFields, 0));
                        m3.setIndicatorMode(checkBit(boolFields, 1));
                        String secondaryImageName = m2.readString(8);
                        m3.setSecondaryImageName(secondaryImageName);
                        int indicatorOutputNumber = m2.readUInt8() + 1;
                        m3.setIndicatorOutputNumber(indicatorOutputNumber);
                        m2.readSome(6);
                    }

                    int passCheck = m2.read();
                    byte[] password = m2.readSome(8);
                    int commandLen = m2.readPointer();

                    // Reads the checksum byte stored right after the 47-byte header, which leaves
                    // the stream at the first command record.
                    crc = c1 == destination ? m.readUInt8() : m.readUInt8();

                    logger.log(Level.FINE, String.format("%s [CRC: %02X CRC_New: %02X CRC_Old: %02X", new String(name3).trim(),
                                crc, crcNew, crcOld));

                    if ((crc != crcNew) && (crc != crcOld)) {
                        logger.log(Level.FINE, String.format("%s [%02X != %02X !=%02X", new String(name3).trim(), crc, crcNew,
                                    crcOld));
                        throw new IOException(NbBundle.getMessage(NativeMacrosParser.class, "MSG_Niepoprawne_CRC_makra"));
                    }

                    m3.setAlwaysNeedPassword(checkBit(passCheck, 0));
                    m3.setUnavailableIfArmed(checkBit(passCheck, 1));
                    m3.setAutorun(checkBit(passCheck, 2));
                    m3.setPasswordPointer(dupa22Pos);
                    m3.setPassword(PasswordUtils.getSimplePassword(Binary.getBCD((password))));

                    logger.log(Level.FINE, "-----");
                    logger.log(Level.FINE, m3.toString());
                    e.getMacros().add(m3);

                    // Each record is a length byte l, a flag byte whose bit 0 goes to the command,
                    // l - 2 data bytes and one skipped byte, so l + 1 bytes in all, which j counts
                    // against commandLen. For example, l = 5 takes 6 bytes with 3 data bytes, and
                    // an l below 2 throws on the negative array size.
                    for (int j = 0; j < commandLen; ) {
                        if (m.available() == 0) {
                            throw new IOException(NbBundle.getMessage(NativeMacrosParser.class, "MSG_Brak_danych_do_czytania"));
                        }
                        int l = m.readUInt8();
                        j = j + l + 1;
                        int v = m.readUInt8();
                        byte[] data1 = new byte[l - 2];
                        m.read(data1);
                        m.read();
                        CommandModel.Native n = new CommandModel.Native(data1, checkBit(v, 0));

                        logger.log(Level.INFO, "Command: {0}", n.toString());
                        m3.getCommands().add(n);
                    }

                    m.setPointer(c1);
                }
                m.setPointer(b1);
            }

        }

        // Groups with a blank picture name get grupa plus the one-based index, so index 2 gives
        // grupa3. Macros still without a primary image name get findBestIcon's result, which may
        // be null.
        for (NativeMacros g : groups) {

            if ((g.getImageName() == null) || (g.getImageName().trim().length() == 0)) {
                int i = g.getIndex();
                g.setImageName(String.format(Locale.US, "grupa%d", i + 1));
            }
            for (NativeMacro macro : g.getMacros()) {

                if (macro.getPrimaryImageName() != null) {
                    continue;
                }
                macro.setPrimaryImageName(findBestIcon(macro));
            }
        }

        return MacrosData.validMacrosData(groups, bytes);
    }

    /**
     * pos 2 gives mask 4, so a value of 0x05 yields true and 0x03 yields false.
     */
    private boolean checkBit(int value, int pos) {
        return is(value, (int) Math.pow(2, pos));
    }

    private boolean is(int value, int bit) {
        return (value & bit) == bit;
    }

    /**
     * Its buffer is as long as the array and is marked at 0, so reset returns to the start and
     * positions behave as absolute offsets.
     */
    private static class MacroInputStream extends BufferedInputStream {

        private final CharacterConverter converter;

        private MacroInputStream(InputStream in, int size, CharacterConverter converter) {
            super(in, size);
            this.converter = converter;
            mark(size);
        }

        public MacroInputStream(byte[] bytes, CharacterConverter converter) {
            this(new ByteArrayInputStream(bytes), bytes.length, converter);
        }

        private byte[] readSome(int len) throws IOException {
            byte buffer[] = new byte[len];
            read(buffer);
            return buffer;
        }

        /**
         * Reads len bytes at absolute pos, then restores the caller's position.
         */
        private byte[] readSome(int pos, int len) throws IOException {
            int t = buf.length - available();
            setPointer(pos);
            byte buffer[] = readSome(len);
            setPointer(t);
            return buffer;
        }

        public int readUInt8() throws IOException {
            return read() & 0xff;
        }

        /**
         * Big-endian: the bytes 0x01 0x2C give 300.
         */
        public int readPointer() throws IOException {
            return (readUInt8() << 8) + readUInt8();
        }

        private String readRichName(int pos) throws IOException {
            if (pos == 0) {
                return "";
            }

            return readString(pos, 17);
        }

        /**
         * Cuts the converted text at the first NUL character, removes newlines and trims; the
         * stream position is unchanged.
         */
        private String readString(int pos, int len) throws IOException {
            char[] c = converter.getUtf8(readSome(pos, len));
            StringBuilder sb = new StringBuilder();
            for (char c1 : c) {
                if (c1 == 0) {
                    break;
                }
                sb.append(c1);
            }

            return sb.toString().replace("\n", "").trim();
        }

        public String readString(int len) throws IOException {
            char[] c = converter.getUtf8(readSome(len));
            StringBuilder sb = new StringBuilder();
            for (char c1 : c) {
                if (c1 == 0) {
                    break;
                }
                sb.append(c1);
            }

            return sb.toString().replace("\n", "").trim();
        }

        /**
         * Array length minus the bytes still available; with 100 bytes and 36 available this gives
         * 64.
         */
        private int getPointer() throws IOException {
            return buf.length - available();
        }

        private void setPointer(int count) throws IOException {
            reset();
            skip(count);
        }
    }
}
