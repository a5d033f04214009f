/*
 * Posts every command to a main-looper handler, so a command is never run inline, even when called
 * on the main thread.
 */
package pl.bralelix.android.mobilekpd2.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Runs each command on the main thread.
 */
public class MainThreadExecutor implements Executor {
    /**
     * Bound to the main looper explicitly, so the creating thread needs no looper of its own.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}
