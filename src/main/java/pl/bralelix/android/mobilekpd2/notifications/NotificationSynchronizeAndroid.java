/*
 * Adapts the platform-independent notification synchronizer to Android. It reports outcomes as
 * toasts and shows a non-cancelable, indeterminate progress dialog while a run is in progress. The
 * object is its own find, register and unregister handler, so every result callback lands in the
 * overrides here. Each callback ends in one of two hooks. rollback runs before the superclass's
 * handling. commit runs after it, or alone where the superclass is not called. Both hooks hide the
 * dialog, and subclasses override them to persist or undo their changes.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ProgressDialog;
import pl.bralelix.satellites.ImeiDeviceId;
import pl.bralelix.satellites.notify.DataForPushConfiguration;
import pl.bralelix.satellites.notify.NotificationSynchronize;
import pl.bralelix.satellites.notify.handler.FindPushHandler;
import pl.bralelix.satellites.notify.handler.RegisterPushHandler;
import pl.bralelix.satellites.notify.handler.UnregisterPushHandler;

public abstract class NotificationSynchronizeAndroid extends NotificationSynchronize {
	/**
	 * Null until createDefaultWaitingDialog runs; the show and hide methods tolerate that.
	 */
	protected ProgressDialog waitingDialog;
	private final Context context;
	
	public NotificationSynchronizeAndroid(Context context) {
		this.context = context;
	}

	@Override
	protected void showNotFoundMessage(boolean fromMac) {
		if(fromMac)
			Toast.makeText(context, R.string.Pushe_NieZnalezionoParyImeiId, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(context, R.string.Pushe_NieZnalezionoParyMacId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void showUnexpectedErrorMessage(String reason, Throwable t) {
		Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void showFailedMessage() {
		Toast.makeText(context, R.string.NiespodziewanyBlad, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void showDisableNotificationsMessage() {
		Toast.makeText(context, R.string.Pushe_PowiadomieniaNiedostepneNaCentrali, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void showWrongControlPanelMessage() {
		Toast.makeText(context, R.string.Pushe_NiepoprawneDane, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void createDefaultWaitingDialog() {
		// The dialog is built only once, so later calls keep the first title even if isFindingOnly
		// or the device id changes.
		if(waitingDialog == null) {
	        waitingDialog = new ProgressDialog(context);
	        waitingDialog.setCancelable(false);
	        waitingDialog.setIndeterminate(true);
	        // A find-only run is titled by the device id type: an ImeiDeviceId selects one
	        // validation title and any other id selects the other. Full synchronizations get the
	        // synchronizing title.
	        if(isFindingOnly()) {
	        	waitingDialog.setTitle(getNewConfig().getDeviceId() instanceof ImeiDeviceId ? R.string.Pushe_WalidacjaImeiIId : R.string.Pushe_WalidacjaMacIId);
	        } else {
	        	waitingDialog.setTitle(R.string.Pushe_SynchronizowanieUstawienNotyfikacji);
	        }
	        waitingDialog.setMessage(context.getString(R.string.Pushe_NotyfikacjeBedaZsynchronizowanePrzyPolaczeniuZInternetem));
		}
	}

	@Override
	protected void showWaitingDialog() {
		if(waitingDialog != null) {
			waitingDialog.show();
		}
	}

	@Override
	protected void hideWaitingDialog() {
		// The isShowing check lets commit and rollback call this repeatedly, or before the dialog
		// was ever shown.
		if(waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	/**
	 * Hook for a finished run; ok is false for failures that still end it. Subclasses extend it to
	 * record the result, and without calling super the dialog stays up.
	 */
	protected void commit(boolean ok) {
		hideWaitingDialog();
	}
	
	protected void rollback() {
		hideWaitingDialog();
	}
	
	@Override
	public void pushFindNotFound() {
		rollback();
		super.pushFindNotFound();
	}

	@Override
	public void pushFindWrongCentralType(String centralType) {
		rollback();
		super.pushFindWrongCentralType(centralType);
	}

	@Override
	public void pushFindUnexpectedFail(String reason, Throwable t) {
		// The superclass reports the failure first, then commit(false) ends the run as finished
		// with ok false rather than undone.
		super.pushFindUnexpectedFail(reason, t);
		commit(false);
	}

	@Override
	public void pushFindSuccess(boolean wasNotEmpty, String centralType) {
		// Success skips the superclass handler and only commits.
		commit(true);
	}

	@Override
	public void pushRegisterFail(DataForPushConfiguration oldConfig) {
		super.pushRegisterFail(oldConfig);
		commit(false);
	}

	@Override
	public void pushRegisterNotFound(DataForPushConfiguration oldConfig) {
		rollback();
		super.pushRegisterNotFound(oldConfig);
	}

	@Override
	public void pushRegisterDisabled(DataForPushConfiguration oldConfig) {
		super.pushRegisterDisabled(oldConfig);
		commit(true);
	}

	@Override
	public void pushRegisterWrongCentralType(DataForPushConfiguration oldConfig) {
		rollback();
		super.pushRegisterWrongCentralType(oldConfig);
	}

	@Override
	public void pushRegisterUnexpectedFail(DataForPushConfiguration oldConfig, String reason, Throwable t) {
		super.pushRegisterUnexpectedFail(oldConfig, reason, t);
		commit(false);
	}

	@Override
	public void pushRegisterSuccess(DataForPushConfiguration oldConfig) {
		commit(true);
	}

	@Override
	public void pushUnregisterSuccess(DataForPushConfiguration oldConfig) {
		commit(true);
	}

	@Override
	public void pushUnregisterNotFound(DataForPushConfiguration oldConfig) {
		commit(true);
	}

	@Override
	public void pushUnregisterUnexpectedFail(DataForPushConfiguration oldConfig, String reason, Throwable t) {
		super.pushUnregisterUnexpectedFail(oldConfig, reason, t);
		commit(false);
	}

	@Override
	public void nothingToDo() {
		commit(true);
	}

	@Override
	public FindPushHandler createFindPushHandler() {
		// Returning this routes every find result to the overrides above; the register and
		// unregister factories do the same.
		return this;
	}

	@Override
	public RegisterPushHandler createRegisterPushHandler() {
		return this;
	}

	@Override
	public UnregisterPushHandler createUnregisterPushHandler() {
		return this;
	}

}
