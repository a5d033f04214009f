/*
 * Shows the current profile's cameras as a grid through VideoStreamFragment. On attach it fills in
 * default arguments when none were given. Tapping a tile opens CameraActivity for that camera
 * unless the grid is already hosted there.
 */
package pl.bralelix.android.mobilekpd2.cameras;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.rtsp.fragments.VideoStreamFragment;
import pl.bralelix.android.rtsp.model.AbstractCamera;

/**
 * Camera grid fragment
 */
@SuppressWarnings("WeakerAccess")
public class CamerasFragment extends VideoStreamFragment {

    private static final String  TAG = "CamerasFragment";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Defaults are added only when no bundle was supplied; a supplied bundle is used as given.
        // The camera list is copied into a new ArrayList at attach time, so later changes to the
        // profile's cameras are not reflected.
        if(getArguments() == null) {
            Bundle args = new Bundle();

            args.putParcelableArrayList("CAMERAS", new ArrayList<>(CameraUtils.getProfileCameras()));
            args.putBoolean("AUDIO", false);
            args.putBoolean("FULLSCREEN", false);
            args.putBoolean("LABEL", false);

            setArguments(args);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void setVideoFrameOnClickListener(FrameLayout videoFrame, @NonNull final AbstractCamera camera) {
        videoFrame.setOnClickListener(
                v -> {
                    // When the host is already a CameraActivity, taps do nothing, so no further
                    // camera screen is stacked on top.
                    if(!(getActivity() instanceof CameraActivity))
                        startActivity(new Intent(getContext(), CameraActivity.class)
                                .putExtra("CAMERA", camera)
                                .putExtra("MACROS", true));
                });
    }

    @Override
    protected boolean isLandscape() {
        // Landscape layout comes from the application's sw600dp-landscape check rather than from
        // the fragment's own configuration.
        return IntegraApp.get(this).isSw600dpLand();
    }
}
