/*
 * Holds everything needed to reach and describe one communication module: a Contact that knows how
 * to open the link, the text key and its charset for encryption, the MAC and license bytes, module
 * info, eco mode and medium type. Static factories build a model from an address and port, an
 * already open socket, a device id plus secret id, or a socket whose first 33-byte frame is read
 * and checked with a key looked up by device id. Later, the Contact chosen at creation prepares a
 * Tcp object through initSocket. Changes to MAC, license and version date are sent to
 * PropertyChangeListeners. Version date changes also go to the older VersionChangedListener list.
 */
package pl.bralelix.integra.model;

import java.util.Objects;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.encrypt.Rijndael;
import pl.bralelix.integra.IncorrectKeyException;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.Tcp;
import pl.bralelix.integra.events.EventListenerList;
import pl.bralelix.integra.model.ethm.EthmFeatures;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.SecretId;
import pl.bralelix.satellites.contact.ContactException;
import pl.bralelix.util.format.Version;

public class CommunicationModuleModel {
    
    private static final Logger logger = Logger.getLogger(CommunicationModuleModel.class.getName());
    
    private static final boolean TIME_DEBUG = false;
    private static Logger timeLogger = Logger.getLogger("EXEC_TIME");
    
    /**
     * Length of the handshake frame read by createWithSocketHandshake: 8 plain bytes carrying the
     * device id, then 25 bytes that are decrypted with the looked-up key.
     */
    private static final int FRAME_SIZE = 33;
    
    public static final String PROPERTY_LICENSE = "license";
    public static final String PROPERTY_MAC = "mac";
    public static final String PROPERTY_VERSIONDATE = "versionDate";
    
    /**
     * Fires PROPERTY_MAC, PROPERTY_LICENSE and PROPERTY_VERSIONDATE events. Arrays are compared
     * with equals, which for arrays means identity, so passing a new array with the same content
     * still fires.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    
    @Deprecated
    private final ArrayList<VersionChangedListener> versionDateChangedListeners = new ArrayList<VersionChangedListener>();
    
    private Contact contact;
    private String encodeKey;
    private Charset encodeKeyCharset;
    private byte[] mac;
    
    private byte[] encodedLicense;
    private byte[] license;
    
    /**
     * The constructor sets this to NoCommunicationModuleInfo, so getVersion, getFeatures and
     * getTaskExtraTimeout have an object to call until setInfo replaces it. Calling setInfo(null)
     * makes those delegating methods throw NullPointerException.
     */
    private ICommunicationModuleInfo info;
    
    private boolean eco = false;
    /**
     * Absolute time in milliseconds since the epoch. While now is before it, needSendEmptyFrame
     * uses the short timeout even in eco mode; the initial 0 means no suspension.
     */
    private long suspendEcoTo = 0;
    
    @Deprecated
    private transient EventListenerList listeners;
    
    /**
     * The handshake path sets this to Lan or Gprs; the other factories leave it null until
     * setMediumType is called.
     */
    private MediumType mediumType;
    
    /**
     * Instances come only from the static factories, and each of them assigns contact and
     * encodeKey before returning.
     */
    private CommunicationModuleModel() {
        info = new NoCommunicationModuleInfo();
    }
    
    /**
     * Accepts ports 1 to 65535 only. encodeKeyCharset is not checked; a null charset later makes
     * getEncodeKeyAsBytes throw NullPointerException.
     */
    public static CommunicationModuleModel createWithAddress(final String address, final int port, final String encodeKey, final Charset encodeKeyCharset) throws IllegalArgumentException {
        if (address == null) throw new IllegalArgumentException("address is null");
        if (port <= 0) throw new IllegalArgumentException("port is is less or equals than 0 : " + port);
        if (port > 65535) throw new IllegalArgumentException("port is greater than 65\u00a0535 : " + port);
        if (encodeKey == null) throw new IllegalArgumentException("key is null");
        
        CommunicationModuleModel model = new CommunicationModuleModel();
        model.contact = new P2PContact(address, port);
        model.encodeKey = encodeKey;
        model.encodeKeyCharset = encodeKeyCharset;
        
        return model;
    }
    
