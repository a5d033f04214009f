/*
 * Frames one command on a TCP stream as a header of five 16-bit big-endian fields (size, sum,
 * rand, number, code), followed by the payload bytes. An outgoing command is built from a code and
 * a buffer, then serialised with write. An incoming one is parsed by the stream constructor, which
 * reads the header before the payload because the payload length comes from the size field.
 */
package pl.bralelix.satellites.contact;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.slf4j.LoggerFactory;

/*
 * Transmission via TCP Sockets. a frame format.
 */
////////////////////////////////////////////////////////////////////////////////
class Command {

    ////////////////////////////////////////////////////////////////////////////////
    private static final Random RandomGenerator = new Random();

    ////////////////////////////////////////////////////////////////////////////////
    private byte[] data;
    private int code;
    private int number;
    private int rand;
    private int sum;
    private int size;

    ////////////////////////////////////////////////////////////////////////////////
    public Command(int code, ByteArrayOutputStream baos) {
        this.data = baos.toByteArray();
        this.code = code;
        this.number = 0;
        // Only the low 16 bits of this random value reach the wire, since writeIntToDatagram keeps
        // two bytes.
        this.rand = Command.RandomGenerator.nextInt();
        this.sum = 0;
        // size counts the payload plus 8. A 4-byte payload gives size 12, and readData on the
        // receiving side then takes 12 - 8 = 4 payload bytes.
        this.size = data.length + 8;
    }

    ////////////////////////////////////////////////////////////////////////////////
    public Command(DataInputStream dis) throws IOException {
        readHeader(dis);
        readData(dis);
    }

    ////////////////////////////////////////////////////////////////////////////////
    private static void writeIntToDatagram(ByteArrayOutputStream baos, int n) {
        // Writes the low 16 bits, high byte first; higher bits are dropped. So 300 goes out as
        // 0x01 0x2C, and 70000 as 0x11 0x70.
        baos.write((byte) (n >> 8)); //hi
        baos.write((byte) n);        //lo
    }

    ////////////////////////////////////////////////////////////////////////////////
    private static int readIntFromDatagram(DataInputStream dis) throws IOException {
        int hi = dis.readUnsignedByte();
        int lo = dis.readUnsignedByte();
        // Both bytes are read unsigned, so the result always lies in 0..65535; for example, 0x01
        // 0x2C gives 256 + 44 = 300.
        return (hi << 8) + lo;
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void write(DataOutputStream dos) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole frame is assembled in memory and then written in one call. Failures in either
        // step are logged, not thrown, so a caller cannot tell that a send failed.
        writeHeader(baos);
        try {
            writeData(baos);
        } catch (IOException ioexception) {
            LoggerFactory.getLogger(Command.class.getName()).error(ioexception.toString());
        }
        try {
            dos.write(baos.toByteArray()); //wypisz na DataOutputStream
        } catch (IOException ioexception) {
            LoggerFactory.getLogger(Command.class.getName()).error(ioexception.toString());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    private void writeHeader(ByteArrayOutputStream baos) {
        writeIntToDatagram(baos, this.size);
        writeIntToDatagram(baos, this.sum);
        writeIntToDatagram(baos, this.rand);
        writeIntToDatagram(baos, this.number);
        writeIntToDatagram(baos, this.code);
    }

    ////////////////////////////////////////////////////////////////////////////////
    private void readHeader(DataInputStream dis) throws IOException {
        this.size = readIntFromDatagram(dis);
        this.sum = readIntFromDatagram(dis);
        this.rand = readIntFromDatagram(dis);
        this.number = readIntFromDatagram(dis);
        this.code = readIntFromDatagram(dis);
    }

    ////////////////////////////////////////////////////////////////////////////////
    private void writeData(ByteArrayOutputStream baos) throws IOException {
       baos.write(data);
    }

    ////////////////////////////////////////////////////////////////////////////////
    private void readData(DataInputStream dis) throws IOException {
        // A size below 8 gives an empty payload, and the loop does not run. Otherwise exactly size
        // - 8 bytes are read, and readByte throws EOFException if the stream ends first.
        data = new byte[Math.max(size - 8, 0)];
        for (int i = 0; i < (size - 8); i++) {
            data[i] = dis.readByte();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    public byte[] getData() {
        return data;
    }

    ////////////////////////////////////////////////////////////////////////////////
    public int getCode() {
        return code;
    }

    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        return "Command{"
                + "size=" + size
                + ", sum=" + sum
                + ", rand=" + rand
                + ", number=" + number
                + ", code=" + code
                + ", data=" + Arrays.toString(data)
                + '}';
    }

}
