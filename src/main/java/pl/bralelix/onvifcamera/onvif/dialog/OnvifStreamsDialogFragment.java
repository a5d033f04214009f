/*
 * Shows one row per stream of an ONVIF device read from the arguments, each with a checkbox, an
 * editable name and a view that opens the stream's video. Edits go into Item objects that wrap the
 * streams, and they are copied back into the device's streams by index in two cases: on OK after
 * validation passes, or when a video view is clicked. The result reaches the target fragment
 * through onActivityResult as RESULT_OK with the device position, VIDEO_RESULT with a built Camera
 * and the position, or RESULT_CANCELED with no data. The setup calls in onCreateView depend on
 * each other's fields, so their order matters.
 */
package pl.bralelix.onvifcamera.onvif.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.onvifcamera.R;
import pl.bralelix.onvifcamera.model.Camera;
import pl.bralelix.onvifcamera.model.OnvifDevice;
import pl.bralelix.onvifcamera.model.OnvifStream;
import pl.bralelix.onvifcamera.util.NewValueWatcher;
import pl.bralelix.onvifcamera.widget.BaseRecyclerViewAdapter;
import pl.bralelix.onvifcamera.widget.Bindable;
import pl.bralelix.onvifcamera.widget.DividerItemDecoration;
import pl.bralelix.onvifcamera.widget.SingleViewHolder;

/**
 * A dialog fragment used for selecting specific streams from a device.
 */
public class OnvifStreamsDialogFragment extends AppCompatDialogFragment {

    /**
     * Extra key under which onVideoFeedClicked puts the Camera built from the clicked stream.
     */
    public static final String EXTRA_CAMERA = "cameras_for_feed";
    /**
     * Extra key for device.getPosition(), sent with both RESULT_OK and VIDEO_RESULT.
     */
    public static final String EXTRA_POSITION = "position";
    /**
     * Custom result code for a video click; 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0),
     * so the target can tell the cases apart.
     */
    public static final int VIDEO_RESULT = 1;

    private static final String TAG = "OnvifStreamsDialog";

    /**
     * Its stream list matches the adapter items index for index, and saveStreamSelectionsAndNames
     * writes the edits back into it.
     */
    protected OnvifDevice device;

    protected RecyclerView recyclerView;
    protected TextView subtitle;
    protected Button positiveBtn;
    protected Button negativeBtn;
    protected StreamRecyclerViewAdapter adapter;

