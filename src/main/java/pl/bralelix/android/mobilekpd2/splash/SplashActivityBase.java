/*
 * Splash screen that shows fixed build information and then hands off to the screen the presenter
 * picks. Once the layout is ready, a background thread waits one second and posts MSG_PASS to a
 * Handler. While the activity is visible, handleMessage asks the presenter to prepare stores. The
 * presenter's navigation request comes back through the views manager into onViewTransition, which
 * starts the matching activity and finishes this one. The activity registers with the views
 * manager in onCreate and unregisters in onDestroy, and a pass that arrived while hidden is sent
 * again from onResume.
 */
package pl.bralelix.android.mobilekpd2.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.security.InvalidKeyException;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.joda.time.DateTime;

import pl.bralelix.android.mobilekpd2.ImportHandler;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.activities.ProfileEditActivity;
import pl.bralelix.android.mobilekpd2.application.ActivityLifecycleTraceable;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.application.IViewsManager;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.fragments.SystemsFragment;
import pl.bralelix.android.mobilekpd2.login.LoginActivity;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;

@EActivity(R.layout.splash)
@RequiresPresenter(SplashPresenterImpl.class)
public abstract class SplashActivityBase extends NucleusActivity<SplashPresenter> implements Handler.Callback, ActivityLifecycleTraceable, SplashView, IViewTransitionExecutor {

    private static final String TAG = "SplshActvtBs";
    private static final boolean DEBUG = false;

    /**
     * Application instance cast in onCreate; its views manager and profiles model are handed to
     * the presenter.
     */
    IntegraApp app;
    /**
     * Created lazily by prepareSettingsStoreTEMP and stays null if creation failed.
     */
    private SettingsStore settingsStore;
    private IViewsManager viewsManager;
    
    /**
     * Codes read by handleMessage: MSG_PASS prepares stores, MSG_GO asks the presenter to navigate
     * directly.
     */
    private static final int MSG_PASS = 0;
    private static final int MSG_GO = 1;

    /**
     * Request code that onActivityResult answers by opening MainActivity.
     */
    public static final int ADD_PROFILE = 1;
    /**
     * Intent extra key naming the sender; areViewsImportedTEMP compares its value with
     * ImportHandler's simple name.
     */
    public static final String SENDER = "sender";

    /**
     * One-shot timer thread started in afterViews; a Thread can be started only once, so
     * afterViews must not run twice on one instance.
     */
    private final Thread guard = new Thread() {
        @Override
        public void run() {
            int SPLASH_TIME = 1000; // Milliseconds
            try {
                sleep(SPLASH_TIME);
            } catch (InterruptedException e) {
            }
            // An interrupt ends the wait early, but the message is still sent; handler is assigned
            // before start(), so it is set when read here.
            handler.sendEmptyMessage(MSG_PASS);
        }
    };
    
    private Handler handler;
    /**
     * Set when MSG_PASS arrives while hidden; onResume clears it and sends the message again.
     */
    private boolean passPending;
    
    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while this activity is not visible are reported as unhandled;
        // MSG_PASS is remembered and sent again on resume.
        if (IntegraApp.isActivityVisible(this.getClass().getName())) {
            switch (msg.what) {
                case MSG_PASS:
                    prepareStores();
                    return true;
                case MSG_GO:
                    getPresenter().goToNextView();
                    return true;
            }
        }
        // Only MSG_PASS is kept for later; a MSG_GO that arrives while hidden is dropped.
        if (msg.what == MSG_PASS) {
            passPending = true;
        }
        return false;
    }

    /**
     * Overridable hook that by default passes the work to the presenter.
     */
    protected void prepareStores(){
        getPresenter().prepareStores();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the application class is IntegraApp; any other class makes this cast throw
        // ClassCastException.
        app = (IntegraApp) getApplication();
        viewsManager = app.getViewsManager();
        // Registration lets the views manager deliver requested views to onViewTransition.
        viewsManager.registerViewTransitionExecutor(this);
        // The presenter reads both of these in prepareStores and goToNextView.
        getPresenter().setProfilesModel(app.getProfilesModel());
        getPresenter().setViewsManager(viewsManager);
    }

    @AfterViews
    protected void afterViews() {
        TextView buildDateTV = (TextView) findViewById(R.id.buildDateTv);
        // Fixed epoch-millisecond timestamp, formatted as day-month-year.
        buildDateTV.setText((new DateTime(1533640508475L).toString("dd-MM-yyyy")));

        TextView buildNameTV = (TextView) findViewById(R.id.buildNameTv);
        buildNameTV.setText("4.2.9");

        // The Handler is created before the thread starts, so the thread never posts through a
        // null field.
        handler = new Handler(this);
        guard.start();
    }

    @Override
    public boolean areViewsImportedTEMP() {
        // A missing extra gives false; only an exact match with ImportHandler's simple name gives
        // true.
        String senderName = getIntent().getStringExtra(SENDER);
        return senderName != null && senderName.equals(ImportHandler.class.getSimpleName());
    }

    @Override
    public void prepareSettingsStoreTEMP() {
        // Created once; an InvalidKeyException only prints a stack trace, so a later call tries
        // again.
        if (settingsStore == null) {
            try {
                settingsStore = SettingsStore.createDefault(this);
            } catch (InvalidKeyException e) {
                Thread.dumpStack();
            }
        }
    }

    public void goToProfileList() {
        Intent i = new Intent(this, MainActivity.class);
        // MainActivity is asked to show SystemsFragment; finish() removes the splash so Back does
        // not return to it.
        i.putExtra(MainActivity.Extra.REQUESTED_VIEW, SystemsFragment.class);
        startActivity(i);
        finish();
    }

    public void goToProfileEditView() {
        Intent i = new Intent(this, ProfileEditActivity.class);
        startActivity(i);
        finish();
    }

    public void goToLoginView() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    public void goToControlPanelConnectionViewGroup() {
        Intent i = new Intent(this, MainActivity.class);
        // MainActivity is told to connect the first profile rather than show a particular
        // fragment.
        i.putExtra(MainActivity.Extra.ACTION, MainActivity.Action.CONNECT_FIRST_PROFILE);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code and data are ignored: any ADD_PROFILE result opens MainActivity with no
        // extras, and other request codes do nothing.
        switch (requestCode) {
            case ADD_PROFILE:
                Intent i = new Intent(SplashActivityBase.this, MainActivity.class);
                startActivity(i);
                finish();
                break;
        }
    }

    @Override
    public void onViewTransition(AppView oldView, AppView newView) {
        // Any view other than these four leaves the splash on screen.
        switch (newView) {
            case LOGIN:
                goToLoginView();
                break;

            case EDIT_SYSTEM:
                goToProfileEditView();
                break;

            case SYSTEMS:
                goToProfileList();
                break;

            case KEYPAD:
                goToControlPanelConnectionViewGroup();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the deferred pass again; if the visibility check still fails, handleMessage defers
        // it once more.
        if (passPending) {
            passPending = false;
            handler.sendEmptyMessage(MSG_PASS);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the views manager from sending transitions to a destroyed activity.
        viewsManager.unregisterViewTransitionExecutor(this);
        super.onDestroy();
    }
}
