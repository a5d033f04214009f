package pl.bralelix.onvifcamera.sample;

import androidx.appcompat.app.AppCompatActivity;

import pl.bralelix.onvifcamera.video.VideoFragment;

/**
 * Both callbacks are empty, so queued IP callbacks are never called and no permission is
 * requested.
 */
public class SampleCentralConfigActivity extends AppCompatActivity
        implements VideoFragment.CentralIpCallback {

    @Override
    public void addOnIpOneTimeCallback(VideoFragment.OnIpOneTimeCallback callback) {

    }

    @Override
    public void requestPermission() {

    }
}
