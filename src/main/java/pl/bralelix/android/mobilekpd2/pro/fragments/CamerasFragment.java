/*
 * Shows camera video streams using the shared video stream fragment. When no arguments are
 * supplied, it builds them from every camera in the active profile, with audio, fullscreen and
 * labels off. Tapping a frame opens that camera in CameraActivity.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.activities.CameraActivity;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.android.mobilekpd2.application.profiles.Camera;
import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.rtsp.fragments.VideoStreamFragment;
import pl.bralelix.android.rtsp.model.AbstractCamera;

public class CamerasFragment extends VideoStreamFragment {
    private final static String TAG = "CamerasFragment";

    @Override
    public void onAttach(@NonNull Context context) {
        // Arguments given by the pager, one page of cameras each, skip this step. Only a
        // standalone instance loads the whole profile camera list.
        super.onAttach(context);
        if (getArguments() == null) {
            Profile profile = SafeCommunicationControllerManagerSupplier.get().getController().getProfile();
            ArrayList<CameraModel> cameraModels = profile.getCameras();

            ArrayList<AbstractCamera> cameraList = new ArrayList<>();
            for (CameraModel model : cameraModels) {
                // Each profile camera model is wrapped with its profile so it can travel as a
                // parcelable camera in the bundle.
                cameraList.add(new Camera(profile, model));
            }

            Bundle args = new Bundle();
            args.putParcelableArrayList("CAMERAS", cameraList);
            args.putBoolean("AUDIO", false);
            args.putBoolean("FULLSCREEN", false);
            args.putBoolean("LABEL", false);
            setArguments(args);
        }
    }

    @Override
    protected void setVideoFrameOnClickListener(FrameLayout frame, AbstractCamera camera) {
        frame.setOnClickListener(view -> {
            // do not let CameraActivity start itself!
            if (!(getActivity() instanceof CameraActivity)) {
                // The tapped camera is passed as a parcelable extra, with the macros flag set to
                // true.
                startActivity(new Intent(getContext(), CameraActivity.class).putExtra("CAMERA", camera).putExtra("MACROS", true));
            }
        });
    }

    @Override
    protected boolean isLandscape() {
        // The layout orientation comes from the app's wide-screen landscape check rather than from
        // the device's current rotation.
        return IntegraApp.get(this).isSw600dpLand();
    }
}
