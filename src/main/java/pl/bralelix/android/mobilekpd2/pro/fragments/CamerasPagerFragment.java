/*
 * Splits the profile's cameras into pages of eight and shows them in a ViewPager2, with an
 * indicator bound to the pager. The camera list arrives as a parcelable argument. When none is
 * given, onAttach builds it from the active profile before onCreate reads it. The adapter then
 * gives each page its own camera fragment holding that page's slice of the list.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.android.mobilekpd2.application.profiles.Camera;
import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.databinding.FragmentPagerCamerasBinding;
import pl.bralelix.android.rtsp.fragments.VideoStreamFragment;
import pl.bralelix.android.rtsp.model.AbstractCamera;

public class CamerasPagerFragment extends Fragment {

    private final static String TAG = "CamerasPagerFragment";

    private final static String ARG_CAMERAS = "CAMERAS";

    private ArrayList<AbstractCamera> cameras = new ArrayList<>();

    private FragmentPagerCamerasBinding binding;

    /**
     * Wraps the cameras under the same key that onCreate reads, so callers can supply the list
     * directly and skip the profile lookup.
     */
    public static Bundle createArguments(ArrayList<AbstractCamera> cameras) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_CAMERAS, cameras);
        return args;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs before onCreate, so arguments built here are already in place when onCreate reads
        // the list.
        if (getArguments() == null) {
            Profile profile = SafeCommunicationControllerManagerSupplier.get().getController().getProfile();
            ArrayList<CameraModel> cameraModels = profile.getCameras();

            ArrayList<AbstractCamera> cameraList = new ArrayList<>();
            for (CameraModel model : cameraModels) {
                cameraList.add(new Camera(profile, model));
            }

            setArguments(createArguments(cameraList));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the list stays empty, and the pager then shows no pages.
            cameras = getArguments().getParcelableArrayList(ARG_CAMERAS);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pager_cameras, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        CamerasFragmentStateAdapter adapter = new CamerasFragmentStateAdapter(this);
        binding.camerasPager.setAdapter(adapter);
        // The indicator is bound after the adapter is set, so it sees the final page count.
        binding.indicator.setViewPager(binding.camerasPager);
    }

    /**
     * Each page position gets a new camera fragment built from the shared cameras list of the
     * enclosing fragment.
     */
    private class CamerasFragmentStateAdapter extends FragmentStateAdapter {

        CamerasFragmentStateAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            Fragment camerasFragment = new CamerasFragment();

            // Page slices cover eight cameras each. With 19 cameras, page 2 starts at 16 and ends
            // at min(24, 19) = 19, so it holds three.
            int startIndex = position * 8;
            int endIndex = Math.min(startIndex + 8, cameras.size());

            // The slice is copied into a new ArrayList because subList returns only a view of the
            // list, and the bundle needs its own ArrayList. Audio, fullscreen and labels are off.
            camerasFragment.setArguments(VideoStreamFragment.createArgs(
                    new ArrayList<>(cameras.subList(startIndex, endIndex)),
                    false,
                    false,
                    false));
            return camerasFragment;
        }

        @Override
        public int getItemCount() {
            // This is ceiling division: 19 cameras give 19 / 8 = 2 pages, plus one for the
            // remainder of 3, so 3 pages. 16 cameras give exactly 2, and 0 cameras give 0.
            int pages = cameras.size() / 8;
            if (cameras.size() % 8 > 0) {
                pages++;
            }
            return pages;
        }
    }
}
