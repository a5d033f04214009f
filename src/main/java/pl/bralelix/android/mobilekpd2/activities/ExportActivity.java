/*
 * Exports a backup to a file while showing progress and the outcome, then closes. onCreate stops
 * at once if write permission is missing. Otherwise it resolves the title, message and done
 * message from extras, each with a string-resource default, and starts a worker thread. The worker
 * picks the target file, runs Exporter.exportBackup and reports through IncomingHandler; it never
 * touches views itself. The activity finishes one second after the outcome. When EXTRA_INFO_AFTER
 * is set and the export succeeds, it finishes instead when the user confirms a popup showing the
 * file path.
 */
package pl.bralelix.android.mobilekpd2.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

import pl.bralelix.android.mobilekpd2.Exporter;
import pl.bralelix.android.mobilekpd2.PermissionsHelper;
import pl.bralelix.android.mobilekpd2.R;

public class ExportActivity extends AppCompatActivity {

    /**
     * Message codes that the worker sends and IncomingHandler switches on.
     */
    private static final int POPUP = 1;
    private static final int TOAST = 2;
    private static final int INFO = 0;

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_MESSAGE_DONE = "messageDone";

    // klucze wartości wysyłanej do Intent
    public static final String EXTRA_FILE_NAME = "fileName";
    /**
     * When true, a successful export ends with a non-cancelable popup, and the activity stays open
     * until its OK button is pressed.
     */
    public static final String EXTRA_INFO_AFTER = "info_after";

    private TextView exportStatus;
    private LinearLayout exportStatusLl;
    private ProgressBar progress;

    /**
     * Assigned on the worker thread before the export runs.
     */
    private File file = null;
    private IncomingHandler handler;
    private String messageDone;
    private String message;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // Without storage write permission the activity finishes before any layout is set.
        PermissionsHelper permissionsHelper = new PermissionsHelper(this);
        if (!permissionsHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
            return;
        }
        setContentView(R.layout.export);
        this.exportStatusLl = findViewById(R.id.exportStatusLl);
        this.exportStatus = findViewById(R.id.exportStatus);
        this.progress = findViewById(R.id.exportProgress);

        setProgressColor();

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        final Intent intent = getIntent();

        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title == null) {
            title = getString(R.string.Ustawienia_EksportUstawien);
        }
        setTitle(title);
        // The title also serves as the status text until the worker's first update.
        exportStatus.setText(title);

        message = intent.getStringExtra(EXTRA_MESSAGE);
        if (message == null) {
            message = getString(R.string.Eksport_TrwaEksportUstawien);
        }

        messageDone = intent.getStringExtra(EXTRA_MESSAGE_DONE);
        if (messageDone == null) {
            messageDone = getString(R.string.Eksport_EksportUstawienZakonczony);
        }

        // Created on the main thread inside onCreate, so the handler's messages run on the main
        // looper, where views may be changed.
        handler = new IncomingHandler(this);

        // The export runs off the main thread; every UI change from here goes through the
        // handler's messages.
        new Thread(() -> {
            boolean infoAfter = getIntent().getBooleanExtra(EXTRA_INFO_AFTER, false);
            try {
                String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
                // With no file name extra, the target is the public Downloads directory.
                if (fileName == null) {
                    // With no file name extra, the file goes to Downloads under Exporter's preferred name.
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Exporter.getPreferredFileName());
                } else {
                    file = new File(fileName);
                }
                // Shows the ongoing-export message in the status row and sets the bar's progress
                // value.
                showInfo(2, message);
                Exporter exporter = new Exporter();
                exporter.exportBackup(ExportActivity.this, Uri.fromFile(file));
                showToast(messageDone);
                if (infoAfter) {
                    showPopup(file.getPath());
                }
            } catch (IOException e) {
                e.getMessage();
                String text = getString(R.string.WystapilBlad);
                // The exception message is supplied as the first format argument of the error
                // string.
                showInfo(4, MessageFormat.format(text, e.getMessage()));
                // No popup follows a failure, so the activity closes on its own.
                infoAfter = false;
            } finally {
                // Waits one second after the outcome has been posted, so it is visible before the
                // activity closes.
                sleep(1000);
                // After a popup, finishing is left to the popup's OK button.
                if (!infoAfter) {
                    finish();
                }
            }

        }).start();
    }

    /**
     * Tints the bar with colorAccent. Context.getColor exists only from API 23 (M), so older
     * versions read the color through Resources.
     */
    private void setProgressColor() {
        Drawable progressDrawable = getProgressDrawable();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            progressDrawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        else
            progressDrawable.setColorFilter(getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Falls back to the indeterminate drawable when the bar has no progress drawable.
     */
    private Drawable getProgressDrawable() {
        final Drawable progressDrawable = progress.getProgressDrawable();
        return progressDrawable != null ? progressDrawable
                : progress.getIndeterminateDrawable();
    }

    /**
     * An interrupt is swallowed, so the wait may end early.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * All three message kinds carry their text under the "toast" key; INFO also carries a
     * "progress" int.
     */
    private void showPopup(String msg) {
        Message m = new Message();
        m.what = POPUP;
        m.getData().putString("toast", msg);
        handler.sendMessage(m);
    }

    private void showInfo(int progress, String info) {
        Message m = new Message();
        m.what = INFO;
        m.getData().putInt("progress", progress);
        m.getData().putString("toast", info);
        handler.sendMessage(m);
    }

    private void showToast(String msg) {
        Message m = new Message();
        m.what = TOAST;
        m.getData().putString("toast", msg);
        handler.sendMessage(m);
    }

    /**
     * Static, and it holds the activity only weakly, so queued messages do not keep a destroyed
     * activity alive. Once the activity has been collected, messages are dropped.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<ExportActivity> contextWeak;

        public IncomingHandler(ExportActivity context) {
            contextWeak = new WeakReference<>(context);
        }

        @Override
        public void dispatchMessage(@NonNull Message m) {
            ExportActivity context = contextWeak.get();
            if (context == null)
                return;

            String toast = m.getData().getString("toast");
            switch (m.what) {
                // Reveals the status row, then updates its text and the bar's progress.
                case INFO:
                    int progress = m.getData().getInt("progress");
                    context.exportStatus.setText(toast);
                    context.exportStatusLl.setVisibility(View.VISIBLE);
                    context.progress.setProgress(progress);
                    break;
                case TOAST:
                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    break;
                // The popup cannot be dismissed by Back or by an outside tap; only OK closes it,
                // which also finishes the activity.
                case POPUP:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(toast);
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(android.R.string.ok), (dialog, which) -> context.finish());
                    // If the activity's window is already gone, show throws BadTokenException, and
                    // the text is shown as a toast instead.
                    try {
                        builder.show();
                    } catch (WindowManager.BadTokenException e) {
                        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
