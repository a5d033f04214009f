/*
 * Writes debug lines to the Android log under one tag; a Throwable becomes its text plus one line
 * per stack frame.
 */
package pl.bralelix.android.mobilekpd2;

import android.util.Log;

public class Logger {
	public static final String TAG = "MobileKPD2";
	
	public static void d(String message){
		Log.d(TAG,message);
	}

	public static void d(Throwable th) {
		d(th.toString() + " " + th.getMessage());
		StackTraceElement[] stk = th.getStackTrace();
		for(int i=0; i<stk.length;i++){
			d(stk[i].toString());
		}
	}

}
