package pl.bralelix.onvifcamera.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.videolan.libvlc.MediaPlayer;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.onvifcamera.R;
import pl.bralelix.onvifcamera.onvif.dialog.OnvifDevicesDialogFragment;
import pl.bralelix.onvifcamera.onvif.dialog.OnvifExternalDataDialogFragment;
import pl.bralelix.onvifcamera.onvif.dialog.OnvifLoginDialogFragment;
import pl.bralelix.onvifcamera.onvif.dialog.OnvifStreamsDialogFragment;
import pl.bralelix.onvifcamera.video.VideoFragment;
import stubs.AndroidKeyStoreProvider;
import stubs.onvif.OnvifCameraStandIn;

/**
 * The sample's ONVIF screen finds the camera stand-in by WS-Discovery, asks for a login, refuses a
 * wrong password with the library's message and lists the camera's streams after the right one;
 * from the sample's "Add automatically", a stream's preview plays its address and the chosen stream
 * is listed on the sample's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnvifSampleTest {
    private SampleCentralConfigActivity activity;

    /** Starts the camera stand-in, points discovery at it and starts the sample on a connected Wi-Fi network. */
    private OnvifCameraStandIn startCameraAndSample() throws Exception {
        return startCameraAndSample("secret");
    }

    private OnvifCameraStandIn startCameraAndSample(String password) throws Exception {
        AndroidKeyStoreProvider.install();
        OnvifCameraStandIn camera = OnvifCameraStandIn.start("127.0.0.1", 0, "Garden gate", "admin", password);
        System.setProperty("onvif.discovery.host", "127.0.0.1");
        System.setProperty("onvif.discovery.port", String.valueOf(camera.getDiscoveryPort()));
        activity = Robolectric.setupActivity(SampleCentralConfigActivity.class);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return camera;
    }

    @Test
    public void findsTheCameraLogsInAndListsItsStreams() throws Exception {
        OnvifCameraStandIn camera = startCameraAndSample();
        try {
            SampleCameraConfigFragment config = new SampleCameraConfigFragment();
            activity.getSupportFragmentManager().beginTransaction().add(config, "config").commitNow();
            config.showOnvifDialog();

            OnvifDevicesDialogFragment devices = await(OnvifDevicesDialogFragment.class, null);
            RecyclerView list = devices.getView().findViewById(android.R.id.list);
            assertEquals(List.of("Garden gate"), texts(list, android.R.id.text1));
            list.getChildAt(0).performClick();

            OnvifLoginDialogFragment login = await(OnvifLoginDialogFragment.class, null);
            assertEquals(View.GONE, login.getView().findViewById(android.R.id.text2).getVisibility());
            logIn(login, "wrong");
            OnvifLoginDialogFragment again = await(OnvifLoginDialogFragment.class, login);
            assertEquals(activity.getString(R.string.camlib_discovering_auth_error),
                    again.getView().<TextView>findViewById(android.R.id.text2).getText().toString());
            logIn(again, "secret");

            OnvifStreamsDialogFragment streams = await(OnvifStreamsDialogFragment.class, null);
            assertEquals(List.of("MainStream", "SubStream"), texts(streams.getView(), R.id.et_name));
        } finally {
            camera.stop();
        }
    }

    @Test
    public void addAutomaticallyListsTheFoundCameraAfterItsPreviewPlaysItsStream() throws Exception {
        OnvifCameraStandIn camera = startCameraAndSample();
        try {
            SampleCameraConfigFragment config = (SampleCameraConfigFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
            LoggedIn.find(config.getView(), "Add automatically").performClick();

            OnvifDevicesDialogFragment devices = await(OnvifDevicesDialogFragment.class, null);
            devices.getView().<RecyclerView>findViewById(android.R.id.list).getChildAt(0).performClick();
            logIn(await(OnvifLoginDialogFragment.class, null), "secret");
            OnvifStreamsDialogFragment streams = await(OnvifStreamsDialogFragment.class, null);
            streams.getView().findViewById(R.id.iv_video).performClick();
            VideoFragment preview = await(VideoFragment.class, null);
            Field player = VideoFragment.class.getDeclaredField("mMediaPlayer");
            player.setAccessible(true);
            assertEquals("rtsp://admin:secret@127.0.0.1:554/stream1", ((MediaPlayer) player.get(preview)).getMedia().getUri().toString());

            preview.getDialog().cancel();
            OnvifStreamsDialogFragment again = await(OnvifStreamsDialogFragment.class, streams);
            again.getView().<CompoundButton>findViewById(R.id.sb_use).setChecked(true);
            again.getView().findViewById(R.id.bt_positive).performClick();
            await(OnvifExternalDataDialogFragment.class, null).getView().findViewById(R.id.bt_positive).performClick();
            await(OnvifDevicesDialogFragment.class, devices).getView().findViewById(R.id.bt_positive).performClick();
            // The list lays out its item views, each showing its camera's name.
            LoggedIn.waitFor(() -> !config.recyclerView.isLayoutRequested());
            assertNotNull(LoggedIn.find(config.recyclerView, "MainStream"));
        } finally {
            camera.stop();
        }
    }

    @Test
    public void externalDataKeepsTheDialogOpenForAPortTooLongForANumber() throws Exception {
        OnvifCameraStandIn camera = startCameraAndSample();
        try {
            SampleCameraConfigFragment config = (SampleCameraConfigFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
            LoggedIn.find(config.getView(), "Add automatically").performClick();

            await(OnvifDevicesDialogFragment.class, null).getView().<RecyclerView>findViewById(android.R.id.list).getChildAt(0).performClick();
            logIn(await(OnvifLoginDialogFragment.class, null), "secret");
            OnvifStreamsDialogFragment streams = await(OnvifStreamsDialogFragment.class, null);
            streams.getView().<CompoundButton>findViewById(R.id.sb_use).setChecked(true);
            streams.getView().findViewById(R.id.bt_positive).performClick();
            OnvifExternalDataDialogFragment external = await(OnvifExternalDataDialogFragment.class, null);
            TextView port = external.getView().findViewById(R.id.et_port);
            port.setText("99999999999");
            external.getView().findViewById(R.id.bt_positive).performClick();

            assertNotNull(port.getError());
            assertTrue(external.getDialog().isShowing());
        } finally {
            camera.stop();
        }
    }

    @Test
    public void previewPlaysTheCameraAddressForAPasswordWithASlash() throws Exception {
        OnvifCameraStandIn camera = startCameraAndSample("se/cret");
        try {
            SampleCameraConfigFragment config = (SampleCameraConfigFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
            LoggedIn.find(config.getView(), "Add automatically").performClick();

            await(OnvifDevicesDialogFragment.class, null).getView().<RecyclerView>findViewById(android.R.id.list).getChildAt(0).performClick();
            logIn(await(OnvifLoginDialogFragment.class, null), "se/cret");
            await(OnvifStreamsDialogFragment.class, null).getView().findViewById(R.id.iv_video).performClick();
            VideoFragment preview = await(VideoFragment.class, null);
            Field player = VideoFragment.class.getDeclaredField("mMediaPlayer");
            player.setAccessible(true);
            Uri uri = ((MediaPlayer) player.get(preview)).getMedia().getUri();

            assertEquals("127.0.0.1", uri.getHost());
            assertEquals("admin:se/cret", uri.getUserInfo());
        } finally {
            camera.stop();
        }
    }

    private void logIn(OnvifLoginDialogFragment dialog, String password) {
        dialog.getView().<TextView>findViewById(R.id.et_username).setText("admin");
        dialog.getView().<TextView>findViewById(R.id.et_password).setText(password);
        dialog.getView().findViewById(R.id.bt_positive).performClick();
    }

    /** Waits for the library's dialog of this type (another than {@code previous}) to show. */
    private <T extends DialogFragment> T await(Class<T> type, T previous) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (type.isInstance(shown) && shown != previous && shown.getView() != null) {
                return type.cast(shown);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }
}
