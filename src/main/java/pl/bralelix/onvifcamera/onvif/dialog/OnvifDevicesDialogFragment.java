/*
 * Lists the ONVIF devices passed in the arguments and reports the user's choice back to the target
 * fragment through onActivityResult. onCreateView reads the arguments and looks up the views. It
 * then sets up titles, buttons, the adapter and the RecyclerView, in that order. Tapping a row
 * returns RESULT_FIRST_USER with the row position, OK returns RESULT_OK, and cancel returns
 * RESULT_CANCELED. The nested adapter and row view show each device as a used marker, its name and
 * the host of its URL.
 */
package pl.bralelix.onvifcamera.onvif.dialog;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.bralelix.onvifcamera.R;
import pl.bralelix.onvifcamera.model.OnvifDevice;
import pl.bralelix.onvifcamera.widget.Bindable;
import pl.bralelix.onvifcamera.widget.ClickableRecyclerViewAdapter;
import pl.bralelix.onvifcamera.widget.DividerItemDecoration;

public class OnvifDevicesDialogFragment extends AppCompatDialogFragment {

    public static final String EXTRA_POSITION = "position";
    /**
     * When true, the title and subtitle switch from the discovered-cameras texts to the
     * configure-camera texts; absent means false.
     */
    public static final String ARG_CAMERA_ADDED_BY_HAND = "cameraAddedByHand";

    protected TextView subtitle;
    protected Button positiveBtn;
    protected Button negativeBtn;
    protected RecyclerView recyclerView;
    protected OnvifDeviceRecyclerViewAdapter adapter;

    /**
     * Read from the devices argument; null when that argument is missing, which setupButtons
     * tolerates.
     */
    protected ArrayList<OnvifDevice> devices;
    protected boolean cameraAddedByHand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_onvif_devices, container, false);
        // The cast is unchecked, so the caller must store an ArrayList of OnvifDevice under the
        // devices key.
        devices = (ArrayList<OnvifDevice>) getArguments().getSerializable("devices");
        cameraAddedByHand = getArguments().getBoolean(ARG_CAMERA_ADDED_BY_HAND, false);
        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        subtitle = (TextView) view.findViewById(android.R.id.text1);
        positiveBtn = (Button) view.findViewById(R.id.bt_positive);
        negativeBtn = (Button) view.findViewById(R.id.bt_negative);

        // setupAdapter must run before setupRecyclerView, which attaches the adapter, sets its
        // click listener and fills it.
        setupTitles();
        setupButtons();
        setupAdapter();
        setupRecyclerView();

        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Requires a target fragment; cancelling reports RESULT_CANCELED with no Intent.
        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                Activity.RESULT_CANCELED,
                null
        );
    }

    protected void setupTitles() {
        // One flag picks both texts, so title and subtitle always come from the same set.
        getDialog().setTitle(cameraAddedByHand ?
                R.string.camlib_configure_camera : R.string.camlib_discovered_cameras);
        subtitle.setText(cameraAddedByHand ?
                R.string.camlib_configure_camera_details : R.string.camlib_discovered_cameras_details);
    }

    protected void setupAdapter() {
        adapter = new OnvifDeviceRecyclerViewAdapter(getActivity());
    }

    protected void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The dialog is dismissed first, then RESULT_FIRST_USER carries the clicked position under
        // EXTRA_POSITION; the clicked device object itself is not put in the Intent.
        adapter.setOnItemClickListener((device, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_POSITION, position);
            getDialog().dismiss();
            getTargetFragment().onActivityResult(
                    getTargetRequestCode(),
                    Activity.RESULT_FIRST_USER,
                    intent
            );
        });

        // refreshAdapter reloads from devices, so calling it again after the list changes shows
        // the new contents.
        refreshAdapter();
    }

    protected void setupButtons() {
        positiveBtn.setText(R.string.camlib_ok);
        positiveBtn.setVisibility(View.VISIBLE);
        // OK closes the dialog and reports RESULT_OK with no Intent.
        positiveBtn.setOnClickListener(view -> {
            getDialog().dismiss();
            getTargetFragment().onActivityResult(
                    getTargetRequestCode(),
                    Activity.RESULT_OK,
                    null
            );
        });

        // OK jest aktywne tylko, gdy co najmniej jedno urządzenie jest używane
        boolean enableOk = false;
        // For devices [unused, used, unused] the loop stops at the second entry and OK stays
        // enabled; for a null or all-unused list it ends disabled.
        if (devices != null)
            for (OnvifDevice d : devices)
                if (d.isUsed()) {
                    enableOk = true;
                    break;
                }
        // Nothing in this class enables the button again, so the state chosen at creation holds
        // while the dialog is open.
        if (!enableOk)
            positiveBtn.setEnabled(false);

        negativeBtn.setText(R.string.camlib_cancel);
        negativeBtn.setVisibility(View.VISIBLE);
        // cancel() rather than dismiss() makes onCancel run and send RESULT_CANCELED.
        negativeBtn.setOnClickListener(v -> getDialog().cancel());

    }

    private void refreshAdapter() {
        // Clearing before addAll keeps repeated refreshes from duplicating rows.
        adapter.clear();
        adapter.addAll(devices);
        adapter.notifyDataSetChanged();
    }

    /**
     * Supplies only the row views; item storage, clear, addAll and click dispatch come from
     * ClickableRecyclerViewAdapter.
     */
    public static class OnvifDeviceRecyclerViewAdapter extends ClickableRecyclerViewAdapter<OnvifDevice, OnvifDeviceItemView>
    {

        protected Context context;

        public OnvifDeviceRecyclerViewAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        protected OnvifDeviceItemView onCreateItemView(ViewGroup parent, int viewType)
        {
            // Every row gets a new OnvifDeviceItemView built with the constructor's context;
            // viewType is not used.
            return new OnvifDeviceItemView(context);
        }
    }

    /**
     * Row view that inflates its own layout into itself; each of the three constructors sets the
     * inflater and then calls init.
     */
    public static class OnvifDeviceItemView extends RelativeLayout implements Bindable<OnvifDevice>
    {
        protected View checkV;
        protected TextView nameTV;
        protected TextView addressTV;

        /**
         * Must be set before init runs, since init uses it to inflate the row layout.
         */
        LayoutInflater mInflater;

        public OnvifDeviceItemView(Context context)
        {
            super(context);
            mInflater = LayoutInflater.from(context);
            init();
        }

        public OnvifDeviceItemView(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            mInflater = LayoutInflater.from(context);
            init();
        }

        public OnvifDeviceItemView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            mInflater = LayoutInflater.from(context);
            init();
        }

        public void init()
        {
            // attachToRoot true puts the inflated views inside this RelativeLayout, so the
            // findViewById calls below search them.
            mInflater.inflate(R.layout.i_onvif_camera, this, true);
            checkV = findViewById(android.R.id.icon);
            nameTV = (TextView) findViewById(android.R.id.text1);
            addressTV = (TextView) findViewById(android.R.id.text2);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(OnvifDevice device)
        {
            // Rows are created in code without XML layout params, so each bind sets full width and
            // content height.
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not
            // a device is used.
            checkV.setVisibility(device.isUsed() ? VISIBLE : INVISIBLE);

            nameTV.setText(device.getName());
            // Only the host of the device URL is shown, without port or path; getUrl() must not be
            // null.
            addressTV.setText(device.getUrl().getHost());
        }
    }
}
