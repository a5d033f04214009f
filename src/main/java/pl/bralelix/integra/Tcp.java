/*
 * Sends and receives length-prefixed binary packets over a TCP socket, optionally encrypting
 * payloads with a Rijndael cipher and logging each packet as hex. A socket is attached through
 * createSocket or setSocket, which also build the data streams that every read and write method
 * depends on, so one of them must be called first. write(byte[]) prepends a four-byte length in
 * the configured byte order, and read() parses that header before delegating to read(int), which
 * retries socket timeouts up to a counter limit. Writes and reads stamp their times, and writes
 * also notify an optional change listener.
 */
package pl.bralelix.integra;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import pl.bralelix.encrypt.Rijndael;
import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.events.ChangeListener;

public class Tcp {

    private static final Logger logger = Logger.getLogger(Tcp.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * Passed to Socket.connect; the default of zero means the connect waits with no time limit.
     */
    private int connectTimeout;
    protected DataInputStream in;
    protected DataOutputStream out;
    protected PrintWriter outForTestConnection;
    private Socket socket;
    private Rijndael enigma;
    private boolean encode;
    private boolean printLog;
    /**
     * Consecutive socket timeouts read(int) tolerates before rethrowing; -1 disables the limit.
     */
    private int counerTimeout;
    public final static int LITTE_ENDIAN = 1;
    public final static int BIG_ENDIAN = 2;
    private int endianHeader;
    private LogRecordFactor logRecordFactor = new LogRecordFactor();
    private ChangeListener changeListener;
    private long lastWrittenTime;
    private long lastReadingTime;

    public Tcp() {
        setEncode(false);
        setPrintLog(false);
        setEndianHeader(LITTE_ENDIAN);
    }

    public void setEnigma(Rijndael enigma) {
        this.enigma = enigma;
    }

    /**
     * Sets the timeout counter to 10 and wraps the socket streams; the PrintWriter shares the same
     * output stream and is used only for its error check in availableToRead.
     */
    public void setSocket(Socket socket) throws IOException {
        this.socket = socket;
        setCounerTimeout(10);
        this.in = new DataInputStream(this.socket.getInputStream());
        this.out = new DataOutputStream(this.socket.getOutputStream());
        this.outForTestConnection = new PrintWriter(out);
    }

    /**
     * The per-read socket timeout is a tenth of timeout while the counter allows 10 retries, so a
     * read waits roughly the whole timeout; e.g. timeout 5000 gives 500 ms per attempt and the
     * exception surfaces on the 11th consecutive expiry. The connect itself uses connectTimeout,
     * not timeout.
     */
    public int createSocket(String host, int port, int timeout) throws IOException {
        Socket newSocket = new Socket();
        newSocket.connect(new InetSocketAddress(host, port), connectTimeout);
        setSocket(newSocket);
        this.socket.setSoTimeout(timeout / 10);
        return 1;
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (in != null) {
                in.close();
                in.close();
            }
            if (out != null) {
                out.close();
                out = null;
            }
            if (outForTestConnection != null) {
                outForTestConnection.close();
                outForTestConnection = null;
            }
        } catch (IOException e) {
            logger.log(Level.INFO, e.getMessage(), e);
        }
    }