    public OnvifStreamsDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.d_onvif_devices, container, false);
        // The device must be stored as a Serializable under "device" before the dialog is shown,
        // and it is read before setupTitles uses its name.
        device = (OnvifDevice) getArguments().getSerializable("device");
        recyclerView = v.findViewById(android.R.id.list);
        subtitle = v.findViewById(android.R.id.text1);
        positiveBtn = v.findViewById(R.id.bt_positive);
        negativeBtn = v.findViewById(R.id.bt_negative);
        // setupTitles needs subtitle and device, and setupRecyclerView needs the adapter that
        // setupAdapter creates, so this order must hold.
        setupTitles();
        setupButtons();
        setupAdapter();
        setupRecyclerView();

        return v;
    }


    protected void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.setAdapter(adapter);
        // Items are built in the same order as device.getStreams(); saveStreamSelectionsAndNames
        // depends on this to write item i into stream i.
        List<Item> onvifDeviceList = new ArrayList<>(device.getStreams().size());
        for (OnvifStream stream : device.getStreams()) {
            onvifDeviceList.add(new Item(stream));
        }
        // The adapter needs the device for the port and credentials in showVideoDialog, and the
        // parent to call onVideoFeedClicked.
        adapter.setOnvifDevice(device);
        adapter.setParent(this);
        adapter.setList(onvifDeviceList);
    }

    protected void setupButtons() {
        positiveBtn.setText(R.string.camlib_ok);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setOnClickListener(view -> {
            // If any selected row has a blank name, validate returns false and the dialog stays
            // open with the errors shown.
            if (validate()) {
                onValidationSucceeded();
            }
        });
        negativeBtn.setText(R.string.camlib_cancel);
        negativeBtn.setVisibility(View.VISIBLE);
        // Cancelling, not dismissing, runs onCancel, which reports RESULT_CANCELED to the target.
        negativeBtn.setOnClickListener(view -> getDialog().cancel());
    }

    protected void setupTitles() {
        getDialog().setTitle(getString(R.string.camlib_discovered_profiles, device.getName()));
        subtitle.setText(getString(R.string.camlib_discovered_profiles_details));
    }

    protected void setupAdapter() {
        adapter = new StreamRecyclerViewAdapter(getActivity());

    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancellation is reported with null data; a target fragment must have been set, because
        // the call is made on it directly.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
    }

    /**
     * Clears every item's error, then sets an error on each selected item whose trimmed name is
     * empty; unselected items never get one. Example: rows 1 and 3 are selected with names "  "
     * and "", so both get errors and are refreshed, the list scrolls to row 1 only, and the method
     * returns false.
     */
    private boolean validate() {
        boolean res = true;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Integer resId = null;
            Item di = adapter.getItems().get(i);
            di.setNameError(null);
            if (di.getSelected()) {
                if (di.getName().trim().isEmpty()) {
                    resId = R.string.camlib_error_empty;
                }

                if (resId != null) {
                    di.setNameError(getString(resId));
                    adapter.notifyItemChanged(i);
                    // res is still true only before the first error, so the list scrolls to the
                    // first invalid row alone.
                    if (res) {
                        recyclerView.scrollToPosition(i);
                    }
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * Copies the edits into the device's streams first; the intent carries only the position.
     */
    private void onValidationSucceeded() {
        saveStreamSelectionsAndNames();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION, device.getPosition());

        // dismiss does not run onCancel, so the target does not also receive RESULT_CANCELED.
        getDialog().dismiss();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    /**
     * Called by the adapter when a row's video view is clicked. It saves the edits as OK does but
     * skips validation, so a selected stream with a blank name can be saved this way.
     */
    public void onVideoFeedClicked(Camera camera) {
        saveStreamSelectionsAndNames();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_POSITION, device.getPosition());
        getDialog().dismiss();
        getTargetFragment().onActivityResult(getTargetRequestCode(), VIDEO_RESULT, intent);
    }

    /**
     * Copies by index, item i into stream i, which relies on the items having been built in stream
     * order.
     */
    private void saveStreamSelectionsAndNames() {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Item adapterItem = adapter.getItems().get(i);
            device.getStreams().get(i).setSelected(adapterItem.getSelected());
            device.getStreams().get(i).setName(adapterItem.getName());
        }
    }

    // UI part
    public static class StreamRecyclerViewAdapter extends BaseRecyclerViewAdapter<Item, StreamItemView> {
        /**
         * Used to construct each row view.
         */
        protected Context context;
        private OnvifDevice device;
        private OnvifStreamsDialogFragment parent;

        public StreamRecyclerViewAdapter(Context context) {
            this.context = context;
        }

        public void setOnvifDevice(OnvifDevice device) {
            this.device = device;
        }

        public void setParent(OnvifStreamsDialogFragment parent) {
            this.parent = parent;
        }

        @Override
        protected StreamItemView onCreateItemView(ViewGroup viewGroup, int viewType) {
            return new StreamItemView(context);
        }

        @Override
        public void onBindViewHolder(SingleViewHolder<StreamItemView> holder, final int position) {
            super.onBindViewHolder(holder, position);
            final Item item = getItems().get(position);

            // Each bind replaces the row's listeners, so they act on the Item at this position.
            holder.getView().videoV.setOnClickListener((view) -> showVideoDialog(item.getStream()));
            // Checking the box makes the name editable and records the selection in the item;
            // nothing reaches the device until saving.
            holder.getView().useCB.setOnCheckedChangeListener((compoundButton, b) -> {
                holder.getView().nameET.setEnabled(b);
                item.setSelected(b);
            });

            // Removing the previous watcher first keeps one EditText from collecting several
            // watchers that would each update an item.
            if (holder.getView().nameWatcher != null) {
                holder.getView().nameET.removeTextChangedListener(holder.getView().nameWatcher);
            }
            holder.getView().nameWatcher = new NewValueWatcher() {
                @Override
                public void onNewValue(String s) {
                    // Only an actual change is stored, and it clears the error left by validate so
                    // it is not shown again on the next bind.
                    if (!s.equals(item.getName())) {
                        String temp = "onNewValue @ " + position + " (" + System.identityHashCode(holder.getView().nameET) + "), " + item.getName() + " -> " + s;
                        item.setName(s);
                        item.setNameError(null);
                    }
                }
            };
            holder.getView().nameET.addTextChangedListener(holder.getView().nameWatcher);
        }


        /**
         * Builds a Camera from the stream URI. Example: host H, path /live/main, query ch=2 and no
         * port give address H, path live/main?ch=2 and port device.getExternalPort().
         */
        @UiThread
        protected void showVideoDialog(OnvifStream stream) {
            String url = stream.getUri().toString();
            Camera camera = new Camera();
            camera.setUseCentralAddress(false);
            camera.setAddress(stream.getUri().getHost());
            // substring(1) drops the leading slash of the URI path.
            String path = stream.getUri().getPath().substring(1);
            if(stream.getUri().getQuery() != null) {
                path += "?" + stream.getUri().getQuery();
            }
            camera.setPath(path);
            int port = stream.getUri().getPort();
            // URI.getPort returns -1 when the URI has no port; the device's external port is used
            // then.
            camera.setPort(port == -1 ? device.getExternalPort() : port);
            // Credentials are copied only when both username and password are non-null; otherwise
            // the camera gets none.
            if (device.getUsername() != null && device.getPassword() != null) {
                camera.setLogin(device.getUsername());
                camera.setPassword(device.getPassword());
            }
            parent.onVideoFeedClicked(camera);
        }

        /**
         * An item's id is its position.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Each position has its own view type, so RecyclerView reuses a row view only for that
         * same position.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }
    }

    public static class StreamItemView extends RelativeLayout implements Bindable<Item> {

        LayoutInflater mInflater;
        protected EditText nameET;
        protected CompoundButton useCB;
        protected View videoV;
        /**
         * The watcher currently attached to nameET, kept so the adapter can remove it before
         * adding a new one.
         */
        NewValueWatcher nameWatcher;


        public StreamItemView(Context context) {
            this(context, null);
        }

        public StreamItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mInflater = LayoutInflater.from(context);
            init();
        }

        public StreamItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mInflater = LayoutInflater.from(context);
            init();
        }

        public void init() {
            // attachToRoot is true, so the inflated views become children of this layout and
            // findViewById on this finds them.
            mInflater.inflate(R.layout.i_manage_onvif_stream, this, true);
            videoV = findViewById(R.id.iv_video);
            nameET = findViewById(R.id.et_name);
            useCB = findViewById(R.id.sb_use);

        }

        @Override
        public void bind(Item item) {
            // Rows fill the list width and take their content's height.
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nameET.setText(item.getName());
            useCB.setChecked(item.getSelected());
            // The name can be edited only while the stream is selected.
            nameET.setEnabled(useCB.isChecked());
            // Errors are shown only on selected rows, matching validate, which sets errors only
            // for those.
            if (item.getSelected() && item.getNameError() != null) {
                nameET.setError(item.getNameError());
            }
        }


    }

    /**
     * Editable copy of one stream's selection and name, plus its validation error; changes stay
     * here until saveStreamSelectionsAndNames copies them into the stream.
     */
    private static class Item {

        private final OnvifStream stream;
        private String nameError;
        private String name;
        private Boolean selected;

        /**
         * Takes the starting selection and name from the wrapped stream.
         */
        private Item(OnvifStream stream) {
            this.stream = stream;
            if (name == null && selected == null) {
                selected = stream.isSelected();
                name = stream.getName();
            }
        }



        public OnvifStream getStream() {
            return stream;
        }

        public String getNameError() {
            return nameError;
        }

        public void setNameError(String nameError) {
            this.nameError = nameError;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Boolean getSelected() {
            return selected;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }
}
