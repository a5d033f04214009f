package pl.bralelix.android.mobilekpd2.cameras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.MediaPlayer;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Camera;
import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.rtsp.view.RtspPlayerView;
import pl.bralelix.onvifcamera.R;
import stubs.AndroidKeyStoreProvider;

/**
 * A profile's two cameras show in the grid, each player gets its camera's rtsp address (the panel's
 * host for a camera without an address of its own), and a tap opens that camera on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    @Test
    public void gridShowsBothCamerasAndATapOpensOneWithItsAddress() throws Exception {
        AndroidKeyStoreProvider.install();
        SettingsStore.createNew();
        Profile profile = new Profile(1);
        profile.setName("Home");
        profile.setConnectionMode("direct");
        profile.setHost("panel.lan");
        profile.getCameras().add(camera("Gate", "gate-cam.lan", 554, "/stream1", "/stream2", "admin"));
        profile.getCameras().add(camera("Yard", "", 8554, "live/main", "", ""));
        IntegraApp.getInstance().getProfilesModel().createNew();
        IntegraApp.getInstance().getProfilesModel().addOrReplace(profile);
        ArrayList<Camera> cameras = new ArrayList<>();
        for (CameraModel model : profile.getCameras()) {
            cameras.add(new Camera(profile.getLocalId(), model));
        }

        Activity grid = Robolectric.buildActivity(CamerasPagerFragmentActivity.class,
                new Intent().putParcelableArrayListExtra(CamerasPagerFragmentActivity.ARG_CAMERAS, cameras)).setup().get();
        assertEquals("rtsp://admin:secret@gate-cam.lan:554/stream2", playing(grid, R.id.video_player_0));
        assertEquals("rtsp://panel.lan:8554/live/main", playing(grid, R.id.video_player_1));

        grid.findViewById(R.id.video_frame_1).performClick();
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(true, open.getBooleanExtra(CameraActivity.ARG_MACROS, false));
        // The macros panel is left out: flexible-adapter 5.1.0 (its grid) is Java 21 bytecode,
        // which the JDK 17 the tests run on can't load.
        open.removeExtra(CameraActivity.ARG_MACROS);
        Activity single = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        assertEquals("rtsp://panel.lan:8554/live/main", playing(single, R.id.video_player_0));
    }

    private static CameraModel camera(String name, String address, int port, String main, String sub, String login) {
        CameraModel camera = new CameraModel();
        camera.setName(name);
        camera.setAddress(address);
        camera.setPort(port);
        camera.setMainstream(main);
        camera.setSubstream(sub);
        camera.setLogin(login);
        camera.setPassword(login.isEmpty() ? "" : "secret");
        return camera;
    }

    /** The address the player of this view was handed, once the camera's address is resolved. */
    private static String playing(Activity activity, int playerId) throws Exception {
        RtspPlayerView view = activity.findViewById(playerId);
        Field field = RtspPlayerView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            MediaPlayer player = (MediaPlayer) field.get(view);
            if (player != null && player.getMedia() != null) {
                return player.getMedia().getUri().toString();
            }
        }
        throw new AssertionError("no stream handed to the player");
    }
}
