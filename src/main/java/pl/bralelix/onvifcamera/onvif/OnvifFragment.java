/*
 * Runs a wizard that finds ONVIF cameras and hands the streams the user picks back to the target
 * fragment as Camera objects. It starts in one of two ways: from a camera authority passed in the
 * arguments, which builds a single device URL, or from a Wi-Fi discovery run on a worker thread.
 * After that it chains dialog fragments. Each dialog targets this fragment with its own request
 * code, and onActivityResult sends each result to a handler that usually opens the next dialog.
 * The onvifDevices list is shared by all steps and is indexed by the dialogs' "position" extras.
 * currentThread holds the worker that cancelling the waiting dialog interrupts.
 */
package pl.bralelix.onvifcamera.onvif;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.UiThread;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.bralelix.onvifcamera.R;
import pl.bralelix.onvifcamera.model.Camera;
import pl.bralelix.onvifcamera.model.OnvifDevice;
import pl.bralelix.onvifcamera.model.OnvifStream;
import pl.bralelix.onvifcamera.model.Stream;
import pl.bralelix.onvifcamera.onvif.communication.Onvif;
import pl.bralelix.onvifcamera.onvif.dialog.AlertDialogFragment;
import pl.bralelix.onvifcamera.onvif.dialog.OnvifDevicesDialogFragment;
import pl.bralelix.onvifcamera.onvif.dialog.OnvifExternalDataDialogFragment;
import pl.bralelix.onvifcamera.onvif.dialog.OnvifLoginDialogFragment;
import pl.bralelix.onvifcamera.onvif.dialog.OnvifStreamsDialogFragment;
import pl.bralelix.onvifcamera.onvif.exception.OnvifAuthorizationException;
import pl.bralelix.onvifcamera.onvif.exception.OnvifSoapException;
import pl.bralelix.onvifcamera.onvif.exception.OnvifTimeoutException;
import pl.bralelix.onvifcamera.video.VideoFragment;
import pl.bralelix.onvifcamera.widget.ProgressDialogBuilder;

@SuppressWarnings({"unused", "WeakerAccess"})
public class OnvifFragment extends Fragment {
    // inner
    private static final String TAG = "ONVIF_FRAGMENT";
    // Request codes given to setTargetFragment for each dialog, so onActivityResult can tell which
    // dialog answered; they must stay distinct from one another.
    private static final int LIST_CAMERAS = 5;
    private static final int LIST_STREAMS = 6;
    private static final int EXTERNAL_DATA = 7;
    private static final int LOGIN_DATA = 8;
    private static final int VIDEO_FEED = 9;
    private static final int ALERT = 10;
    // Used only by the timeout alert, so dismissing that alert reopens the device list instead of
    // cancelling the whole flow.
    private static final int SHOW_DEVICES = 11;

    // configuration
    public static final String CAMERA_AUTHORITY = "cameraAuthority";
    // Argument key read in onCreate with a default of true when absent; the value is only
    // forwarded to the external-data dialog.
    public static final String CAN_USE_CENTRAL_ADDRESS_ARG = "canUseCentralAddress";
    // output
    public static final String EXTRA_CAMERAS = "cameras_to_add";
    // input
    public static final String EXISTING_NAMES = "existing_names";

    // active camera list
    private final ArrayList<OnvifDevice> onvifDevices = new ArrayList<>();
    // protocol library instance
    private final Onvif onvif = new Onvif();
    // waiting dialog
    private Dialog waitingDialog;
    // track or interrupt
    private Thread currentThread;

