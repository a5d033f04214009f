/*
 * Keeps a checkbox that mirrors whether a password is stored. Toggling it opens
 * PasswordSetActivity, and whatever that returns, the checkbox is reset from the stored settings,
 * so a cancelled change snaps back.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SettingsActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	private static final int CHANGE_PASSWORD = 1;

	private void refresh() {
		Logger.d("refresh " + SettingsStore.getDefault().getSettings().isPassword());
		CheckBox password = (CheckBox) findViewById(R.id.checkBoxPassword);
		// The listener is detached while the state is set; otherwise setChecked would call
		// onCheckedChanged and launch another password screen.
		password.setOnCheckedChangeListener(null);
		password.setChecked(SettingsStore.getDefault().getSettings()
				.isPassword());
		password.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("onActivityResult");
		switch (requestCode) {
		case CHANGE_PASSWORD:
			if (resultCode == Activity.RESULT_CANCELED) {
				Logger.d("cancel");
			} else {
				Logger.d("save");
			}
			refresh();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		Logger.d(button +" check " + checked);
		Intent intent = new Intent(this, PasswordSetActivity.class);
		// retype carries the box's new checked state, true when the user has just checked it.
		intent.putExtra("retype", checked);
		startActivityForResult(intent, CHANGE_PASSWORD);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		((Button) findViewById(R.id.settingsButtonReset))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Restore().restore(SettingsActivity.this);
					}
				});
		refresh();
	}

}
