/*
 * Screen that either sets or clears the password held in SettingsStore, chosen by the boolean
 * "retype" extra. With retype true, a second field is shown as confirmation, and two matching
 * entries become the new password. With it false, the single entry must equal the current
 * password, which is then replaced by an empty string. A successful change is saved and the screen
 * finishes with RESULT_OK. A mismatch shows a dialog and keeps the screen open. Cancel finishes
 * with RESULT_CANCELED.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class PasswordSetActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_RETYPE = "retype";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean retype = getIntent().getBooleanExtra(EXTRA_RETYPE, false);
		// The extra defaults to false, so the confirmation field is hidden unless the caller asks
		// for it.
		int visibility = !retype ? View.GONE : View.VISIBLE;
		setContentView(R.layout.password_set);
		findViewById(R.id.passwordTextOld).setVisibility(visibility);
		((Button) findViewById(R.id.passwordButtonSave))
				.setOnClickListener(this);
		((Button) findViewById(R.id.passwordButtonCancel))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passwordButtonSave:
			// RESULT_OK is set before the save, so if saving throws, the screen stays open with an
			// error dialog but already carries an OK result.
			if (changePassword()) {
				try {
					setResult(Activity.RESULT_OK);
					SettingsStore.getDefault().save(this);
					finish();
				} catch (IOException e) {
					AlertDialog.Builder d = new AlertDialog.Builder(this);
					d
							.setPositiveButton(R.string.OK,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setTitle(getTitle())
							.setMessage("Error saving data " + e.getMessage())
							.show();

				}
			}
			break;
		case R.id.passwordButtonCancel:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	private boolean changePassword() {
		int resource = 0;
		boolean ok = true;
		TextView textNew = (TextView) findViewById(R.id.passwordTextNew);
		TextView textOld = (TextView) findViewById(R.id.passwordTextOld);
		// jesli widzoczny stareHaslo txtOld
		if (textOld.getVisibility() == View.VISIBLE) {
			if (textNew.getText().toString()
					.equals(textOld.getText().toString())) {
				SettingsStore.getDefault().getSettings()
						.setPassword(textNew.getText().toString());
				resource = R.string.Haslo_zapisane;
			} else {
				resource = R.string.Rozne_hasla;
				ok = false;
			}
		} else {
			// With a current password of "1234", typing "1234" clears it; any other entry shows
			// the mismatch message.
			if (textNew.getText().toString()
					.equals(SettingsStore.getDefault().getSettings().getPassword())) {
				SettingsStore.getDefault().getSettings().setPassword("");
				resource = R.string.Haslo_usuniete;
			} else {
				resource = R.string.Rozne_hasla;
				ok = false;
			}
		}
		// A success shows a toast, while a failure shows a dialog that needs dismissing; either
		// way the message comes from the resource chosen above.
		if (ok) {
			Toast msg = Toast.makeText(this, getString(resource),
					Toast.LENGTH_LONG);
			// The toast sits 30 dp below the top edge, scaled by screen density.
			msg.setGravity(Gravity.TOP, 0,
					(int) (30 * getResources().getDisplayMetrics().density));
			msg.show();
		} else {
			AlertDialog.Builder d = new AlertDialog.Builder(this);
			d
					.setPositiveButton(R.string.OK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setTitle(getTitle()).setMessage(resource)
					.show();
		}

		Logger.d("change " + ok + " : " + getString(resource));
		return ok;
	}
}