    // True when the device came from the given authority rather than discovery; passed to the
    // devices dialog.
    private boolean cameraAddedByHand;
    // Taken from the EXISTING_NAMES argument; getStringArrayList yields null when the key is
    // missing.
    protected ArrayList<String> existingNames;
    private boolean canUseCentralAddress;
    // Read by isWiFiOn to decide whether discovery may start.
    protected ConnectivityManager connectivityManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments bundle.
        existingNames = getArguments().getStringArrayList(EXISTING_NAMES);
        canUseCentralAddress = getArguments().getBoolean(CAN_USE_CENTRAL_ADDRESS_ARG, true);
        String cameraAuthority = getArguments().getString(CAMERA_AUTHORITY);
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Three starts: an authority builds one device with no network check, an active Wi-Fi
        // connection starts discovery, and anything else shows an alert whose dismissal cancels
        // the flow.
        if (!TextUtils.isEmpty(cameraAuthority)) {
            try {
                if (cameraAuthority.endsWith("/")) {
                    cameraAuthority = cameraAuthority.substring(0, cameraAuthority.length() - 1);
                }
                URL url = new URL("http://" + cameraAuthority + "/onvif/device_service");
                cameraAddedByHand = true;
                // Added as the only entry with an empty name, so the device list opens at once
                // without discovery.
                onvifDevices.add(new OnvifDevice("", url));
                showDevicesDialog();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // The alert returns under ALERT, so a bad authority ends the whole flow with
                // RESULT_CANCELED.
                showErrorDialog(getString(R.string.malformed_url));
            }
        } else if (isWiFiOn()) {
            showWaitingDialog(R.string.camlib_discover_cameras);

            // Discovery blocks on the network, so it runs off the main thread; the reference lets
            // a cancelled waiting dialog interrupt it.
            currentThread = new DiscoverOnvifThread();
            currentThread.start();
        } else {
            showNoWiFiDialog();
        }
    }

    /**
     * Receive all results from created dialog fragments
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LIST_CAMERAS:
                onListCamerasResult(resultCode, data);
                break;
            case LIST_STREAMS:
                onListStreamsResult(resultCode, data);
                break;
            case EXTERNAL_DATA:
                onExternalDataResult(resultCode, data);
                break;
            case LOGIN_DATA:
                onLoginResult(resultCode, data);
                break;
            case VIDEO_FEED:
                onVideoResult(data);
                break;
            case ALERT:
                callResultCanceled();
                break;
            // Reached after the timeout alert: the device list is shown again so another device
            // can be tried.
            case SHOW_DEVICES:
                showDevicesDialog();
            default:
                break;
        }
    }

    /**
     * Acquires a multicast lock, required to receive multicast messages over Wi-Fi
     *
     * @return - acquired MulticastLock, or null if it could not be obtained
     */
    private WifiManager.MulticastLock acquireMulticastLock() {
        // The caught NullPointerException covers a detached fragment (getContext() null) or a
        // missing WifiManager; the caller then discovers without a lock.
        try {
            WifiManager wm = (WifiManager) getContext()
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager.MulticastLock multicastLock = wm.createMulticastLock("ONVIF");
            multicastLock.acquire();
            return multicastLock;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Processing the result of a dialog with a list of cameras
     *
     * @param resultCode - code
     * @param data       - intent with position of selected device in data extra
     */
    protected void onListCamerasResult(int resultCode, Intent data) {
        // The "position" extra indexes onvifDevices; it is -1 when no intent came back.
        int deviceNumber = (data != null) ? data.getIntExtra("position", -1) : -1;
        // RESULT_FIRST_USER means a device was picked: its cached streams are reused if present,
        // otherwise they are fetched on a worker thread.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            OnvifDevice device = onvifDevices.get(deviceNumber);
            if (device.getStreams().size() > 0) {
                showStreamsDialog(device);
            } else {
                showWaitingDialog(R.string.camlib_discover_profiles);

                currentThread = new FindStreamsThread(device);
                currentThread.start();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            ArrayList<Camera> camerasToAdd = new ArrayList<>();
            for (final OnvifDevice device : onvifDevices) {
                for (OnvifStream stream : device.getStreams()) {
                    if (stream.isSelected()) {
                        Camera cameraToAdd = new Camera();
                        cameraToAdd.setName(stream.getName());
                        cameraToAdd.setUseCentralAddress(device.getUseCentralAddress());
                        cameraToAdd.setAddress(device.getExternalAddress());
                        cameraToAdd.setPort(device.getExternalPort());
                        // substring(1) drops the leading slash and the query is kept, e.g.
                        // "/live/ch0" with query "res=hd" becomes "live/ch0?res=hd".
                        String path = stream.getUri().getPath().substring(1);
                        if (stream.getUri().getQuery() != null) {
                            path += "?" + stream.getUri().getQuery();
                        }
                        cameraToAdd.setPath(path);
                        // Credentials are copied only when both username and password are set.
                        if (device.getUsername() != null && device.getPassword() != null) {
                            cameraToAdd.setLogin(device.getUsername());
                            cameraToAdd.setPassword(device.getPassword());
                        }
                        camerasToAdd.add(cameraToAdd);
                    }
                }
            }

            Intent cameraIntent = new Intent();
            cameraIntent.putExtra(EXTRA_CAMERAS, camerasToAdd);
            // The result is delivered straight to the target fragment's onActivityResult, not
            // through the activity.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, cameraIntent);
        } else {
            // Any other code, such as a dismissed device list, ends the flow as cancelled.
            callResultCanceled();
        }
    }

    /**
     * The result of the dialog select the camera stream
     *
     * @param resultCode - code
     * @param data       - intent
     *                   position - int - position of selected device
     */
    protected void onListStreamsResult(int resultCode, Intent data) {
        int index = -1;
        Camera stream = null;
        if (data != null) {
            index = data.getIntExtra("position", -1);
            stream = (Camera) data.getSerializableExtra("cameras_for_feed");
        }
        // On OK, any selected stream leads to the external address/port dialog before the device
        // is marked used; with none selected the device is marked used at once and the list
        // reopens.
        if (resultCode == Activity.RESULT_OK) {
            for (OnvifStream onvifStream : onvifDevices.get(index).getStreams()) {
                if (onvifStream.isSelected()) {
                    showExternalDataDialog(onvifDevices.get(index));
                    return;
                }
            }
            onvifDevices.get(index).setUsed(true);
            showDevicesDialog();
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            // RESULT_FIRST_USER previews the "cameras_for_feed" camera; closing the preview
            // returns VIDEO_FEED and reopens this device's stream list.
            showVideoDialog(stream, index);
        } else {
            showDevicesDialog();
        }
    }

    /**
     * The result of the dialog for external data
     *
     * @param resultCode - result code
     * @param data       - intent
     *                   position - int - position of selected device
     */
    protected void onExternalDataResult(int resultCode, Intent data) {
        int index = (data != null) ? data.getIntExtra("position", -1) : -1;
        // Only OK marks the device used; every result, cancelled or not, returns to the device
        // list.
        if (resultCode == Activity.RESULT_OK) {
            onvifDevices.get(index).setUsed(true);
        }
        showDevicesDialog();
    }

    /**
     * This method is called when you return from the data dialog authorization
     *
     * @param resultCode - result code
     * @param data       - results contain OnvifDevice and position of device in list
     */
    protected void onLoginResult(int resultCode, Intent data) {
        // The intent is dereferenced without a null check, so the login dialog must always return
        // one with "position".
        int index = data.getIntExtra("position", -1);
        // After login the cached streams are shown, or findStreams runs again, which sends the
        // device's username and password with the request.
        if (resultCode == Activity.RESULT_OK) {
            OnvifDevice device = onvifDevices.get(index);
            if (device.getStreams().size() > 0) {
                showStreamsDialog(device);
            } else {
                showWaitingDialog(R.string.camlib_discover_profiles);

                currentThread = new FindStreamsThread(device);
                currentThread.start();
            }
        } else {
            // A cancelled login clears the used flag before the list reopens.
            onvifDevices.get(index).setUsed(false);
            showDevicesDialog();
        }
    }

    /**
     * The result of the dialog showing the film from the camera
     *
     * @param data - intent with position extra
     */
    protected void onVideoResult(Intent data) {
        // The video dialog must return the same "position", which indexes the device whose streams
        // are shown again.
        int index = data.getIntExtra("position", -1);
        showStreamsDialog(onvifDevices.get(index));
    }

    /**
     * Discover all cameras in the local network
     */
    protected void discoverOnvif() {
        // The lock lets Wi-Fi receive multicast replies during discovery and is released once
        // discoverLocalDevices returns.
        WifiManager.MulticastLock multicastLock = acquireMulticastLock();
        List<OnvifDevice> onvifList = onvif.discoverLocalDevices();
        if (multicastLock != null) {
            multicastLock.release();
        }
        // Discovery only runs when no device was added by hand, so onvifDevices is empty here;
        // renumbering after the sort makes each device's position equal its index in onvifDevices.
        Collections.sort(onvifList);
        for (int i = 0; i < onvifList.size(); i++) {
            onvifList.get(i).setPosition(i);
        }
        onvifDevices.addAll(onvifList);
        hideWaitingDialog();

        // The flag is set by cancelling the waiting dialog; discovery itself is not stopped, so
        // the check only decides, after it returns, to report cancellation instead of showing
        // results.
        if (Thread.currentThread().isInterrupted()) {
            callResultCanceled();
        } else {
            // An empty result shows an alert that cancels the flow instead of an empty device
            // list.
            if (onvifDevices.size() > 0) {
                showDevicesDialog();
            } else {
                showNoCamerasFoundDialog();
            }
        }
    }

    /**
     * Send a request to the camera to the device, get from the camera to stream a list
     *
     * @param onvifDevice - device/camera to find streams
     */
    protected void findStreams(OnvifDevice onvifDevice) {
        try {
            // Blocking request made on the worker thread; the streams are appended to the device,
            // so choosing it again reuses them.
            List<Stream> cameraList = onvif.fetchStreams(onvifDevice.getUrl(),
                    onvifDevice.getUsername(),
                    onvifDevice.getPassword());

            for (Stream stream : cameraList) {
                onvifDevice.addStream(new OnvifStream(stream));
            }

            hideWaitingDialog();

            // Same interrupt check as discovery: a cancelled wait reports RESULT_CANCELED instead
            // of showing the streams.
            if (Thread.currentThread().isInterrupted()) {
                callResultCanceled();
            } else {
                showStreamsDialog(onvifDevice);
            }
        } catch (OnvifAuthorizationException e) {
            // need to log in
            e.printStackTrace();
            hideWaitingDialog();
            // An authorization failure asks for credentials; an OK from that dialog calls
            // findStreams again through onLoginResult.
            showDeviceLoginDialog(onvifDevice);
        } catch (OnvifSoapException e) {
            e.printStackTrace();
            hideWaitingDialog();
            // This alert returns ALERT, so a SOAP error ends the whole flow.
            showNoStreamsFoundDialog(onvifDevice);
        } catch (OnvifTimeoutException e) {
            e.printStackTrace();
            hideWaitingDialog();
            // The timeout alert returns SHOW_DEVICES, so the user goes back to the device list.
            showConnectionTimeoutDialog();
        }
    }

    /**
     * Shows waiting progress dialog; cancelling it interrupts the current thread
     */
    @UiThread
    protected void showWaitingDialog(int titleId) {
        // When getContext() is null the NullPointerException is caught, no dialog is shown and
        // waitingDialog keeps its old value.
        try {
            waitingDialog = new ProgressDialogBuilder(getContext())
                    .setTitle(titleId)
                    .setMessage(R.string.camlib_waiting)
                    .setOnCancelListener((dialog) -> {
                            // interrupt() only sets the worker's flag; the worker finishes its
                            // network call, then sees the flag and reports cancellation. Nulling
                            // the field makes a second cancel do nothing.
                            if (currentThread != null) {
                                currentThread.interrupt();
                                currentThread = null;
                            }
                    })
                    .show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide waiting progress dialog
     */
    @UiThread
    protected void hideWaitingDialog() {
        // The null check makes repeated calls harmless and lets the success and exception paths
        // each call this.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    @UiThread
    protected void showNoWiFiDialog() {
        Bundle args = new Bundle();
        args.putSerializable("message", getString(R.string.camlib_no_local_network));
        DialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        // ALERT means dismissing this alert cancels the whole flow via callResultCanceled.
        dialog.setTargetFragment(this, ALERT);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Show error message
     *
     * @param message - message
     */
    @UiThread
    protected void showErrorDialog(String message) {
        Bundle args = new Bundle();
        // The message is formatted into the camlib_error string resource.
        args.putSerializable("message", getString(R.string.camlib_error, message));
        DialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, ALERT);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @UiThread
    protected void showNoCamerasFoundDialog() {
        Bundle args = new Bundle();
        args.putSerializable("message", getString(R.string.camlib_no_cameras_discovered));
        DialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, ALERT);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @UiThread
    protected void showNoStreamsFoundDialog(OnvifDevice device) {
        // IllegalStateException is caught because show() throws it when the fragment manager has
        // already saved its state; the alert is then skipped.
        try {
            Bundle args = new Bundle();
            args.putSerializable("message", getString(R.string.camlib_discovered_profiles, device.getName()));
            DialogFragment dialog = new AlertDialogFragment();
            dialog.setArguments(args);
            dialog.setTargetFragment(this, ALERT);
            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    protected void showConnectionTimeoutDialog() {
        Bundle args = new Bundle();
        args.putSerializable("message", getString(R.string.connection_timeout));
        DialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, SHOW_DEVICES);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @UiThread
    protected void showDevicesDialog() {
        Bundle args = new Bundle();
        // The live list is passed, and positions returned by this dialog are read as indexes into
        // it.
        args.putSerializable("devices", onvifDevices);
        args.putBoolean("cameraAddedByHand", cameraAddedByHand);
        DialogFragment dialog = new OnvifDevicesDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, LIST_CAMERAS);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Show dialog for user and password
     *
     * @param device - device to log in to
     */
    @UiThread
    protected void showDeviceLoginDialog(OnvifDevice device) {
        Bundle args = new Bundle();
        // The login dialog must send "position" back, because onLoginResult indexes with it.
        args.putSerializable("device", device);
        DialogFragment dialog = new OnvifLoginDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, LOGIN_DATA);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Show list of camera streams
     *
     * @param onvifDevice - device to show stream list
     */
    @UiThread
    protected void showStreamsDialog(OnvifDevice onvifDevice) {
        Bundle args = new Bundle();
        args.putSerializable("device", onvifDevice);
        DialogFragment dialog = new OnvifStreamsDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, LIST_STREAMS);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Show dialog for external data: port, address
     *
     * @param onvifDevice - device to show stream list
     */
    @UiThread
    protected void showExternalDataDialog(OnvifDevice onvifDevice) {
        Bundle args = new Bundle();
        args.putSerializable("device", onvifDevice);
        // Passes on the canUseCentralAddress argument read in onCreate.
        args.putBoolean("canUseCentralAddress", canUseCentralAddress);
        DialogFragment dialog = new OnvifExternalDataDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, EXTERNAL_DATA);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Show dialog with camera feed
     *
     * @param camera         - camera to show
     * @param deviceNumber   - device position in list
     */
    @UiThread
    protected void showVideoDialog(Camera camera, int deviceNumber) {
        // Shown as a title-less dialog targeting this fragment with VIDEO_FEED.
        VideoFragment vf = new VideoFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDialog", true);
        args.putInt("deviceNumber", deviceNumber);
        args.putSerializable("camera", camera);
        // deviceNumber must be a valid index into onvifDevices; it comes from the stream dialog's
        // "position".
        args.putString("centralName", onvifDevices.get(deviceNumber).getName());
        vf.setArguments(args);
        vf.setTargetFragment(this, VIDEO_FEED);
        vf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        vf.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Check if the device is connected to a Wi-Fi network
     *
     * @return true or false - if connected
     */
    private boolean isWiFiOn() {
        // Only a Wi-Fi network counts, and one still connecting is accepted; with no active
        // network the result is false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null
                && networkInfo.isConnectedOrConnecting()
                && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
    }

    /**
     * Inform the parent fragment of the cancellation of the action
     */
    private void callResultCanceled() {
        // The target fragment must be set by whoever adds this fragment; the result carries no
        // intent.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,
                null);
    }

    // Worker for discovery; Looper.prepare gives the thread a message queue for the dialog code
    // that discoverOnvif calls from it.
    private class DiscoverOnvifThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            discoverOnvif();
        }
    }

    private class FindStreamsThread extends Thread {
        /**
         * Device captured when the thread is built, so later changes to the list do not change
         * which device is queried.
         */
        final OnvifDevice device;

        FindStreamsThread(OnvifDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            Looper.prepare();
            findStreams(device);
        }
    }
}
