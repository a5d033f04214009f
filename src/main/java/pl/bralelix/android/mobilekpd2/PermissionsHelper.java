/*
 * Requests Android runtime permissions for one activity and routes the results to Callbacks by
 * request code. getPermissions checks the array and shows a rationale through the callbacks when
 * the system asks for one; otherwise it registers the callbacks under a free code and starts the
 * request. The activity must forward its result to onRequestPermissionsResult, which fires the
 * callback once and frees the code.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class PermissionsHelper
{
	private final HashMap<Integer, Callbacks> callbacksByRequestCode = new HashMap<>();
	private final Activity activity;

	public PermissionsHelper(@NonNull Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Stops at the first missing permission; if every one is held, onPermissionsGranted runs at
	 * once and nothing is registered. The retry handed to the rationale sets the ignore flag, so
	 * it goes straight to the request. A request sends the whole array, including permissions
	 * already held.
	 */
	private void getPermissions(@NonNull Callbacks callbacks, @NonNull String[] permissions, int requestCode, boolean ignoreShouldShowRequestPermissionRationale)
	{
		for (String permission : permissions)
		{
			if (!hasPermission(permission))
			{
				if (!ignoreShouldShowRequestPermissionRationale && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
					callbacks.onShouldShowRequestPermissionRationale(() -> getPermissions(callbacks, permissions, requestCode, true));
				else
				{
					callbacksByRequestCode.put(requestCode, callbacks);
					ActivityCompat.requestPermissions(activity, permissions, requestCode);
				}

				return;
			}
		}

		callbacks.onPermissionsGranted();
	}

	public void getPermissions(@NonNull Callbacks callbacks, @NonNull String[] permissions)
	{
		getPermissions(callbacks, permissions, getFreeRequestCode(), false);
	}

	/**
	 * Returns false for codes this helper did not register, so the activity can pass them
	 * elsewhere. A grant needs a non-empty array with every entry granted; for example, [GRANTED,
	 * DENIED] calls onPermissionsDenied.
	 */
	public boolean onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults)
	{
		if (!callbacksByRequestCode.containsKey(requestCode))
			return false;

		Callbacks callbacks = callbacksByRequestCode.get(requestCode);

		// If request is cancelled, the result arrays are empty.
		boolean granted = grantResults.length > 0;
		for (int grantResult : grantResults)
			granted &= grantResult == PackageManager.PERMISSION_GRANTED;

		if (granted)
			callbacks.onPermissionsGranted();
		else
			callbacks.onPermissionsDenied();

		callbacksByRequestCode.remove(requestCode);
		return true;
	}

	/**
	 * Gives the lowest non-negative code not pending, for example 2 while 0 and 1 await results.
	 */
	private int getFreeRequestCode()
	{
		int requestCode = 0;
		while (callbacksByRequestCode.containsKey(requestCode))
			requestCode++;

		return requestCode;
	}

	public boolean hasPermission(@NonNull String permission)
	{
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestPermission(
			String permission,
			@StringRes int showRequestPermissionRationaleMessageTitle,
			@StringRes int showRequestPermissionRationaleMessageText,
			@Nullable Runnable onPermissionsGranted,
			@Nullable Runnable onPermissionsDenied
	)
	{
		getPermissions(new Callbacks()
		{

			@Override
			public void onPermissionsGranted()
			{
				if (onPermissionsGranted != null)
					onPermissionsGranted.run();
			}

			@Override
			public void onPermissionsDenied()
			{
				if (onPermissionsDenied != null)
					onPermissionsDenied.run();
				else
					Toast.makeText(activity, R.string.BrakUprawnien, Toast.LENGTH_SHORT).show();
			}

			// Only the OK button runs the request; if the dialog is dismissed another way, neither
			// callback fires.
			@Override
			public void onShouldShowRequestPermissionRationale(@NonNull Runnable request)
			{
				new AlertDialog.Builder(activity)
						.setTitle(showRequestPermissionRationaleMessageTitle)
						.setMessage(showRequestPermissionRationaleMessageText)
						.setPositiveButton(android.R.string.ok, (dialog, which) -> request.run())
						.show();
			}

		}, new String[]{ permission }, getFreeRequestCode(), false);
	}

	public interface Callbacks
	{
		void onPermissionsGranted();

		void onPermissionsDenied();

		void onShouldShowRequestPermissionRationale(@NonNull Runnable request);
	}
}