    public void setLogRecordFactor(LogRecordFactor logRecordFactor) {
        this.logRecordFactor = logRecordFactor;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * The payload is copied before encoding so the caller's array is not modified; the length
     * header is written in clear and counts payload bytes, e.g. 300 bytes (0x12C) little endian
     * gives 2C 01 00 00. The log shows the data before encryption.
     */
    public boolean write(byte[] buffer) throws IOException {
        if (buffer == null) {
            throw new IOException("Data to send is null");
        }

        if (isPrintLog()) {
            getLogger().log(logRecordFactor.createLogRecord(DefaultLogRecord.WRITE, buffer));
        }

        int buflen = buffer.length;
        byte[] buf = new byte[buflen];
        System.arraycopy(buffer, 0, buf, 0, buflen);

        if (isEncode() && enigma != null) {
            enigma.encode(buf, 0, buflen);
        }

        int len = buffer.length;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (getEndianHeader() == LITTE_ENDIAN) {
            stream.write((byte) len);
            stream.write((byte) (len >> 8));
            stream.write((byte) (len >> 16));
            stream.write((byte) (len >> 24));
        } else {  //BIG_ENDIAN
            stream.write((byte) (len >> 24));
            stream.write((byte) (len >> 16));
            stream.write((byte) (len >> 8));
            stream.write((byte) len);
        }

        stream.write(buf);

        out.write(stream.toByteArray());
        updateLastWrittenTime();
        return true;
    }

    /**
     * Sends the bytes raw, with no length header and no logging, only encrypting when enabled.
     */
    public void write(byte[] buffer, int off, int len) throws IOException {
        byte[] buf = new byte[len];
        System.arraycopy(buffer, off, buf, 0, len);
        if (isEncode() && enigma != null) {
            enigma.encode(buf, 0, len);
        }
        out.write(buf);
        updateLastWrittenTime();
    }

    /**
     * Performs a single read, so it may return fewer than maxSize bytes; end of stream yields an
     * empty array, and only the bytes actually read are decoded.
     */
    public byte[] readAvailable(int maxSize) throws IOException {
        byte[] buf = new byte[maxSize];
        int total = in.read(buf, 0, maxSize);
        if (total < 0) {
            return new byte[0];
        }

        if (isEncode() && enigma != null) {
            enigma.decode(buf, 0, total);
        }
        if (isPrintLog()) {
            getLogger().log(logRecordFactor.createLogRecord(DefaultLogRecord.READ, Arrays.copyOf(buf, total)));
        }
        return Arrays.copyOf(buf, total);
    }

    /**
     * Blocks until exactly size bytes have arrived, accumulating partial reads at offset total;
     * any successful read resets the timeout counter, and end of stream raises an IOException
     * naming the offset reached.
     */
    public byte[] read(int size) throws IOException {

        byte[] data = new byte[size];
        int total = 0;
        int timeoutCounter = 0;
        int record;
        while (size != 0) {
            try {
                record = in.read(data, total, size - total);
                if (record < 0) {
                    throw new IOException("Data Error Reading (off:" + total + " len:" + (size - total) + " rec:" + record + ")");
                }
                total += record;
                timeoutCounter = 0;
            } catch (IOException e) {
                // socket timeouts are retried until the counter limit (-1 means no limit)
                if (e instanceof SocketTimeoutException) {
                    timeoutCounter++;
                    if ((timeoutCounter > getCounterTimeout()) && (getCounterTimeout() != -1)) {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
            if (total == size) {
                break;
            }
        }

        updateLastReadingTime();

        // Decoding happens only after the whole block is in, and the log shows the decrypted
        // bytes.
        if (isEncode() && enigma != null) {
            enigma.decode(data, 0, size);
        }

        if (isPrintLog()) {
            getLogger().log(logRecordFactor.createLogRecord(DefaultLogRecord.READ, data));
        }

        return data;
    }

    /**
     * Reads the four header bytes one at a time; Java evaluates the operands left to right, so in
     * little endian the first byte is least significant, e.g. 10 00 00 00 gives 16.
     */
    public byte[] read() throws IOException {
        int size;

        boolean oldEncode = isEncode();
        try {
            // the length header is never encrypted
            setEncode(false);

            if (getEndianHeader() == LITTE_ENDIAN) {
                size = (read(1)[0] & 0xFF) + ((read(1)[0] & 0xFF) << 8) + ((read(1)[0] & 0xFF) << 16) + ((read(1)[0] & 0xFF) << 24);
            } else {
                size = ((read(1)[0] & 0xFF) << 24) + ((read(1)[0] & 0xFF) << 16) + ((read(1)[0] & 0xFF) << 8) + (read(1)[0] & 0xFF);
            }
            setEncode(oldEncode);

            // Lengths outside 0 to 1024 are rejected, which also catches a header whose top bit
            // made the int negative.
            if ((size < 0) || (size > 1024)) {
                setEncode(oldEncode);
                throw new IOException("Packed length error: " + size);
            }

            return read(size);
        } catch (IOException e) {
            setEncode(oldEncode);
            throw e;
        }
    }

    /**
     * checkError flushes the PrintWriter and reports whether an earlier write failed, turning a
     * broken connection into an IOException before available is queried.
     */
    public int availableToRead() throws IOException {
        if (outForTestConnection.checkError()) {
            throw new IOException(NbBundle.getMessage(Tcp.class, "MSG_Blad_w_wysylaniu_danych"));
        }
        return in.available();
    }

    public boolean isEncode() {
        return encode;
    }

    public final void setEncode(boolean encode) {
        this.encode = encode;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public final void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }

    public int getCounterTimeout() {
        return counerTimeout;
    }

    public void setCounerTimeout(int counerTimeout) {
        this.counerTimeout = counerTimeout;
    }

    public int getTimeout() throws SocketException {
        return socket.getSoTimeout();
    }

    public void setTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    public int getEndianHeader() {
        return endianHeader;
    }

    public final void setEndianHeader(int endianHeader) {
        this.endianHeader = endianHeader;
    }

    public long getLastWrittenTime() {
        return lastWrittenTime;
    }

    /**
     * Only writes notify the change listener; updateLastReadingTime does not.
     */
    public final void updateLastWrittenTime() {
        this.lastWrittenTime = (new Date()).getTime();
        fireChange();
    }

    public long getLastReadingTime() {
        return lastReadingTime;
    }

    public final void updateLastReadingTime() {
        this.lastReadingTime = (new Date()).getTime();
    }

    private void fireChange() {
        if (getChangeListener() != null) {
            getChangeListener().stateChanged(new ChangeEvent(this));
        }
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public ChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Replaceable through setLogRecordFactor to change how packet log records are built.
     */
    public static class LogRecordFactor {

        public LogRecord createLogRecord(int type, byte[] buffer) {
            return new DefaultLogRecord(type, buffer);
        }
    }

    /**
     * Logged at Level.ALL, so the log calls only guarded by isPrintLog still pass through the
     * logger's own level filtering.
     */
    private static class DefaultLogRecord extends LogRecord {

        private static final long serialVersionUID = 1L;
        public static final int READ = 1;
        public static final int WRITE = 2;

        public DefaultLogRecord(int type, byte[] data) {
            super(Level.ALL, getMessage(type, data));
        }

        /**
         * Formats each byte as two uppercase hex digits plus a space after a fixed-width prefix;
         * the bytes 0A and FF written give "WRITE : 0A FF ", since %X renders a negative byte
         * unsigned.
         */
        private static String getMessage(int type, byte[] data) {
            String tmp;
            StringBuilder str = new StringBuilder((data.length * 3) + 7);

            switch (type) {
                case READ:
                    str.append("READ  : ");
                    break;
                case WRITE:
                    str.append("WRITE : ");
                    break;
                default:
                    str.append("      : ");
                    break;
            }

            for (int i = 0; i < data.length; i++) {
                tmp = String.format("%02X ", data[i]);
                str.append(tmp);
            }

            return str.toString();
        }
    }
}
