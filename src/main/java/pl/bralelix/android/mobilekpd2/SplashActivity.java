/*
 * Shows a splash layout while a background thread creates the settings and profile stores. After
 * five seconds, or sooner on a tap, it routes to SecureActivity when a password is set and to
 * MobileKPD2 otherwise.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class SplashActivity extends Activity {
	private volatile boolean restarted;
	private Thread guard = new Thread() {

		public void run() {
			try {
				SettingsStore.createDefault(SplashActivity.this);
				ProfileStore.createDefault(SplashActivity.this);
				sleep(5000);
			} catch (InterruptedException e) {
			}
			next();
		}
	};

	private void next() {
		restarted = false;

		SettingsStore.Settings settings = SettingsStore.getDefault().getSettings();
		Logger.d("Password " + settings.isPassword());
		if (settings.isPassword()) {
			startActivity(new Intent(this, SecureActivity.class));
		} else {
			startActivity(new Intent(this, MobileKPD2.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		guard.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first tap interrupts the sleep so routing happens early; the stores are created before
	 * the sleep, so next still runs after them. Later taps route again only after onRestart, and
	 * next clears the flag, so each return allows one launch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (guard != null) {
			guard.interrupt();
			guard = null;
		} else if (restarted) {
			// Back on the splash from the next screen: a tap opens it again.
			next();
		}
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		restarted = true;
	}
}
