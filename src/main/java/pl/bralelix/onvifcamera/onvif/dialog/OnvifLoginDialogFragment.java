/*
 * Asks for a camera's username and password and stores them on the device object taken from the
 * arguments. onCreateView reads the device, looks up the views and the input method service, then
 * sets up titles, buttons and edit fields. The OK button and Enter in the password field both run
 * validate. On success the credentials are saved and RESULT_OK goes to the target fragment with
 * the device position. Cancel sends RESULT_CANCELED with that same position.
 */
package pl.bralelix.onvifcamera.onvif.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import pl.bralelix.onvifcamera.R;
import pl.bralelix.onvifcamera.model.OnvifDevice;
import pl.bralelix.onvifcamera.util.SubmitHelper;

/**
 * Dialog do podania loginu i hasła kamery.
 */
public class OnvifLoginDialogFragment extends AppCompatDialogFragment {

    public static final String EXTRA_POSITION = "position";

    protected TextInputLayout til_login;
    protected TextInputLayout til_password;
    protected TextView subtitle1;
    protected TextView subtitle2;
    protected TextInputEditText login;
    protected TextInputEditText password;
    protected Button positiveBtn;
    protected Button negativeBtn;
    protected OnvifDevice device;
    protected InputMethodManager inputMethodManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_onvif_login, container, false);
        device = (OnvifDevice) getArguments().getSerializable("device");
        til_login = (TextInputLayout) view.findViewById(R.id.til_username);
        til_password = (TextInputLayout) view.findViewById(R.id.til_password);
        login = (TextInputEditText) view.findViewById(R.id.et_username);
        password = (TextInputEditText) view.findViewById(R.id.et_password);
        subtitle1 = (TextView) view.findViewById(android.R.id.text1);
        subtitle2 = (TextView) view.findViewById(android.R.id.text2);
        positiveBtn = (Button) view.findViewById(R.id.bt_positive);
        negativeBtn = (Button) view.findViewById(R.id.bt_negative);
        // Used to hide the soft keyboard when the password is submitted with Enter.
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        setupTitles();
        setupButtons();
        setupEditViews();

        return view;
    }

    protected void setupEditViews() {
        // The fields are prefilled only when both the username and the password are already set on
        // the device.
        if (device.getUsername() != null && device.getPassword() != null) {
            login.setText(device.getUsername());
            password.setText(device.getPassword());
        }
        SubmitHelper.submitByEnter(password, () -> {
            // getCurrentFocus() must return a view here, because its window token is read without
            // a check.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
            if (validate()) {
                onValidationSucceeded();
            }
        });
    }

    protected void setupButtons() {
        positiveBtn.setText(R.string.camlib_ok);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setOnClickListener(view -> {
            if (validate()) {
                onValidationSucceeded();
            }
        });

        negativeBtn.setText(R.string.camlib_cancel);
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setOnClickListener(v -> getDialog().cancel());
    }

    protected void setupTitles() {
        getDialog().setTitle(getString(R.string.camlib_camera_login_title));
        subtitle1.setVisibility(View.VISIBLE);
        // The first subtitle names the camera by the host of its URL.
        subtitle1.setText(device.getUrl().getHost());
        // With both credentials already set, the second subtitle shows the auth-error text;
        // otherwise it is GONE and takes no space.
        if (device.getUsername() != null && device.getPassword() != null) {
            subtitle2.setVisibility(View.VISIBLE);
            subtitle2.setText(R.string.camlib_discovering_auth_error);
        } else {
            subtitle2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel also sends the device position, so the target can tell which device the cancel
        // belongs to.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION, device.getPosition());
        getDialog().dismiss();
        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                Activity.RESULT_CANCELED,
                intent
        );
    }

    private boolean validate() {
        boolean valid = true;

        // Both fields are checked before returning, so both errors can show together; errors are
        // set on the TextInputLayout wrappers, not on the edit texts.
        if (login.getText().length() == 0){
            til_login.setError(getString(R.string.camlib_error_empty));
            valid = false;
        }

        if (password.getText().length() == 0){
            til_password.setError(getString(R.string.camlib_error_empty));
            valid = false;
        }

        return valid;
    }

    private void onValidationSucceeded(){
        getDialog().dismiss();

        // The credentials are stored on the device before the result is sent; the Intent carries
        // only the position.
        device.setUsername(login.getText().toString());
        device.setPassword(password.getText().toString());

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
