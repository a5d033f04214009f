/*
 * Shows a SampleCameraConfigFragment as the content on first creation. It implements
 * CentralIpCallback with empty methods, so queued address callbacks are never answered and
 * permission requests do nothing.
 */
package pl.bralelix.onvifcamera.sample;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pl.bralelix.onvifcamera.video.VideoFragment;

public class SampleCentralConfigActivity extends AppCompatActivity
        implements VideoFragment.CentralIpCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager brings the fragment back itself after a recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SampleCameraConfigFragment())
                    .commit();
        }
    }

    @Override
    public void addOnIpOneTimeCallback(VideoFragment.OnIpOneTimeCallback callback) {

    }

    @Override
    public void requestPermission() {

    }
}
