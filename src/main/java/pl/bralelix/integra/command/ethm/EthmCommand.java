/*
 * Builds outgoing ETHM requests: each nested subclass fixes a command code and a protocol value
 * through the shared constructor, and its serialize writes only its own payload into a
 * caller-supplied ByteArrayOutputStream. Code and protocol stay available through the getters.
 * Multi-byte numbers go out high byte first. ByteArrayOutputStream.write(int) keeps only the low
 * eight bits of each int, so single-byte lengths and counts cover 0 to 255.
 */
package pl.bralelix.integra.command.ethm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.MNCommand;

public abstract class EthmCommand extends AbstractCommand {

    /**
     * Display is the only subclass here fixed to the ASCII value; Integra uses whatever protocol
     * its caller passes, and the others use the INTEGRA value.
     */
    public static final int PROTOCOL_ASCII = 0x41;
    public static final int PROTOCOL_INTEGRA = 0x4d;
    protected final int command;
    private final int protocol;

    public EthmCommand(int command, int protocol) {
        super();
        this.command = command;
        this.protocol = protocol;
    }

    public int getCommand() {
        return command;
    }

    public int getProtocol() {
        return protocol;
    }

    /**
     * None of the implementations here writes the command code or protocol; they append only the
     * payload, and several append nothing at all.
     */
    public abstract void serialize(ByteArrayOutputStream bos) throws IOException;

    public static class Display extends EthmCommand {
        public static final int DISPLAY = 0x0;

        public Display() {
            super(DISPLAY, PROTOCOL_ASCII);
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) {
        }
    }

    public static class ReadEEPROM extends EthmCommand {
        public static final int READ_EEPROM = 0x3;

        private final int address;

        private final int length;

        public ReadEEPROM(int address, int length) {
            super(READ_EEPROM, PROTOCOL_INTEGRA);
            this.address = address;
            this.length = length;
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) {
            // The address is written big-endian, e.g. 0x5740 gives 0x57 then 0x40; for addresses
            // above 0xFFFF only bits 8 to 15 reach the first byte.
            bos.write(address >> 8);
            bos.write(address & 0x0ff);
            bos.write(length);
        }
    }

    public static class Integra extends EthmCommand {
        public static final int DATA = 0x1;
        protected MNCommand mnCommand;

        public Integra(MNCommand mnCommand, int protocol) {
            super(DATA, protocol);
            this.mnCommand = mnCommand;
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) throws IOException {
            // A one-byte count comes first, then the MN command bytes, e.g. a 7-byte command gives
            // 0x07 and the seven bytes; beyond 255 bytes only the count's low byte is written.
            byte[] b = mnCommand.toBytes();
            bos.write(b.length);
            bos.write(b);
        }
    }

    public static class CyclicData extends EthmCommand {
        public static final int CYCLIC_DATA = 0x2;
        private int address;
        private int len;

        public CyclicData(int address, int len) {
            super(CYCLIC_DATA, PROTOCOL_INTEGRA);
            this.address = address;
            this.len = len;
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) {
            // Same layout as ReadEEPROM: a two-byte big-endian address, then a one-byte length.
            bos.write(address >> 8);
            bos.write(address & 0x0ff);
            bos.write(len);
        }
    }
    
    public static class DecodeLicense extends EthmCommand {
        public static final int DECODE_LICENSE = 10;

        private byte[] data;
        public DecodeLicense(byte[] data) {
            super(DECODE_LICENSE, PROTOCOL_INTEGRA);
            this.data= data;
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) throws IOException {
            // Length-prefixed like Integra; a null data array fails here with
            // NullPointerException, not in the constructor.
            bos.write(data.length);
            bos.write(data);
        }
    }

    public static class GetMAC  extends EthmCommand {
        public static final int GET_MAC = 11;

        public GetMAC() {
            super(GET_MAC, PROTOCOL_INTEGRA);
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) {
        }
    }

    public static class GetFirmware extends EthmCommand {
        public static final int GET_FW = 12;
        public static final int UPDATE_FW = 13;
        private byte integra, ethm, intgsm;
        int tcpPort;
        String url;

        public GetFirmware(boolean function, boolean integra, boolean ethm, boolean intgsm, int tcpPort, String url) {
            // true selects GET_FW (12) and false selects UPDATE_FW (13); both write the same
            // payload.
            super(function ? GET_FW : UPDATE_FW, PROTOCOL_INTEGRA);
            this.integra = (byte) (integra ? 0x1 : 0x0);
            this.ethm = (byte) (ethm ? 0x1 : 0x0);
            this.intgsm = (byte) (intgsm ? 0x1 : 0x0);
            this.tcpPort = tcpPort;
            this.url = url;
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) throws IOException {
            // The flags go into bits 0, 1 and 2; integra and intgsm set with ethm clear gives
            // 0x05.
            bos.write((byte)(integra | ethm<<1 | intgsm<<2));
            // The port is written big-endian, e.g. 8080 (0x1F90) as 0x1F then 0x90.
            bos.write((tcpPort>>8)&0xff);
            bos.write(tcpPort&0xff);
            // The URL field is always 32 bytes: the default-charset encoding is cut at 32 bytes or
            // zero-padded, so a 10-byte URL leaves 22 zeros; a null url throws
            // NullPointerException.
            byte[] urlBytes = new byte[32];
            Arrays.fill(urlBytes,(byte)0);
            System.arraycopy(url.getBytes(Charset.defaultCharset()),0,urlBytes,0,Math.min(url.getBytes(Charset.defaultCharset()).length,32));
            bos.write(urlBytes);
        }
    }

    public static class GetUpdateStatus extends EthmCommand {
        public static final int GET_FW_UPDATE_STATUS = 14;

        public GetUpdateStatus() {
            super(GET_FW_UPDATE_STATUS, PROTOCOL_INTEGRA);
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) throws IOException {
        }
    }

    public static class CancelUpdate extends EthmCommand {

        public static final int GET_FW_UPDATE_CANCEL = 15;

        public CancelUpdate() {
            super(GET_FW_UPDATE_CANCEL, PROTOCOL_INTEGRA);
        }

        @Override
        public void serialize(ByteArrayOutputStream bos) throws IOException {
        }
    }


}
