/*
 * Static helpers for the soft keyboard: forcing it visible for a window, toggling or hiding it
 * through InputMethodManager, and recognising an Enter or Done action.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Keyboard {
    public static void show(@NonNull Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void toggle(@NonNull final Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void hide(@NonNull final Context context, @Nullable IBinder windowToken) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * True for an Enter key event of either action, down or up, or for IME_ACTION_DONE even when
     * event is null.
     */
    public static boolean isDoneTapped(int actionId, @Nullable KeyEvent event) {
        return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || actionId == EditorInfo.IME_ACTION_DONE;
    }

    /**
     * Fires onEnterKey only on the key-down half of Enter and consumes it; the matching key-up and
     * every other key return false, so other handlers still see them.
     */
    public static abstract class OnEnterKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                onEnterKey(view);
                return true;
            }

            return false;
        }

        protected abstract void onEnterKey(View view);
    }
}
