package pl.bralelix.android.mobilekpd2.cameras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.MediaPlayer;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.rtsp.view.RtspPlayerView;
import pl.bralelix.onvifcamera.R;

/**
 * From the app's start, a profile's two cameras show in the grid, each player gets its camera's rtsp address (the panel's
 * host for a camera without an address of its own), and a tap opens that camera on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    private LoggedIn app;

    @After
    public void endProcess() {
        app.stop();
    }

    @Test
    public void gridShowsBothCamerasAndATapOpensOneWithItsAddress() throws Exception {
        app = LoggedIn.start((profile, panel) -> {
            profile.getCameras().add(camera("Gate", "gate-cam.lan", 554, "/stream1", "/stream2", "admin"));
            profile.getCameras().add(camera("Yard", "", 8554, "live/main", "", ""));
        });
        app.main.selectView(AppView.CAMERAS);
        LoggedIn.waitFor(() -> app.main.findViewById(R.id.video_player_1) != null);
        assertEquals("rtsp://admin:secret@gate-cam.lan:554/stream2", playing(app.main, R.id.video_player_0));
        assertEquals("rtsp://127.0.0.1:8554/live/main", playing(app.main, R.id.video_player_1));

        app.main.findViewById(R.id.video_frame_1).performClick();
        Intent open = shadowOf(app.main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
        Activity single = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        assertEquals("rtsp://127.0.0.1:8554/live/main", playing(single, R.id.video_player_0));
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
        LoggedIn.waitFor(() -> {
            try {
                MediaPlayer player = (MediaPlayer) field.get(view);
                return player != null && player.getMedia() != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return ((MediaPlayer) field.get(view)).getMedia().getUri().toString();
    }
}
