/*
 * Holds one camera's settings for a profile and builds its stream URI from them. getStreamUrl
 * joins the protocol, optional credentials, either the camera's own address or the panel address
 * passed in, the port, and the main or sub stream path. updateFrom copies another camera field by
 * field, giving this camera new sets. The Parcelable code writes the seven strings as one array,
 * then the port and the three sets, and reads them back in that order.
 */
package pl.bralelix.android.mobilekpd2.application.profiles;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.URI;
import java.util.TreeSet;

/**
 * A camera stored with a profile: its RTSP stream and the partitions, zones and outputs shown with
 * it. An empty address means the camera is reached at the control panel's address.
 */
public class CameraModel implements Parcelable {
    private String name = "";
    private String protocol = "rtsp";
    private String address = "";
    /**
     * 554 is the standard RTSP port.
     */
    private int port = 554;
    private String mainstream = "";
    private String substream = "";
    private String login = "";
    private String password = "";
    /**
     * A TreeSet keeps the numbers sorted and without duplicates.
     */
    private TreeSet<Integer> partitions = new TreeSet<>();
    private TreeSet<Integer> zones = new TreeSet<>();
    private TreeSet<Integer> outputs = new TreeSet<>();

    public CameraModel() {
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getProtocol() { return protocol; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public int getPort() { return port; }

    public void setPort(int port) { this.port = port; }

    public String getMainstream() { return mainstream; }

    public void setMainstream(String mainstream) { this.mainstream = mainstream; }

    public String getSubstream() { return substream; }

    public void setSubstream(String substream) { this.substream = substream; }

    public String getLogin() { return login; }

    public void setLogin(String login) { this.login = login; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public TreeSet<Integer> getPartitions() { return partitions; }

    public void setPartitions(TreeSet<Integer> partitions) { this.partitions = partitions; }

    public TreeSet<Integer> getZones() { return zones; }

    public void setZones(TreeSet<Integer> zones) { this.zones = zones; }

    public TreeSet<Integer> getOutputs() { return outputs; }

    public void setOutputs(TreeSet<Integer> outputs) { this.outputs = outputs; }

    public boolean getUseCentralAddress() {
        // Both null and "" count as empty.
        return TextUtils.isEmpty(address);
    }

    /**
     * rtsp://[login:password@]host:port/path; the host is centralAddress when the camera uses the
     * panel's address. The substream is used when asked for and set.
     */
    public URI getStreamUrl(boolean mainStream, String centralAddress) {
        StringBuilder uri = new StringBuilder(protocol).append("://");
        // Credentials are added only when both are non-empty. Uri.encode escapes characters such
        // as ':' or '@' that would otherwise split the authority wrongly.
        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
            uri.append(Uri.encode(login)).append(':').append(Uri.encode(password)).append('@');
        }
        uri.append(getUseCentralAddress() ? centralAddress : address).append(':').append(port);
        String path = mainStream || TextUtils.isEmpty(substream) ? mainstream : substream;
        // Ensures exactly one slash between port and path: "ch1" and "/ch1" both end in
        // ":554/ch1".
        if (!path.startsWith("/")) {
            uri.append('/');
        }
        // URI.create throws IllegalArgumentException when the built text is not a valid URI.
        return URI.create(uri.append(path).toString());
    }

    public boolean validate() {
        // Only the name and port are checked; an empty address is allowed, since it means the
        // panel's address.
        return !TextUtils.isEmpty(name) && port > 0 && port <= 65535;
    }

    /**
     * Copies every field of the other camera into this one.
     */
    public CameraModel updateFrom(@NonNull CameraModel other) {
        name = other.name;
        protocol = other.protocol;
        address = other.address;
        port = other.port;
        mainstream = other.mainstream;
        substream = other.substream;
        login = other.login;
        password = other.password;
        // New sets, so later edits to either camera's numbers don't reach the other.
        partitions = new TreeSet<>(other.partitions);
        zones = new TreeSet<>(other.zones);
        outputs = new TreeSet<>(other.outputs);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the strings in this order: name, protocol, address, mainstream, substream, login,
        // password. The constructor below reads the same indices.
        dest.writeStringArray(new String[]{name, protocol, address, mainstream, substream, login, password});
        dest.writeInt(port);
        dest.writeSerializable(partitions);
        dest.writeSerializable(zones);
        dest.writeSerializable(outputs);
    }

    @SuppressWarnings("unchecked")
    protected CameraModel(Parcel in) {
        // Indices 0 to 6 follow the array order of writeToParcel.
        String[] s = in.createStringArray();
        name = s[0];
        protocol = s[1];
        address = s[2];
        mainstream = s[3];
        substream = s[4];
        login = s[5];
        password = s[6];
        // Port and the three sets are read in the order they were written.
        port = in.readInt();
        partitions = (TreeSet<Integer>) in.readSerializable();
        zones = (TreeSet<Integer>) in.readSerializable();
        outputs = (TreeSet<Integer>) in.readSerializable();
    }

    public static final Creator<CameraModel> CREATOR = new Creator<CameraModel>() {
        @Override
        public CameraModel createFromParcel(Parcel in) {
            return new CameraModel(in);
        }

        @Override
        public CameraModel[] newArray(int size) {
            return new CameraModel[size];
        }
    };
}
