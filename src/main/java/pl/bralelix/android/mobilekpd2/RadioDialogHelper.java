/*
 * Builds an alert dialog body holding a radio group, with one button per map entry whose key is
 * the numeric button id and whose value is its label. The data list, checked id and chosen
 * callback must be set before prepareDialogView runs, because it reads all three. A click copies
 * the group's checked id into checkedId and then calls the callback.
 */
package pl.bralelix.android.mobilekpd2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Simplifies creating of dialogs with radio buttons.
 */
public class RadioDialogHelper extends DialogHelper {
	private RadioGroup radioGroup;
	/**
	 * Each key must parse as an int, because it becomes the button's view id. Buttons are added in
	 * the map's iteration order, which is insertion order for the LinkedHashMap that setDataList
	 * takes.
	 */
	private HashMap<String, String> radios = new HashMap<>();
	private OnChosenCallback onChosenCallback;
	private int checkedId;
	public interface OnChosenCallback {
		void onChosen();
	}

	public RadioDialogHelper(Activity activity) {
		super(activity);
	}

	/*********************************************************************************************
	 *** Methods related to creation
	 ********************************************************************************************/
	@SuppressLint("InflateParams")
	protected void prepareDialogView(LayoutInflater layoutInflater, AlertDialog.Builder alertDialogBuilder) {
		View convertView = layoutInflater.inflate(R.layout.radio_group, null);

		radioGroup = (RadioGroup) convertView.findViewById(R.id.radio_group);

		for (String key : radios.keySet()){
			if(key != null) {
				// Null keys are skipped. A key that is not a number throws NumberFormatException
				// from parseInt.
				AppCompatRadioButton rb = createRadioButton(Integer.parseInt(key));
				radioGroup.addView(rb);

			}
		}
		radioGroup.check(checkedId);

		setBuilderParams(alertDialogBuilder, convertView);
	}

	@NonNull
	private AppCompatRadioButton createRadioButton(Integer id) {
		AppCompatRadioButton rb = new AppCompatRadioButton(activity);
		rb.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The label is looked up by the parsed id turned back into text. A key "07" therefore
		// becomes id 7, is looked up as "7", and finds no label.
		rb.setText(radios.get(id.toString()));
		rb.setId(id);
		rb.setOnClickListener(v -> {
			checkedId = radioGroup.getCheckedRadioButtonId();
			// setOnChosenReaction must have been called before the user taps a button, since the
			// callback is invoked directly here.
			onChosenCallback.onChosen();
		});
		return rb;
	}

	/*********************************************************************************************
	 *** Methods related to interaction
	 ********************************************************************************************/
	public RadioDialogHelper setDataList(LinkedHashMap<String, String> radios) {
		this.radios = radios;
		return this;
	}

	public RadioDialogHelper setOnChosenReaction(OnChosenCallback listener) {
		this.onChosenCallback = listener;
		return this;
	}

	public Integer getCheckedId() {
		return checkedId;
	}

	public RadioDialogHelper setCheckedId(@IdRes int checkedId) {
		this.checkedId = checkedId;
		return this;
	}
}
