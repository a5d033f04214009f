/*
 * Lets the user set an external address and port for one ONVIF device, or choose the central
 * address instead, and writes the choice back to the device object from the arguments.
 * onCreateView reads the device and the canUseCentralAddress flag and looks up the views. It then
 * sets titles, buttons, field contents and the checkbox listener. OK runs validate, and only on
 * success copies the fields into the device and sends RESULT_OK with the device position to the
 * target fragment. Cancel sends RESULT_CANCELED with no Intent.
 */
package pl.bralelix.onvifcamera.onvif.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import pl.bralelix.onvifcamera.R;
import pl.bralelix.onvifcamera.model.OnvifDevice;

public class OnvifExternalDataDialogFragment extends AppCompatDialogFragment {

    public static final String EXTRA_POSITION = "position";
    /**
     * Defaults to true when absent; when false, the checkbox is hidden and forced unchecked.
     */
    public static final String CAN_USE_CENTRAL_ADDRESS_ARG = "canUseCentralAddress";

    private boolean canUseCentralAddress;
    protected OnvifDevice device;

    protected CheckBox useCentralAddress;
    protected LinearLayout addressLayout;
    protected EditText address;
    protected EditText port;
    protected TextView subtitle;
    protected Button positiveBtn;
    protected Button negativeBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_onvif_external_data, container, false);
        device = (OnvifDevice) getArguments().getSerializable("device");
        canUseCentralAddress = getArguments().getBoolean(CAN_USE_CENTRAL_ADDRESS_ARG, true);

        useCentralAddress = (CheckBox) view.findViewById(R.id.cb_use_central_address);
        addressLayout = (LinearLayout) view.findViewById(R.id.ll_address);
        port = (EditText) view.findViewById(R.id.et_port);
        address = (EditText) view.findViewById(R.id.et_address);
        subtitle = (TextView) view.findViewById(android.R.id.text1);
        positiveBtn = (Button) view.findViewById(R.id.bt_positive);
        negativeBtn = (Button) view.findViewById(R.id.bt_negative);

        setupTitles();
        setupButtons();
        setupEditViews();
        setupCheckbox();

        return view;
    }

    protected void setupEditViews() {
        useCentralAddress.setVisibility(canUseCentralAddress ? View.VISIBLE : View.GONE);
        // Checked only when central addresses are allowed and the device already uses one, so a
        // hidden checkbox always starts unchecked.
        useCentralAddress.setChecked(canUseCentralAddress && device.getUseCentralAddress());
        port.setText(String.valueOf(device.getExternalPort()));
        // With no saved external address, the field falls back to the authority of the device URL,
        // which may carry a port.
        String _address = device.getExternalAddress() == null || device.getExternalAddress().isEmpty() ?
                device.getUrl().getAuthority() : device.getExternalAddress();
        // Removes a trailing colon-and-digits port, so "host:8080" becomes "host"; a value with no
        // port is left unchanged.
        _address = _address.replaceFirst(":[0-9]+$", "");
        address.setText(_address);
        // The address fields show only while the checkbox is unchecked; setupCheckbox keeps this
        // in step on later clicks.
        addressLayout.setVisibility(useCentralAddress.isChecked() ? View.GONE : View.VISIBLE);
    }

    protected void setupCheckbox(){
        useCentralAddress.setOnClickListener(v -> addressLayout.setVisibility(useCentralAddress.isChecked() ? View.GONE : View.VISIBLE));
    }

    protected void setupButtons() {
        positiveBtn.setText(R.string.camlib_ok);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setOnClickListener(view -> {
            // On failed validation the dialog stays open, so the errors stay visible on the
            // fields.
            if (validate()) {
                onValidationSucceeded();
            }
        });

        negativeBtn.setText(R.string.camlib_cancel);
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setOnClickListener(v -> getDialog().cancel());
    }

    protected void setupTitles() {
        // Both texts are format strings filled with the device name.
        getDialog().setTitle(getString(R.string.camlib_public_data_explanation_title, device.getName()));
        subtitle.setText(getString(R.string.camlib_public_data_explanation, device.getName()));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                Activity.RESULT_CANCELED,
                null
        );
    }

    private boolean validate() {
        boolean valid = true;

        // Port checks run in order: empty, not parseable as an int, then outside 0 to 65535. For
        // example, "70000" parses but fails the range check, and "8a" throws
        // NumberFormatException.
        if (port.getText().length() == 0){
            port.setError(getString(R.string.camlib_error_empty));
            valid = false;
        } else {
            try {
                int value = Integer.parseInt(port.getText().toString());
                if (value < 0 || value > 65535) {
                    port.setError("Port out of range");
                    valid = false;
                }
            } catch (NumberFormatException e) {
                port.setError("Invalid port");
                valid = false;
            }
        }

        // The address is required only when the central address is not used.
        if (!useCentralAddress.isChecked() && address.getText().length() == 0){
            address.setError(getString(R.string.camlib_error_empty));
            valid = false;
        }

        // Every check runs even after one fails, so all invalid fields show their errors at once.
        return valid;
    }

    private void onValidationSucceeded(){
        getDialog().dismiss();
        // The device from the arguments is updated in place; only its position goes into the
        // result Intent.
        device.setUseCentralAddress(useCentralAddress.isChecked());
        // validate ensures the port is a decimal int within the port range.
        device.setExternalPort(Integer.parseInt(port.getText().toString()));
        // The address field is saved even when the central address is checked, keeping whatever
        // text the hidden field holds.
        device.setExternalAddress(address.getText().toString());
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION, device.getPosition());
        getDialog().dismiss();
        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                Activity.RESULT_OK,
                intent
        );
    }
}
