/*
 * Runs process-wide setup and serves as a registry of shared helpers. onCreate stores the instance
 * in a static field, installs logging, debug output, analytics and crash reporting, routes
 * RxJava's global errors, configures push, loads the icon pack, opens the profiles model and
 * updates notifications for all profiles. Other helpers are created on first access and then
 * cached. The notifications helpers are dropped under critical memory pressure and rebuilt on the
 * next get. The static accessors all go through the stored instance, so they work only after
 * onCreate has run.
 */
package pl.bralelix.android.mobilekpd2.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.maltaisn.icondialog.pack.IconPack;
import com.maltaisn.icondialog.pack.IconPackLoader;
import com.maltaisn.iconpack.defaultpack.IconPackDefault;

import io.noties.debug.AndroidLogDebugOutput;
import io.noties.debug.Debug;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import pl.bralelix.android.mobilekpd2.CommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.FixedAndroidHandler;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfileStore;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.notifications.INotificationsDbHelper;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsDbHelper;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsHelper;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.MainThreadExecutor;
import pl.bralelix.android.mobilekpd2.utils.NotificationsUtils;
import pl.bralelix.integra.util.LoggingUtil;
import pl.bralelix.satellites.notify.PushConfiguration;
import pl.bralelix.satellites.notify.PushServerAT;

public class IntegraApp extends Application {

    protected static final String TAG = "IntegraApp";

    /**
     * Null until onCreate runs; getContext and getControllerManager called before then throw a
     * NullPointerException.
     */
    private static IntegraApp instance;

    protected CommunicationControllerManager communicationControllerManager;

    /**
     * Installed as the root logging handler at the start of onCreate, before super.onCreate.
     */
    final FixedAndroidHandler loggingHandler = new FixedAndroidHandler();

    protected NotificationsDbHelper notificationsDbHelper;
    private NotificationsHelper notificationsHelper;
    private ProfilesModel profilesModel;

    private Handler mainHandler;
    private ViewsManager viewsManager;

    private @Nullable IconPack iconPack;

    public static IntegraApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached to an
     * activity.
     */
    public static IntegraApp get(@NonNull Fragment fragment) {
        return get(fragment.requireActivity());
    }

    public static IntegraApp get(@NonNull Activity activity) {
        return (IntegraApp) activity.getApplication();
    }

    /**
     * Numbers below 121 count as old; for example, 120 gives true and 121 gives false.
     */
    public static boolean isSystemFirmwareOld(int firmwareStrNumber) {
        return firmwareStrNumber < 121;
    }

    @Override
    public void onCreate() {
        // Set first, so any code later in onCreate that calls getInstance or getContext already
        // sees this instance.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());

        LoggingUtil.resetRootHandler(loggingHandler);

        super.onCreate();

        Debug.init(new AndroidLogDebugOutput(false));

        AnalyticsUtils.init(this);
        CrashlyticsUtils.init();

        // Errors that reach RxJava's global handler are recorded to crash reporting instead of
        // going to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(CrashlyticsUtils::recordException);

        // The sender id comes from the gcm_defaultSenderId string resource.
        PushConfiguration.init(
                PushConfiguration.Platform.ANDROID,
                getApplicationContext().getString(R.string.gcm_defaultSenderId),
                false,
                PushConfiguration.CentralType.INTEGRA
        );
        // Retrofit answers on the main thread only where it sees Dalvik; the push handlers show
        // toasts and dialogs, so their answers go to the main thread on every host.
        PushServerAT.getRetrofitBuilder().callbackExecutor(new MainThreadExecutor());

        // Loaded at startup and cached; getIconPack loads it again only if the field is null.
        loadIconPack();

        // Called for its side effect: it creates the profiles model and opens it.
        getProfilesModel();

        NotificationsUtils.updateAllProfilesNotificationsIfNecessary(this);
    }

    /**
     * The model is created once, but it is reopened whenever it reports that it is not open. It
     * then gets the current notifications database helper, which may be a new one after
     * onTrimMemory.
     */
    public ProfilesModel getProfilesModel() {
        if (profilesModel == null) {
            profilesModel = new ProfilesModel(this);
        }

        if (profilesModel.isNotOpen()) {
            profilesModel.init(getNotificationsDbHelper());
        }
        return profilesModel;
    }

    /**
     * Created on first use, with the profiles model, which opens that model if needed.
     */
    @NonNull
    private CommunicationControllerManager getCommunicationControllerManager() {
        if (communicationControllerManager == null) {
            communicationControllerManager = new CommunicationControllerManager(getProfilesModel());
        }
        return communicationControllerManager;
    }

    @NonNull
    public static CommunicationControllerManager getControllerManager() {
        return getInstance().getCommunicationControllerManager();
    }

    /**
     * True only with a smallest width of at least 600dp in landscape; for example, a 600dp tablet
     * held in portrait gives false.
     */
    public boolean isSw600dpLand() {
        Configuration configuration = getApplicationContext().getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onTrimMemory(int level) {
        // Only at the critical level are both notification helpers dropped; their getters build
        // new ones on the next call. The profiles model keeps the database helper it was opened
        // with.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            notificationsDbHelper = null;
            notificationsHelper = null;
        }
        super.onTrimMemory(level);
    }

    /**
     * Built with the current database helper, which is itself created on demand.
     */
    public NotificationsHelper getNotificationsHelper() {
        if (notificationsHelper == null) {
            notificationsHelper = new NotificationsHelper(this, getNotificationsDbHelper());
        }
        return notificationsHelper;
    }

    public boolean isFirstRun() {
        return ProfileStore.firstRun(this);
    }

    private INotificationsDbHelper getNotificationsDbHelper() {
        if (notificationsDbHelper == null) {
            notificationsDbHelper = new NotificationsDbHelper(this);
        }
        return notificationsDbHelper;
    }

    /**
     * Created on first call and reused afterwards.
     */
    public ViewsManager getViewsManager() {
        if (viewsManager == null) {
            viewsManager = new ViewsManagerImpl();
        }
        return viewsManager;
    }

    /**
     * Bound to the main looper, so posted work runs on the main thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        return mainHandler;
    }

    @Nullable
    public IconPack getIconPack() {
        // Loads the pack again if the field is still null.
        if (iconPack == null) {
            return loadIconPack();
        }

        return iconPack;
    }

    /**
     * Builds the default icon pack, loads its drawables, stores it in iconPack and returns it.
     */
    private IconPack loadIconPack() {
        IconPackLoader iconPackLoader = new IconPackLoader(this);
        iconPack = IconPackDefault.createDefaultIconPack(iconPackLoader);
        iconPack.loadDrawables(iconPackLoader.getDrawableLoader());
        return iconPack;
    }

}
