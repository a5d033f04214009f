/*
 * Maps cameras between the camera module's Camera type and the app's stored CameraModel, one at a
 * time or as a list, in both directions. An empty address stands for the use-central-address flag,
 * which CameraModel has no field for.
 */
package pl.bralelix.android.mobilekpd2.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;
import pl.bralelix.onvifcamera.model.Camera;

public class CameraConverter {

    public static CameraModel fromCameraModuleSingle(Camera camera) {
        CameraModel c = new CameraModel();
        c.setName(camera.getName());
        c.setAddress(camera.getAddress());
        // The flag survives only as an empty address, so the camera's own address is dropped;
        // fromDbCamera turns an empty or null address back into the flag.
        if (camera.getUseCentralAddress())
            c.setAddress("");
        c.setPort(camera.getPort());
        c.setMainstream(camera.getPath());
        // The module's single path becomes the main stream, and the sub stream is always empty.
        c.setSubstream("");
        c.setLogin(camera.getLogin());
        c.setPassword(camera.getPassword());

        return c;
    }

    public static ArrayList<CameraModel> fromCameraModuleArray(ArrayList<Camera> cameras) {
        ArrayList<CameraModel> cams = new ArrayList<>();
        for (Camera camera : cameras)
            cams.add(fromCameraModuleSingle(camera));
        return cams;
    }

    public static Camera fromDbCamera(CameraModel cameraModel) {
        return new Camera(cameraModel.getName(),
                cameraModel.getAddress(),
                TextUtils.isEmpty(cameraModel.getAddress()),    // Use central address assigned
                cameraModel.getPort(),
                cameraModel.getMainstream(),
                cameraModel.getLogin(),
                cameraModel.getPassword(),
                -1);
    }
}
