/*
 * Hosts one VideoFragment per camera in a state pager adapter and serves
 * VideoFragment.CentralIpCallback. A central address request is answered at once when the address
 * is known; otherwise the callback is queued and a background fetch is started unless one is
 * already running. In landscape, each touch shows full-screen controls on the current page and
 * restarts a 2000 ms timer that hides them. The current page is whatever fragment the pager last
 * passed to setPrimaryItem, and both the touch handling and the hide runnable act on it.
 */
package pl.bralelix.onvifcamera.sample;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.onvifcamera.model.Camera;
import pl.bralelix.onvifcamera.video.VideoFragment;

public class SampleCameraActivity extends AppCompatActivity implements VideoFragment.CentralIpCallback {

    /**
     * Milliseconds passed to postDelayed; the controls hide 2000 ms after the latest touch.
     */
    private static final int HIDE_FULLSCREEN_CONTROLS_DELAY = 2000;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 112;

    /**
     * Once non-null, callbacks are answered at once instead of being queued.
     */
    protected volatile String centralIp;
    private List<VideoFragment.OnIpOneTimeCallback> onIpOneTimeCallbacks = new ArrayList<>();
    /**
     * Checked by fetchCentralAddressIfNotRunning; it is set to true inside the background task.
     */
    private volatile boolean isGetAddressATExecuting = false;
    private ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
    private boolean areFullscreenControlsShown = false;
    /**
     * Created during construction, so it posts to that thread's Looper; the hide runnable runs
     * there too.
     */
    private Handler hideControlsHandler = new Handler();


    /**
     * The current fragment is null until the pager has called setPrimaryItem.
     */
    private Runnable hideControlsRunnable = () -> {
        areFullscreenControlsShown = false;
        VideoFragment fragment = (VideoFragment) pagerAdapter.getCurrentFragment();
        if (fragment != null) {
            fragment.hideFullscreenControls();
        }
    };

    protected void setupLandscapeFullscreen() {
        if (isLandscape()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Answers at once when the address is known; otherwise queues the callback and asks for a
     * fetch, which is skipped if one is already running.
     */
    @Override
    public void addOnIpOneTimeCallback(VideoFragment.OnIpOneTimeCallback callback) {
        if (centralIp != null) {
            callback.onIp(centralIp);
        } else {
            if (centralIp != null) {
                callback.onIp(centralIp);
            } else {
                onIpOneTimeCallbacks.add(callback);
                fetchCentralAddressIfNotRunning();
            }
        }
    }

    /**
     * Handle this here to show and hide fullscreen controls in landscape mode.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The first touch shows the controls, and later touches cancel the pending hide; either
        // way a new hide is posted, so the controls stay up until 2000 ms after the last touch.
        if (isLandscape()) {
            if (!areFullscreenControlsShown) {
                areFullscreenControlsShown = true;
                VideoFragment fragment = (VideoFragment) pagerAdapter.getCurrentFragment();
                if (fragment != null) {
                    fragment.showFullscreenControls();
                }
            } else {
                hideControlsHandler.removeCallbacks(hideControlsRunnable);
            }
            hideControlsHandler.postDelayed(hideControlsRunnable, HIDE_FULLSCREEN_CONTROLS_DELAY);
        }
        // The event is always passed on, so the views still receive touches while the controls are
        // toggled.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

    protected void fetchCentralAddressIfNotRunning() {
        if (!isGetAddressATExecuting) {
            fetchCentralAddress();
        }
    }

    protected void fetchCentralAddress() {
        // AsyncTask.execute runs the Runnable on AsyncTask's background executor, not on the UI
        // thread.
        AsyncTask.execute(() -> {
            isGetAddressATExecuting = true;
        });
    }

    @Override
    public void requestPermission() {
        // The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
    @NonNull String[] permissions,
    @NonNull int[] grantResults){
        switch(requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // An empty result array counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    VideoFragment fragment = (VideoFragment) pagerAdapter.getCurrentFragment();
                } else {
                    Toast.makeText(this, "Picture saved text", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    public Camera getCameraForCentralAt(int position) {
        return null;
    }

    public List<Camera> getCamerasForCentral() {
        return null;
    }


    /**
     * Creates a new VideoFragment with camera arguments for each page and records which fragment
     * is currently shown.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private Fragment currentFragment;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // The same position picks the camera whose name and object go into the arguments.
            Camera camera = getCameraForCentralAt(position);
            Fragment fragment = new VideoFragment();
            Bundle args = new Bundle();
            args.putBoolean("isDialog", false);
            args.putString("centralName", camera.getName());
            args.putString("applicationName", "APPLICATION NAME");
            args.putSerializable("camera", camera);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getCameraForCentralAt(position).getName();
        }

        @Override
        public int getCount() {
            return getCamerasForCentral().size();
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // ViewPager calls this whenever the shown page settles; the stored reference changes
            // only when the page changes.
            if(getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
