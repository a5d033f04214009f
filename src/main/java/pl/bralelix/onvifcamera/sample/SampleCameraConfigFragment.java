/*
 * Builds its UI in code: a vertical layout with one button above a list of cameras. The button
 * adds an OnvifFragment as a tagged fragment without a container, passes it the names already
 * listed, and sets this fragment as its target with ONVIF_FRAGMENT_REQUEST. The result comes back
 * through onActivityResult, which appends the returned cameras on RESULT_OK and then removes the
 * discovery fragment by its tag for every result.
 */
package pl.bralelix.onvifcamera.sample;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.onvifcamera.model.Camera;
import pl.bralelix.onvifcamera.onvif.OnvifFragment;
import pl.bralelix.onvifcamera.widget.BaseRecyclerViewAdapter;
import pl.bralelix.onvifcamera.widget.Bindable;
import pl.bralelix.onvifcamera.widget.SingleViewHolder;

/**
 * A fragment used for managing cameras.
 */
public class SampleCameraConfigFragment extends Fragment {

    /**
     * Used both to add the discovery fragment and to find it again for removal, so the two uses
     * must stay the same.
     */
    private static final String ONVIF_FRAGMENT_TAG = "onvif_fragment";
    private static final int MANUAL_DIALOG_REQUEST = 1;
    /**
     * Request code given to the discovery fragment with setTargetFragment.
     */
    private static final int ONVIF_FRAGMENT_REQUEST = 2;



    private DialogFragment onvifDialog;
    private Dialog waitingDialog;
    protected RecyclerView recyclerView;
    protected CameraRecyclerViewAdapter adapter = new CameraRecyclerViewAdapter();

    public SampleCameraConfigFragment() {

    }

    /**
     * The camera list under one button that starts the ONVIF discovery.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        Button addAutoButton = new Button(getContext());
        addAutoButton.setText("Add automatically");
        addAutoButton.setOnClickListener(v -> onAddAutoButtonClick());
        view.addView(addAutoButton);
        // The item views are made with this context.
        adapter.context = getContext();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        view.addView(recyclerView);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Unchecked cast: the extra "cameras_to_add" has to hold a serializable list of
            // Camera.
            List<Camera> addList = (List<Camera>) data.getSerializableExtra("cameras_to_add");
            adapter.addAll(addList);
        }
        // Delete the ONVIF discovery fragment
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removal runs for every result code, so a cancelled discovery also ends with the fragment
        // removed.
        ft.remove(fm.findFragmentByTag(ONVIF_FRAGMENT_TAG));
        ft.commit();
    }



    protected void onAddAutoButtonClick() {
        showOnvifDialog();
    }

    /**
     * Collects the names of the cameras already in the list and passes them under
     * OnvifFragment.EXISTING_NAMES.
     */
    public void showOnvifDialog() {
        ArrayList<String> nameList = new ArrayList<>();
        for (Camera camera : adapter.getItems()) {
            nameList.add(camera.getName());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(OnvifFragment.EXISTING_NAMES, nameList);
        Fragment newFragment = new OnvifFragment();
        newFragment.setArguments(args);
        newFragment.setTargetFragment(this, ONVIF_FRAGMENT_REQUEST);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Added with a tag and no container id, so it places no view in this layout.
        ft.add(newFragment, ONVIF_FRAGMENT_TAG);
        ft.commit();
    }



    private void showRemoveDialog(final Camera item) {

    }

    private void showDetailsDialog(Camera item) {

    }



    // UI part
    public static class CameraRecyclerViewAdapter extends BaseRecyclerViewAdapter<Camera, CameraItemView> {
        /**
         * Set in onCreateView before the adapter is attached; item views built before that would
         * get a null context.
         */
        protected Context context;

        @Override
        protected CameraItemView onCreateItemView(ViewGroup viewGroup, int viewType) {
            return new CameraItemView(context);
        }

        @Override
        public void onBindViewHolder(SingleViewHolder<CameraItemView> holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Row that shows only the camera's name in one TextView.
     */
    public static class CameraItemView extends RelativeLayout implements Bindable<Camera> {
        private final TextView name;

        public CameraItemView(Context context) {
            super(context);
            name = new TextView(context);
            addView(name);
        }

        @Override
        public void bind(Camera item) {
            name.setText(item.getName());
        }
    }
}
