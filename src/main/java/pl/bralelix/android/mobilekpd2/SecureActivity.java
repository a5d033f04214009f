/*
 * Gates entry to the main screen behind the stored password. Submitting from the keyboard or the
 * OK button compares the typed text with SettingsStore's password. A match opens MobileKPD2, while
 * a mismatch shows an alert and counts a failure. The failure count decides whether the restore
 * button is shown and is cleared each time the activity resumes.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SecureActivity extends Activity {

	private int errors = 0;

	private void checkPassword() {
		String password = ((EditText) findViewById(R.id.SecurePassword))
				.getText().toString();
		// SettingsStore.getDefault returns non-null only after createDefault has run, which the
		// splash screen does before routing here.
		SettingsStore.Settings settings = SettingsStore.getDefault().getSettings();
		if (password.equals(settings.getPassword())) {
			errors = 0;
			next();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dlg, int which) {
							dlg.cancel();

						}
					});
			builder.setTitle(getTitle());
			builder.setMessage(R.string.Bledne_haslo);
			builder.show();
			// The fourth mismatch since the last success or resume makes errors 4, the first value
			// above 3, so updateButtons then reveals the restore button.
			errors++;
			updateButtons();
		}
	}

	private void next() {
		Intent i = new Intent(this, MobileKPD2.class);
		startActivity(i);
	}

	/**
	 * Runs after each edit and each failure but not in onCreate, so until then the buttons keep
	 * the states set in the layout.
	 */
	private void updateButtons() {
		EditText password = ((EditText) findViewById(R.id.SecurePassword));
		String s = password.getText().toString();
		((Button) findViewById(R.id.SecureButtonOK)).setEnabled(s.length() > 0);
		((Button) findViewById(R.id.SecureButtonRestore)).setVisibility(errors > 3 ? View.VISIBLE
				: View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secure);
		EditText password = ((EditText) findViewById(R.id.SecurePassword));
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// soft keyboard actions arrive without a key event
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					// A hardware Enter sends both a down and an up event; only the up passes, so
					// each press checks once.
					checkPassword();
				}
				return true;
			};
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				updateButtons();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		((Button) findViewById(R.id.SecureButtonOK))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkPassword();
					}
				});
		((Button) findViewById(R.id.SecureButtonRestore))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Restore().restore(SecureActivity.this);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the counter is cleared; a restore button already shown stays visible until the next
		// edit or failure calls updateButtons.
		errors = 0;
	}
}
