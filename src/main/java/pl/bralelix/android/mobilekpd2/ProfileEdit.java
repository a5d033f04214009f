/*
 * Form for creating or editing a profile. Any intent extras make it load the profile at the
 * "profile" index from ProfileStore and fill the fields from it. Otherwise a new Profile is made
 * when saving. Empty fields are flagged by EmptyKeyListener on key events and once in refresh. The
 * port field is flagged unless it holds a value from 1 to 65535. Save and cancel are two buttons
 * that KeypadAdapter serves into a GridView. Save copies the fields into the profile, adds it to
 * the store if needed, writes the store and goes back.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;

public class ProfileEdit extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		Intent i = getIntent();
		
		// Any extras at all trigger the lookup; if the "profile" key is absent, getInt returns 0
		// and the first profile is loaded.
		if(i.getExtras() != null){
			profile = ProfileStore.getDefault().get(i.getExtras().getInt("profile"));
		}
		
		EmptyKeyListener listener = new EmptyKeyListener();
		((EditText)findViewById(R.id.profileTextName)).setOnKeyListener(listener);
		((EditText)findViewById(R.id.profileTextHost)).setOnKeyListener(listener);
		((EditText)findViewById(R.id.profileTextKey)).setOnKeyListener(listener);
		
		EditText editTextPort = (EditText)findViewById(R.id.profileTextPort);

		editTextPort.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				 int portVal = 0;
				 try{
					 // Empty or non-numeric text leaves 0, which fails the range check; "8080"
					 // clears the error, "70000" sets it.
					 portVal = Integer.parseInt(editTextPort.getText().toString());
				 }
				 catch(Exception ex){}
				 if(portVal > 0 && portVal <= 65535){
					 editTextPort.setError(null);
				 }
				 else{
					 editTextPort.setError(getString(R.string.Nieprawidlowy_port));
				 }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		
		((GridView)findViewById(R.id.SaveCancelGrid)).setAdapter(new KeypadAdapter(this));
		
		refresh();

	}

	

	private class EmptyKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning false lets the key event go on to normal handling, so typing still works.
			if(v instanceof TextView){
				TextView txt = (TextView)v;
				if(txt.getText().length() == 0){
					txt.setError(getString(R.string.Pole_nie_moze_byc_puste));
				}
				else{
					txt.setError(null);
				}
			}
			return false;
		}

	}

	private Profile profile;;

	private void refresh() {
		EditText etName = (EditText) findViewById(R.id.profileTextName);
		EditText etHost = (EditText) findViewById(R.id.profileTextHost);
		EditText etPort = (EditText) findViewById(R.id.profileTextPort);
		EditText etKey = (EditText) findViewById(R.id.profileTextKey);
		Spinner spinner = (Spinner) findViewById(R.id.profileSpinnerLanguage);
		if(profile != null){
			etName.setText(profile.getName());
			etHost.setText(profile.getHost());
			etPort.setText(Integer.toString(profile.getPort()));
			etKey.setText(profile.getKey());
			// The spinner position is lang minus one, so lang 1 selects the first entry; save
			// reverses this with plus one.
			spinner.setSelection(profile.getLang()-1);

		}
		EmptyKeyListener listener = new EmptyKeyListener();
		// Called directly with a null event to set the initial error marks; onKey never reads the
		// event.
		listener.onKey(etName, 0, null);
		listener.onKey(etHost, 0, null);
		listener.onKey(etPort, 0, null);
		listener.onKey(etKey, 0, null);
	}

	private void save() throws IOException {
		EditText etName = (EditText) findViewById(R.id.profileTextName);
		EditText etHost = (EditText) findViewById(R.id.profileTextHost);
		EditText etPort = (EditText) findViewById(R.id.profileTextPort);
		EditText etKey = (EditText) findViewById(R.id.profileTextKey);
		Spinner spinner = (Spinner) findViewById(R.id.profileSpinnerLanguage);
		if(profile == null){
			profile = new Profile();
		}
		
		profile.setName(etName.getText().toString());
		profile.setHost(etHost.getText().toString());
		// parseInt throws NumberFormatException on an empty or non-numeric port, which onClick
		// turns into a port error; the name and host have already been copied into the profile by
		// then.
		profile.setPort(Integer.parseInt(etPort.getText().toString()));
		profile.setKey(etKey.getText().toString());
		profile.setLang(spinner.getSelectedItemPosition()+1);
		// A profile loaded from the store is the same object the store holds, so it is edited in
		// place; only one with id -1 is appended.
		if(profile.getId() == -1){			
			ProfileStore.getDefault().add(profile);
		}
		ProfileStore.getDefault().save(this);
	}

	public class KeypadAdapter extends BaseAdapter implements View.OnClickListener{
		private Context mContext;
		
		public KeypadAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// Exactly two cells: position 0 is save and position 1 is cancel.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Button button;
			// Both buttons are cached in fields, so a recycled view is kept only if it is already
			// the button for this position.
			if (convertView == null || convertView != (position == 0 ? saveButton : cancelButton)) {
				switch(position){
				case 0: // save
					if(saveButton == null){
						saveButton = createButton(getString(R.string.Zapisz));
					}
					button = saveButton;
					break;
				case 1:
					if(cancelButton == null){
						cancelButton = createButton(getString(R.string.Anuluj));
					}
					button = cancelButton;
					break;
				default:
					button = createButton("Unknown");
				}
			} else {
				button = (Button) convertView;
			}
			return button;
		}
		
		private Button saveButton;
		private Button cancelButton;
		
		private Button createButton(String caption) {
			Button button = new Button(mContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			button.setLayoutParams(params);
			button.setText(caption);
			button.setTextColor(Color.rgb(255, 255, 255));
			button.setMinimumHeight(50);
			button.setPadding(0, 0, 0, 0);

			button.setOnClickListener(this);
			button.setBackgroundDrawable(getResources().getDrawable(R.layout.button_normal));
			return button;
		}

		private void back(){
			onKeyDown(KeyEvent.KEYCODE_BACK,null);
		}

		@Override
		public void onClick(View btn) {
			// Clicks are told apart by comparing identity with the cached buttons.
			if(btn == cancelButton){
				onBackPressed();
			}
			else if(btn == saveButton){
				// After a successful save the screen goes back, and the main list shows the change
				// through its onResume refresh.
				try {
					save();
					onBackPressed();
				} catch (NumberFormatException e) {
					((EditText)findViewById(R.id.profileTextPort)).setError(getString(R.string.Nieprawidlowy_port));
				} catch (IOException e) {
					AlertDialog.Builder d = new AlertDialog.Builder(ProfileEdit.this);
					d.
							 setTitle("Error saving data").
     					setMessage(e.getMessage()).
     					show();

				}
			}
		}

	}
	
}
