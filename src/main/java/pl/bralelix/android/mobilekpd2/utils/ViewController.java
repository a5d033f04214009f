/*
 * Stores an info message and shows it in one TextView. The setters only change the stored text;
 * invalidateView applies it, showing the view with the text, or making it invisible when the text
 * is null or empty. Callers therefore need invalidateView after any setter for the change to
 * appear.
 */
package pl.bralelix.android.mobilekpd2.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;

public class ViewController {
	private final TextView infoTv;
	private String infoText;

	public ViewController(@NonNull TextView infoTv) {
		this.infoTv = infoTv;
	}

	protected void invalidateView() {
		if (infoText != null && !infoText.isEmpty()) {
			infoTv.setText(infoText);
			infoTv.setVisibility(View.VISIBLE);
		}
		else {
			infoTv.setVisibility(View.INVISIBLE);
		}
	}

	public void showErrorAndReconnectingInfo() {
		showSomeInfo(' ', R.string.StanPolaczenia_BladPolaczenia);
	}

	public void showBusyAndReconnectingInfo() {
		showSomeInfo('@', R.string.StanPolaczenia_UrzadzenieZajete);
	}

	/**
	 * displayChar is not read; the message is loaded through the application context.
	 */
	private void showSomeInfo(char displayChar, @StringRes int messageId) {
		Context context = IntegraApp.getContext();
		setInfo(context.getString(messageId));
	}

	protected void setEmptyInfo() {
		infoText = null;
	}

	protected void setNoPermissionsInfo() {
		setInfo(R.string.Zdarzenia_BrakUprawnien);
	}

	protected void setInfo(@StringRes int messageId) {
		Context context = IntegraApp.getContext();
		infoText = context.getString(messageId);
	}

	protected void setInfo(String text) {
		infoText = text;
	}

}