    /**
     * Wraps a socket that is already connected; nothing is read from it here, unlike
     * createWithSocketHandshake.
     */
    public static CommunicationModuleModel createWithSocket(final Socket socket, final String encodeKey, final Charset encodeKeyCharset) throws IllegalArgumentException {
        if (socket == null) throw new IllegalArgumentException("channel is null");
        if (encodeKey == null) throw new IllegalArgumentException("key is null");
        
        CommunicationModuleModel model = new CommunicationModuleModel();
        model.contact = new SocketContact(socket);
        model.encodeKey = encodeKey;
        model.encodeKeyCharset = encodeKeyCharset;
        return model;
    }
    
    /**
     * Reads exactly FRAME_SIZE bytes and then lets handshakeV1 check them. It returns null when
     * the key provider has no key for the device. On any exception, or on a null result, the
     * finally block closes the socket and ignores errors raised by close. Timeouts and interrupts
     * are rethrown as IOException.
     */
    public static CommunicationModuleModel createWithSocketHandshake(Socket socket, IKeyProvider keyProvider) throws InvalidKeyException, IOException {
        
        byte[] buffer = new byte[FRAME_SIZE];
        CommunicationModuleModel model = null;
        
        try {
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            int readSum = 0;
            
            // Loops because a single read may return fewer bytes than asked. End of stream (-1)
            // aborts with IOException, and a read of 0 waits 500 ms before trying again.
            while (buffer.length > readSum) {
                int read = dis.read(buffer, readSum, buffer.length - readSum);
                readSum += read;
                
                if (read == -1) {
                    throw new IOException();
                } else if (read == 0) {
                    Thread.sleep(500);
                }
            }
            
            model = handshakeV1(socket, buffer, keyProvider);
            return model;
            
        } catch (SocketTimeoutException | InterruptedException e) {
            logger.log(Level.FINE, e.getMessage(), e);
            throw new IOException(e);
        } finally {
            try {
                // model is still null only when the handshake threw or found no key, so only then
                // is the socket closed. On success the socket stays open and belongs to the
                // returned model's SocketContact.
                if (model == null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (Throwable t) {
                
            }
        }
    }

    /**
     * Splits the frame into bytes 0–7 (device id) and bytes 8–32 (25 encrypted bytes). The device
     * id picks the key, the 25 bytes are decrypted with it, the id repeated inside them must
     * match, and the last decrypted byte gives the medium type.
     */
    private static CommunicationModuleModel handshakeV1(Socket socket, byte[] handshakeFrame, IKeyProvider keyProvider) throws IOException, InvalidKeyException {
        
        if (handshakeFrame.length != FRAME_SIZE) {
            throw new IOException("data len != " + FRAME_SIZE);
        }
        
        ByteBuffer bufferMac = ByteBuffer.allocate(8);
        ByteBuffer bufferRest = ByteBuffer.allocate(FRAME_SIZE - 8);
        
        bufferMac.put(handshakeFrame, 0, bufferMac.limit());
        bufferRest.put(handshakeFrame, bufferMac.limit(), bufferRest.limit());
        
        // The puts moved both positions to the end; rewinding makes the following gets start at
        // index 0.
        bufferMac.rewind();
        bufferRest.rewind();
        
        byte[] iBuffer = new byte[8];
        bufferMac.get(iBuffer, 0, 8);
        
        // This string is both the lookup key for the provider and the value later compared with
        // the decrypted copy.
        String mac = Binary.getBCD(iBuffer);
        
        CommunicationModuleEncodeKey key = keyProvider.getEncodeKey(DeviceId.create(mac));
        
        // A missing key is not an error here: null is returned, and the caller's finally block
        // closes the socket.
        if (key == null || key.getKey() == null) {
            return null;
        }
        
        Rijndael rijndael = Rijndael.createETHM_1(key.getBytes());
        // Decrypts in place in bufferRest's backing array, so the gets below read plaintext; the
        // buffer position stays 0.
        rijndael.decode(bufferRest.array(), 0, bufferRest.limit());
        
        // the encrypted part repeats the device id after two leading bytes
        byte[] macFromRest = new byte[8];
        bufferRest.get();
        bufferRest.get();
        bufferRest.get(macFromRest, 0, 8);
        
        // If the key is wrong, decryption yields a different id, so a mismatch is reported as
        // InvalidKeyException and the caller closes the socket.
        if (! mac.equals(Binary.getBCD(macFromRest))) {
            throw new InvalidKeyException();
        }
        
        // Skips 14 bytes. After 2 leading bytes, 8 id bytes and these 14, the position is 24,
        // which is the last of the 25 bytes.
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        bufferRest.get();
        
        // last byte: 0x00 LAN, anything else GPRS
        byte mediumType = bufferRest.get();
                
        // The key and its charset come from the provider's CommunicationModuleEncodeKey, and the
        // already read socket is wrapped as a SocketContact.
        CommunicationModuleModel model = CommunicationModuleModel.createWithSocket(socket, key.getKey(), key.getCharset());
        model.setMediumType(mediumType == (byte)0x00 ? MediumType.Lan : MediumType.Gprs);
        
        // The provider is notified only when socket.isConnected() reports true at this point.
        if (socket.isConnected()) {
            keyProvider.onSuccess(socket);
        }
        
        logger.log(Level.INFO, "Connected with {0}", mac);
        
        return model;
    }
        
    /**
     * Only bralelixId and encodeKey are checked for null. The device id is passed on as given.
     */
    public static CommunicationModuleModel createWithDeviceId(final DeviceId macOrImei, final SecretId bralelixId, final String encodeKey, Charset encodeKeyCharset) {
        if (bralelixId == null) throw new IllegalArgumentException("bralelixId is null");
        if (encodeKey == null) throw new IllegalArgumentException("key is null");
        
        SatelliteContact contact = new SatelliteContact(macOrImei, bralelixId);
        
        CommunicationModuleModel model = new CommunicationModuleModel();
        model.contact = contact;
        model.encodeKey = encodeKey;
        model.encodeKeyCharset = encodeKeyCharset;
        return model;
    }
    
    /**
     * createWithMac and createWithImei both pass the string to DeviceId.create in the same way;
     * they differ only in parameter names.
     */
    public static CommunicationModuleModel createWithMac(final String mac, String bralelixId, final String encodeKey, Charset encodeKeyCharset) throws IllegalArgumentException {
        return CommunicationModuleModel.createWithDeviceId(DeviceId.create(mac), SecretId.create(bralelixId), encodeKey, encodeKeyCharset);
    }
    
    public static CommunicationModuleModel createWithImei(final String imei, String bralelixId, final String encodeKey, Charset encodeKeyCharset) throws IllegalArgumentException {
        return CommunicationModuleModel.createWithDeviceId(DeviceId.create(imei), SecretId.create(bralelixId), encodeKey, encodeKeyCharset);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
    
    public byte[] getMac() {
        return mac;
    }

    /**
     * An event fires unless the very same array instance is set again.
     */
    public void setMac(byte[] mac) {
        byte[] oldValue = this.mac;
        this.mac = mac;
        pcs.firePropertyChange(PROPERTY_MAC, oldValue, mac);
    }

    /**
     * True for any non-null array, including an empty one.
     */
    public boolean isEncodedLicense() {
        return (encodedLicense != null);
    }

    public byte[] getEncodedLicense() {
        return encodedLicense;
    }

    /**
     * Unlike setLicense, this fires no property change event.
     */
    public void setEncodedLicense(byte[] encodedLicense) {
        this.encodedLicense = encodedLicense;
    }
    
    public byte[] getLicense() {
        return license;
    }

    public void setLicense(byte[] license) {
        byte[] oldValue = this.license;
        this.license = license;
        pcs.firePropertyChange(PROPERTY_LICENSE, oldValue, license);
    }

    public ICommunicationModuleInfo getInfo() {
        return info;
    }

    public void setInfo(ICommunicationModuleInfo info) {
        this.info = info;
    }
    
    public int getTaskExtraTimeout() {
        return info.getTaskExtraTimeout();
    }

    public boolean isEco() {
        return eco;
    }

    public void setEco(boolean eco) {
        this.eco = eco;
    }

    
    /**
     * True only when the features object is an EthmFeatures that reports an old module. Any other
     * features type counts as not old.
     */
    private boolean isOld() {
        return ((info.getFeatures() instanceof EthmFeatures)  && ((EthmFeatures)info.getFeatures()).isOldModule());
    }
    
    public MediumType getMediumType() {
        return mediumType;
    }

    public void setMediumType(MediumType mediumType) {
        this.mediumType = mediumType;
    }
    
    /**
     * If time from last sended frame is bigger than last time then stimulation for 
     * communication module is needed
     * 
     * @param lastTime time of the last sent frame in milliseconds
     * @return false - nothing to stimulate, true - need request
     */
    public boolean needSendEmptyFrame(long lastTime) {
        
        final long now = (new Date()).getTime();
        // Worked example: lastTime = now − 600. An old module not in eco mode uses 500, so 600 >
        // 500 gives true. Any other module uses 25000 and gives false.
        int timeout = 25000;
        
        if (isOld()) {
            // In eco mode the 10000 ms interval applies only once suspendEcoTo has passed; before
            // that, and whenever eco is off, old modules use 500 ms.
            timeout = (eco && suspendEcoTo < now) ? 10000 : 500;
        }

        return (lastTime + timeout < now);
    }
    
    public void setSuspendEcoTo(int ms) {
        // Ignored while eco is off, so turning eco on later does not bring back an earlier call.
        // ms counts from the moment of the call.
        if (eco) this.suspendEcoTo = (new Date()).getTime() + ms;
    }

    public Version getVersion() {
        return info.getVersion();
    }

    /**
     * The date string is stored first. Then a new Version is built from the old version number and
     * the new date; if the builder rejects the date, a warning is logged, the previous Version
     * stays and the new date string remains stored. The legacy listeners are notified before the
     * property event, which carries the old and new date strings.
     */
    public void setVersionDate(String versionDate) {
        final String oldValue = info.getVersionDate();
        info.setVersionDate(versionDate);
        
        try {
            info.setVersion(new Version.Builder().withVersion(info.getVersion()).withDate(versionDate).build());
        } catch (IllegalArgumentException iae) {
            logger.log(Level.WARNING, iae.getMessage());
        }
        
        this.onVersionDateChanged();
        pcs.firePropertyChange(PROPERTY_VERSIONDATE, oldValue, info.getVersionDate());
    }
    
    public String getStringVersion() {
        // The constructor sets info, so only a later setInfo(null) reaches the "-" branch.
        if (info == null) {
            return "-";
        } else {
            return info.getVersion().formatter().appendVersion().appendDate().toString();
        }
    }
    
    public String getMonospaceStringVersion() {
        if (info == null) {
            return "-";
        } else {
            return info.getVersion().formatter().appendMonospaceVersion().appendDate().toString();
        }
    }

    public String getEncodeKey() {
        return encodeKey;
    }

    public void setEncodeKey(String encodeKey) {
        this.encodeKey = encodeKey;
    }
    
    public byte[] getEncodeKeyAsBytes() {
        // Encodes with the charset given at creation; a null charset throws NullPointerException
        // here.
        return encodeKey.getBytes(encodeKeyCharset);
    }
    
    public Contact getContact() {
        return contact;
    }
    
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    @Deprecated
    private void onVersionDateChanged() {
        for (VersionChangedListener listener : versionDateChangedListeners) {
            listener.onVersionChanged();
        }
    }

    @Deprecated
    public void addOnVersionDateChanedListener(final VersionChangedListener listener) {
        // A listener that is already registered, as judged by equals, is not added a second time.
        if (!versionDateChangedListeners.contains(listener)) {
            versionDateChangedListeners.add(listener);
        }
    }
    
    @Deprecated
    public void removeOnVersionDateChanedListener(final VersionChangedListener listener) {
        versionDateChangedListeners.remove(listener);
    }
    
    public ICommunicationModuleFeatures getFeatures() {
        return info.getFeatures();
    }

    public enum MediumType {
        Unknown, Lan, Gprs
    }
    
    @Deprecated
    public interface VersionChangedListener {

        void onVersionChanged();
    }

    /**
     * Reaches the module directly by host and port. Equality and hash use both fields, so two
     * contacts with the same address and port are equal.
     */
    private static final class P2PContact extends Contact {
        
        private String address;
        private int port;

        public P2PContact(String address, int port) {
            this.address = address;
            this.port = port;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
        
        @Override
        public void initSocket(Tcp tcp) throws IOException {
            logger.log(Level.INFO, "Start socket initialization. {0}", this);
            // Tcp opens a new socket from the stored address and port, with 5 * 1000 = 5000 as the
            // third argument.
            tcp.createSocket(address, port, 5 * 1000);
            logger.log(Level.INFO, "Socket initialization finished, socket created: {0}", this);
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 83 * hash + Objects.hashCode(this.address);
            hash = 83 * hash + this.port;
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final P2PContact other = (P2PContact) obj;
            if (this.port != other.port) {
                return false;
            }
            if (!Objects.equals(this.address, other.address)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return address + ":" + port;
        }
    }
    
    /**
     * Reuses a socket that is already open. Equality depends on the Socket's own equals, so two
     * contacts are equal only for the same socket object.
     */
    private static final class SocketContact extends Contact {
        
        private Socket socket;

        public SocketContact(Socket socket) {
            this.socket = socket;
        }

        public Socket getSocket() {
            return socket;
        }

        @Override
        public void initSocket(Tcp tcp) throws IOException {
            logger.log(Level.INFO, "Start socket initialization. {0}", this);
            tcp.setSocket(socket);
            logger.log(Level.INFO, "Socket initialization finished, socket created: {0}", this);
        }

        @Override
        public int hashCode() {
            int hash = 4;
            hash = 83 * hash + Objects.hashCode(this.socket);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SocketContact other = (SocketContact) obj;
            if (!Objects.equals(this.socket, other.socket)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return socket.toString();
        }
    }
    
    /**
     * Reaches the module through the satellites contact service, using the device id and secret
     * id. After the socket is set it runs checkConnection, so a wrong secret fails inside
     * initSocket.
     */
    private static final class SatelliteContact extends Contact {
        
        private DeviceId macOrImei;
        private SecretId bralelixId;

        public SatelliteContact(DeviceId macOrImei, SecretId bralelixId) {
            this.macOrImei = macOrImei;
            this.bralelixId = bralelixId;
        }
        
        public SatelliteContact(String macOrImei, String bralelixId) {
            this(DeviceId.create(macOrImei), SecretId.create(bralelixId));
        }

        @Deprecated
        public String getMac() {
            return macOrImei.getValue();
        }

        @Deprecated
        public void setMac(String mac) {
            this.macOrImei = DeviceId.create(mac);
        }

        public DeviceId getMacOrImei() {
            return macOrImei;
        }

        public void setMacOrImei(DeviceId macOrImei) {
            this.macOrImei = macOrImei;
        }

        public SecretId getBralelixId() {
            return bralelixId;
        }

        public void setBralelixId(SecretId bralelixId) {
            this.bralelixId = bralelixId;
        }
        
        @Override
        public void initSocket(Tcp tcp) throws IOException {
            try {
                logger.log(Level.INFO, "Start socket initialization. {0}: {1}", new Object[] {macOrImei.getLabel(), macOrImei.getValue()});           
                tcp.setSocket(pl.bralelix.satellites.contact.Contact.contact(this.macOrImei, this.bralelixId, new pl.bralelix.satellites.contact.Contact.Options(2, 1)));
                logger.log(Level.INFO, "Socket initialization finished, socket set. {0}: {1}", new Object[] {macOrImei.getLabel(), macOrImei.getValue()});
                checkConnection(tcp);
                logger.log(Level.INFO, "Connection checked. {0}: {1}", new Object[] {macOrImei.getLabel(), macOrImei.getValue()});
                
            } catch (ContactException cex) {
                
                if (cex.getOriginalException() != null) {
                    logger.log(Level.SEVERE, cex.getOriginalException().getMessage(), cex.getOriginalException());
                }
                
                throw new IOException(cex.getMessage(), cex);
            } 
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 67 * hash + Objects.hashCode(this.macOrImei);
            hash = 67 * hash + Objects.hashCode(this.bralelixId);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SatelliteContact other = (SatelliteContact) obj;
            if (!java.util.Objects.equals(this.macOrImei, other.macOrImei)) {
                return false;
            }
            if (!java.util.Objects.equals(this.bralelixId, other.bralelixId)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return macOrImei.getLabel() + ": " + macOrImei.getValue();
        }

        /**
         * Sends 16 bytes: the first 8 come from the first 16 hex digits of bralelixId, the rest stay
         * 0. For example, "0A1B" gives 0x0A, 0x1B. A shorter or non-hex bralelixId throws
         * NumberFormatException.
         */
        public void checkConnection(Tcp tcp) throws IOException {
        byte[] macUserPassword = new byte[16];
        int i;
        
        for (i = 0; i < 8; i++) {
            final String bralelixIdValue = bralelixId.getValue();
            macUserPassword[i] = (byte)(Integer.parseInt(bralelixIdValue.substring(2 * i, 2 * i + 2), 16) & 0xFF);
        }

        tcp.write(macUserPassword, 0, macUserPassword.length);

        // The reply length decides the result: 7 bytes means a wrong key, any length other than 16
        // is a protocol error, and 16 bytes are checked against the device id.
        byte[] macCode = tcp.readAvailable(16);

        if (macCode.length == 7) {
            throw new IncorrectKeyException();
        } else if (macCode.length != 16) {
            throw new IOException(NbBundle.getMessage(CommunicationModuleModel.class, "MSG_Odebrano_dane_z_niespodziewana_dlugoscia"));
        } else {
            StringBuilder macBuffer = new StringBuilder();

            // Each of the first 8 reply bytes becomes two uppercase hex digits; for example, 0x0A,
            // 0x1B gives "0A1B". The text is compared with the device id's filled value, ignoring
            // case.
            for (i = 0; i < 8; i++) {
                macBuffer.append(String.format("%02X", macCode[i] & 0xff));
            }

            String macBufferStr = macBuffer.toString();

            if (! macOrImei.getFilledValue().equalsIgnoreCase(macBufferStr)) {
                // The connection is closed before throwing, so a reply with the wrong id does not
                // leave the link open.
                tcp.close();
                throw new IllegalArgumentException(
                        "Unsuitable answer from communicationModule. Connection broken.\n" +
                        "answer is " + macBuffer + ", but should be " + macOrImei.getFilledValue() + ".\n" +
                        "Check GouardX/Java key.");
            }
        }
    }
    }
    
    /**
     * Each subclass decides how initSocket gives the Tcp object its socket: by opening one,
     * handing over an existing one, or getting one through the satellites service.
     */
    public abstract static class Contact {
        
        public abstract void initSocket(Tcp tcp) throws IOException;
    }
    
    /**
     * If getEncodeKey returns null, or a key whose getKey() is null, the handshake gives up
     * without an exception. onSuccess runs after the model has been built.
     */
    public interface IKeyProvider {
        CommunicationModuleEncodeKey getEncodeKey(DeviceId deviceId);
        void onSuccess(Socket socket);
    }
}
