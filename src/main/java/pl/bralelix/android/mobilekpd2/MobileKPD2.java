/*
 * Main screen that lists saved profiles through ProfileAdapter and routes to the other activities.
 * Tapping a row opens KeypadActivity with that profile, or ProfileEdit when the store is empty and
 * only the placeholder row is shown. The context menu connects to, edits or deletes the chosen
 * profile. onResume rebuilds the adapter so changes made on other screens appear. ProfileStore's
 * default instance must already exist before onCreate, because getDefault returns null until
 * createDefault has run.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;

public class MobileKPD2 extends Activity {
	public static final String TAG = "MobileKPD2";

	public static MobileKPD2 getInstance() {
		return instance;
	}

	private static MobileKPD2 instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static reference lets showErrorMessage build dialogs without a context argument; it
		// points at the most recently created instance.
		instance = this;
		setContentView(R.layout.main);
		ListView list = (ListView)findViewById(R.id.ListView01);
		list.setAdapter(new ProfileAdapter(getLayoutInflater()));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				Intent intent = new Intent(MobileKPD2.this,KeypadActivity.class);
				// With no profiles the adapter shows a single placeholder row, so tapping it
				// starts adding a profile instead of connecting.
				if(ProfileStore.getDefault().getSize() == 0 ){			
					onAddProfile();				
				}
				else{
					// The row id equals its position (ProfileAdapter.getItemId), so it doubles as
					// the store index.
					intent.putExtra("profile",ProfileStore.getDefault().get((int)id));
					startActivity(intent); 
				}
			}

		});
		
		registerForContextMenu(list);
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The placeholder row gets no context menu, because there is no profile behind it.
		if(ProfileStore.getDefault().getSize() > 0){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.main_context_menu, menu);
			AdapterView.AdapterContextMenuInfo  	info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			menu.setHeaderTitle(ProfileStore.getDefault().get((int)info.id).getName());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuItemAdd:
			onAddProfile();
			return true;
		case R.id.menuItemPreferences:			
			startActivity(new Intent(this,SettingsActivity.class));
			return true;
		case R.id.menuItemQuit:
			Logger.d("QuitOption");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.menuItemConnect:
			ret = true;
			AdapterView.AdapterContextMenuInfo  	info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			Logger.d("Polaczenie z " + ProfileStore.getDefault().get((int)info.id).getName());
			Intent intent = new Intent(MobileKPD2.this,KeypadActivity.class);
			intent.putExtra("profile",ProfileStore.getDefault().get((int)info.id));
			startActivity(intent); 
			break;
		case R.id.menuItemEdit:
			ret = true;
			info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			Intent editIntent = new Intent(MobileKPD2.this,ProfileEdit.class);
			// Edit passes only the int index under "profile", which ProfileEdit reads with getInt,
			// while connect passes the Profile object itself.
			editIntent.putExtra("profile",(int)info.id);
			startActivity(editIntent); 
			break;
		case R.id.menuItemDelete:
			ret = true;
			Logger.d("delete");
			info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			// The profile is removed from memory first; if saving then fails, an error dialog
			// appears but the list is still refreshed without it.
			ProfileStore.getDefault().remove((int)info.id);
			try {
				ProfileStore.getDefault().save(this);
			} catch (IOException e) {
				showErrorMessage("Error saving data",e.getMessage());
			}
			refreshList();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	
	@Override
	protected void onResume() {
		// Rebuilding on every resume picks up profiles added, edited or deleted while another
		// activity was in front.
		refreshList();
		super.onResume();
	}
	
	public void refreshList(){
		ListView list = (ListView)findViewById(R.id.ListView01);
		list.setAdapter(new ProfileAdapter(getLayoutInflater()));
		
	}
	
	public static void showErrorMessage(String title, String msg) {
		// The dialog is attached to the last created main activity, so it needs onCreate to have
		// run.
		AlertDialog.Builder d = new AlertDialog.Builder(MobileKPD2.getInstance());
		d.
			setTitle(title).
			setMessage(msg).
			show();
		
	}
	
	private void onAddProfile(){
		startActivity(new Intent(this, ProfileEdit.class));

	}
	
	static {
		// Runs once when the class loads; uncaught exceptions from any thread are then logged
		// through Logger and handed on to the handler that was set before.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {
	        @Override
	        public void uncaughtException(Thread t, Throwable e) {
	            Logger.d(e);
	            if (previous != null)
	                previous.uncaughtException(t, e);
	        }
	    });
	}
	
}
