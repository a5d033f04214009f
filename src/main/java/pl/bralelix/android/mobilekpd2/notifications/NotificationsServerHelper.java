/*
 * Keeps a device's profiles in step with a notifications server: it sorts client entries into ones
 * to register and ones to unregister, then runs background tasks that fetch a GCM registration
 * token and send one server command per entry. Progress and per-entry results go out through a
 * Callback. When several tasks run, they share one results map, and only the task marked last
 * calls onFinished. The static helpers share one lazily opened database session that stores device
 * ids still waiting for unregistration, so unregisterRemembered can retry them later. A server
 * reply whose first byte is 3 makes the command repeat against the address carried in that reply.
 * cancel stops every task still held in the instance's task map.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import java8.util.Maps;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.satellites.notify.PushConfiguration;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.async_tasks.NotifyUtil;
import pl.bralelix.android.mobilekpd2.notifications_config.dao.DaoMaster;
import pl.bralelix.android.mobilekpd2.notifications_config.dao.DaoSession;
import pl.bralelix.android.mobilekpd2.notifications_config.dao.MacToUnregisterEntity;
import pl.bralelix.android.mobilekpd2.notifications_config.dao.MacToUnregisterEntityDao;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ProfileSettings;
import pl.bralelix.android.mobilekpd2.services.NotifySynchronizationService;
import pl.bralelix.android.mobilekpd2.utils.ByteUtils;
import pl.bralelix.android.mobilekpd2.utils.GcmHelper;
import pl.bralelix.android.mobilekpd2.utils.HexUtils;
import pl.bralelix.satellites.IDeviceId;
import pl.bralelix.satellites.MacOrImeiDeviceId;
import pl.bralelix.satellites.notify.NotifyServerCommands;

/**
 * A class which helps in communicating with the notifications server.
 */

public class NotificationsServerHelper {

    private static final String TAG = "Notificat..ServerHelper";

    /**
     * Task type codes passed to every Callback method and used as keys of both the instance's task
     * map and the shared results map, so a sync run holds at most one task and one result per
     * type.
     */
    public static final int TASK_UNREGISTRATION = 0;
    private static final int TASK_REGISTRATION = 1;
    public static final int TASK_CHECK = 2;

    /**
     * Shared by all instances and by the static helpers; once prepareDaoSession has set it, it
     * stays for the life of the process.
     */
    private static DaoSession daoSession;

    /**
     * Tasks started by this instance, keyed by task type, so cancel can reach them; a new task of
     * the same type replaces the old entry, and AsyncTaskCallback removes the entry when the task
     * ends.
     */
    private final Map<Integer, AsyncTask> asyncTasks = Collections.synchronizedMap(new HashMap<Integer, AsyncTask>());

    /**
     * Entries that sync and check work on; the list constructor keeps the caller's list object
     * itself, so later changes to that list are seen here.
     */
    private final ArrayList<IClientData> clientData;
    /**
     * Read once from resources; every task uses it to ask GcmHelper for the registration token.
     */
    private final String senderId;

    /**
     * Stores the given list as is and makes sure the shared database session exists.
     */
    @SuppressLint("UseSparseArrays")
    public NotificationsServerHelper(@NonNull ArrayList<IClientData> clientData, @NonNull Context context) {
        this.clientData = clientData;

        senderId = context.getString(R.string.gcm_defaultSenderId);

        prepareDaoSession(context);
    }

    @SuppressLint("UseSparseArrays")
    public NotificationsServerHelper(@NonNull IClientData[] clientDatas, @NonNull Context context) {
        // Copies the array into a new list, so later writes to the array don't reach this helper.
        final ArrayList<IClientData> clientData = new ArrayList<>();
        Collections.addAll(clientData, clientDatas);
        this.clientData = clientData;

        senderId = context.getString(R.string.gcm_defaultSenderId);

        prepareDaoSession(context);
    }

    /**
     * Opens the writable "notifications_config-db" database only when no session exists yet; later
     * calls reuse the first session, whatever context they pass.
     */
    private static void prepareDaoSession(@NonNull Context context) {
        if (NotificationsServerHelper.daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "notifications_config-db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            NotificationsServerHelper.daoSession = daoMaster.newSession();
        }
    }

    /**
     * Builds a bit mask from event class numbers by setting bit n-1 for class n, e.g. {1, 3} gives
     * 1 | 4 = 5, and an empty set gives 0. Java masks the shift distance to five bits, so class 0
     * becomes a shift by 31 and sets the sign bit, and class 33 lands on the same bit as class 1.
     */
    public static int toIntEventClasses(@NonNull HashSet<Integer> eventClasses) {
        int eventClassesAsInt = 0;
        for (final Integer integer : eventClasses) {
            //event classes are numbered from 1, so class 1 is the lowest bit
            eventClassesAsInt |= 1 << integer - 1;
        }
        return eventClassesAsInt;
    }

    /**
     * If any saved profile still uses the device id, nothing is sent: those profiles are flagged
     * for resync, pending unregistration records for the id are deleted, the profiles are saved
     * and the sync service is started. If no profile uses the id, an unregister command goes out
     * in the background, and the id is stored for a later retry when the server can't be reached
     * or the GCM token can't be fetched.
     */
    public static void unregisterIfNeeded(@NonNull Context context, @NonNull IProfilesModel profilesModel, @NonNull IDeviceId macOrImei) throws IOException, SettingsStore.NotInitializedException {
        boolean isMacOrImeiUsed = false;

        final MacToUnregisterEntityDao macOrImeiToUnregisterEntityDao = getDaoSession(context).getMacToUnregisterEntityDao();

        for (final Profile clientData : profilesModel.getProfiles().values()) {
            if (clientData.getDeviceId().equals(macOrImei)) {
                isMacOrImeiUsed = true;

                //marking all profiles with given mac to synchronise it with server in next sync
                clientData.setIsSynchronisedWithNotifyServer(false);

                //and deleting any information that this mac need to be unregistered from server
                macOrImeiToUnregisterEntityDao.deleteInTx(macOrImeiToUnregisterEntityDao.queryBuilder()
                        .where(MacToUnregisterEntityDao.Properties.Mac.eq(macOrImei))
                        .list());
            }
        }

        if (isMacOrImeiUsed) {
            // The flags cleared above are persisted before the synchronization service is started.
            profilesModel.save();
            //starting synchronization
            context.startService(new Intent(context, NotifySynchronizationService.class));
        } else {
            // A bare entry is enough here, because UnregistrationAsyncTask.action reads only the
            // device id.
            final IClientData tempClientData = new TempClientData();
            tempClientData.setDeviceId(macOrImei);
            //could be used only to unregister from notifications server
            new UnregistrationAsyncTask(context, context.getString(R.string.gcm_defaultSenderId), new ServerAsyncTask.Callback() {
                @Override
                public void onProgressUpdate(float value) {
                    //do nothing
                }

                @Override
                public void onCancelled(@NonNull ServerAsyncTask.Result taskResult) {
                    //do nothing
                }

                @Override
                public void onPostExecute(@NonNull ServerAsyncTask.Result taskResult) {
                    switch (taskResult.resultCode) {
                        case ServerAsyncTask.Result.DONE:
                            // The per-entry result is found under the same tempClientData instance
                            // that was passed to execute.
                            final ServerAsyncTask.ResultByProfile resultByProfile = taskResult.resultByClientData.get(tempClientData);
                            switch (resultByProfile.resultCode) {
                                // Any of these answers means the server handled the request, so
                                // the pending record for this id is removed.
                                case ServerAsyncTask.ResultByProfile.SUCCESS:
                                case ServerAsyncTask.ResultByProfile.FAIL:
                                case ServerAsyncTask.ResultByProfile.BLOCKED:
                                    //if request given without exception
                                    //and status is succeeded, failed or blocked, it's done

                                    //let's delete this mac from unregister cache
                                    macOrImeiToUnregisterEntityDao.deleteInTx(macOrImeiToUnregisterEntityDao.queryBuilder()
                                            .where(MacToUnregisterEntityDao.Properties.Mac.eq(macOrImei))
                                            .list());
                                    return;
                                // After logging, control falls through into the ERROR case, so
                                // both an exception and a server error store the id for a later
                                // retry.
                                case ServerAsyncTask.ResultByProfile.EXCEPTION:
                                    Throwable throwable = resultByProfile.throwable;
                                    Log.e(TAG, throwable.getMessage(), throwable);
                                case ServerAsyncTask.ResultByProfile.ERROR:
                                    rememberForLaterUnregistering();
                                    return;
                            }
                            break;
                        // Both a failed token fetch and a cancelled run also keep the id for a
                        // later retry.
                        case ServerAsyncTask.Result.UNSUCCESSFUL_REGISTERING_ON_GCM:
                        case ServerAsyncTask.Result.CANCELLED:
                            rememberForLaterUnregistering();
                            return;
                    }
                }

                // Stores the raw id value; unregisterRemembered later rebuilds an IDeviceId from
                // it with MacOrImeiDeviceId.createWithMacOrImei.
                private void rememberForLaterUnregistering() {
                    final MacToUnregisterEntity macToUnregisterEntity = new MacToUnregisterEntity();
                    macToUnregisterEntity.setMac(macOrImei.getValue());

                    //will add this mac to unregister cache for further deleting it when server will be reachable
                    macOrImeiToUnregisterEntityDao.insertOrReplace(macToUnregisterEntity);
                }
            }).execute(tempClientData);
        }
    }

    /**
     * Returns true when the activation state flips, or when the configuration was active and still
     * is but the device id, the id, the effective event classes or the partition numbers differ.
     * For example, old null and new active gives true; old and new both inactive gives false, even
     * if the ids changed. A null old configuration leaves wasPushConfigActive false, so the &&
     * stops before oldPushConfiguration is dereferenced.
     */
    public static boolean areEffectiveChanges(
            @Nullable PushConfiguration oldPushConfiguration,
            @NonNull PushConfiguration newPushConfiguration,
            @Nullable IDeviceId oldMacOrImei,
            @Nullable String oldId,
            @NonNull IDeviceId newMacOrImei,
            @NonNull String newId) {

        boolean wasPushConfigActive = false;
        if (oldPushConfiguration != null) {
            wasPushConfigActive = EventResources.ForNotifications.isAnyActive(oldPushConfiguration.eventClasses);
        }
        final boolean shouldBePushConfigActive = EventResources.ForNotifications.isAnyActive(newPushConfiguration.eventClasses);

        //is changes in activation?
        final boolean isSwitchedOff = wasPushConfigActive != shouldBePushConfigActive;

        //check effective changes for those profiles which was earlier active and still are
        return isSwitchedOff || wasPushConfigActive &&
                (!newMacOrImei.equals(oldMacOrImei)
                        || !newId.equals(oldId) //if ID and mac and still are and equals
                        || EventResources.ForNotifications.isEffectiveDifference(oldPushConfiguration.eventClasses, newPushConfiguration.eventClasses)
                        || !oldPushConfiguration.partitionNumbers.equals(newPushConfiguration.partitionNumbers)
                //and classes are as effectively the same
                //and partition numbers are the same
                //then there is no sense to do synchronization
        );
    }

    /**
     * The same configuration is passed as old and new, so activation can't flip, and a change is
     * reported only while that configuration is active.
     */
    public static boolean areEffectiveChanges(@NonNull PushConfiguration pushConfiguration,
                                              @Nullable IDeviceId oldMacOrImei,
                                              @Nullable String oldId,
                                              @NonNull IDeviceId newMacOrImei,
                                              @NonNull String newId) {
        return areEffectiveChanges(pushConfiguration, pushConfiguration, oldMacOrImei, oldId, newMacOrImei, newId);
    }

    /**
     * Opens the session on first use, so the static helpers work before any instance is built.
     */
    @NonNull
    private static DaoSession getDaoSession(@NonNull Context context) {
        prepareDaoSession(context);
        return daoSession;
    }

    /**
     * True when at least one device id is stored and still waiting to be unregistered.
     */
    public static boolean areSomeMacsToUnregister(@NonNull Context context) {
        return getDaoSession(context).getMacToUnregisterEntityDao().count() > 0;
    }

    /**
     * Sends each stored id through unregisterIfNeeded. Each record is then either cleared at once,
     * because a profile uses the id again, or removed later when the background unregister gets a
     * SUCCESS, FAIL or BLOCKED answer.
     */
    public static void unregisterRemembered(@NonNull Context context, @NonNull IProfilesModel profilesModel) throws IOException, SettingsStore.NotInitializedException {
        for (final MacToUnregisterEntity macToUnregisterEntity : getDaoSession(context).getMacToUnregisterEntityDao().loadAll()) {
            unregisterIfNeeded(context, profilesModel, MacOrImeiDeviceId.createWithMacOrImei(macToUnregisterEntity.getMac()));
        }
    }

    /**
     * Drops the GCM registration on a new thread when no entry has an active event class, and an
     * empty collection also counts as none.
     */
    public static void unregisterGcmIfNeeded(@NonNull Context context, @NonNull final Collection<? extends IClientData> clientDatas) {
        if (!isAnyRegisteredProfileForPush(clientDatas))
            new Thread(() -> new GcmHelper(context).unregister(context.getString(R.string.gcm_defaultSenderId))).start();
    }

    /**
     * Stops at the first entry with any active event class.
     */
    private static boolean isAnyRegisteredProfileForPush(@NonNull final Collection<? extends IClientData> clientDatas) {
        for (final IClientData clientData : clientDatas) {
            if (EventResources.ForNotifications.isAnyActive(clientData.getPushConfiguration().eventClasses))
                return true;
        }
        return false;
    }

    /**
     * Syncing events to register in notifications server and registering GCM (if needed).
     *
     * @param oldDataForPushConfigurations Map with data which inform if profiles should be registered or unregistered in notifications server
     *                                     or there there are no effective differences.
     * @param context
     * @param callback
     */
    public void trySyncWithNotificationsServer(@Nullable HashMap<Integer, DataForPushConfiguration> oldDataForPushConfigurations,
                                               @NonNull final Context context,
                                               @NonNull final Callback callback) {

        // An entry is looked at only when the run is forced (null map) or areAnyChanges finds a
        // difference. Active entries with a valid id are registered. Any other entry is
        // unregistered only when its old data existed and was active with a valid id, so a forced
        // run never unregisters anything.
        final ArrayList<IClientData> profilesToUnregister = new ArrayList<>(), profilesToRegister = new ArrayList<>();
        for (final IClientData clientData : this.clientData)
            if ((oldDataForPushConfigurations == null // - force running
                    || areAnyChanges(oldDataForPushConfigurations, clientData)))
                if (EventResources.ForNotifications.isAnyActive(clientData.getPushConfiguration().eventClasses)
                        && ProfileSettings.isIdValid(clientData.getId()))
                    // - this will be registered, even if it was already registered, it also update data on notifications server if changed
                    profilesToRegister.add(clientData);
                else if (oldDataForPushConfigurations != null) {
                    final DataForPushConfiguration oldDataForPushConfiguration = oldDataForPushConfigurations.get(clientData.getLocalId());
                    if (oldDataForPushConfiguration != null
                            && EventResources.ForNotifications.isAnyActive(oldDataForPushConfiguration.pushConfiguration.eventClasses)
                            && ProfileSettings.isIdValid(oldDataForPushConfiguration.id))
                        // - this will be unregistered
                        profilesToUnregister.add(clientData);
                }

        // onStart is always called, even when there is nothing to do; in that case onFinished
        // follows at once with an empty map.
        callback.onStart();

        final HashMap<Integer, ServerAsyncTask.Result> results = new HashMap<>();
        if (profilesToRegister.isEmpty() && profilesToUnregister.isEmpty())
            callback.onFinished(results);
        else {
            //if there is any profile to unregister
            if (!profilesToUnregister.isEmpty()) {
                // Unregistration is the last task only when no registration follows; otherwise the
                // registration callback is the one that calls onFinished.
                final boolean isLastTask = profilesToRegister.isEmpty();

                callback.onStartTask(TASK_UNREGISTRATION);

                final ServerAsyncTask unregistrationAsyncTask = new UnregistrationAsyncTask(context, senderId,
                        new AsyncTaskCallback(callback, results,/*unregistration*/TASK_UNREGISTRATION, isLastTask));

                asyncTasks.put(TASK_UNREGISTRATION, unregistrationAsyncTask);

                // execute queues the task on AsyncTask's default serial executor, so an
                // unregistration started here runs before the registration queued below.
                unregistrationAsyncTask.execute(
                        profilesToUnregister.toArray(new IClientData[profilesToUnregister.size()]));
            }

            //if there is any profile to register
            if (!profilesToRegister.isEmpty()) {
                callback.onStartTask(TASK_REGISTRATION);

                //registration always runs as the last task
                final ServerAsyncTask registrationAsyncTask = new RegistrationAsyncTask(context, senderId,
                        new AsyncTaskCallback(callback, results,/*registration*/TASK_REGISTRATION, true));

                asyncTasks.put(TASK_REGISTRATION, registrationAsyncTask);

                registrationAsyncTask.execute(
                        profilesToRegister.toArray(new IClientData[profilesToRegister.size()]));
            }
        }
    }

    /**
     * Missing old data counts as a change. Unlike areEffectiveChanges, this compares the whole
     * push configuration with equals, so any difference, even one with no effect, triggers a
     * resend.
     */
    private boolean areAnyChanges(@NonNull HashMap<Integer, DataForPushConfiguration> oldDataForPushConfigurations, @NonNull IClientData clientData) {
        DataForPushConfiguration oldData = oldDataForPushConfigurations.get(clientData.getLocalId());

        return oldData == null || !clientData.getDeviceId().equals(oldData.macOrImei)
                || !clientData.getId().equals(oldData.id)
                || !clientData.getPushConfiguration().equals(oldData.pushConfiguration);
    }

    /**
     * A null map forces every active entry with a valid id to be registered again.
     */
    public void trySyncWithNotificationsServer(@NonNull Context context, @NonNull Callback callback) {
        trySyncWithNotificationsServer(null, context, callback);
    }

    /**
     * Validates every entry's device id and id in one task, so its own callback records the result
     * and calls onFinished directly, whether the task ends normally or is cancelled.
     */
    public void tryCheckMacAndId(@NonNull final Context context, @NonNull final Callback callback) {
        final HashMap<Integer, ServerAsyncTask.Result> results = new HashMap<>();
        callback.onStart();
        callback.onStartTask(TASK_CHECK);

        final ServerAsyncTask asyncTask = new CheckAsyncTask(context, senderId,
                new ServerAsyncTask.Callback() {
                    @Override
                    public void onProgressUpdate(float value) {
                        callback.onProgressUpdate(TASK_CHECK, value);
                    }

                    @Override
                    public void onCancelled(@NonNull ServerAsyncTask.Result result) {
                        callback.onCancelled(TASK_CHECK, result);

                        results.put(TASK_CHECK, result);
                        callback.onFinished(results);
                    }

                    @Override
                    public void onPostExecute(@NonNull ServerAsyncTask.Result result) {
                        callback.onTaskFinished(TASK_CHECK, result);

                        results.put(TASK_CHECK, result);
                        callback.onFinished(results);
                    }
                });

        asyncTasks.put(TASK_CHECK, asyncTask);
        asyncTask.execute(clientData.toArray(new IClientData[clientData.size()]));
    }

    public void cancel() {
        // cancel(true) may interrupt a running task; sync tasks then report through
        // AsyncTaskCallback.onCancelled, which records the result and may call onFinished.
        for (final AsyncTask task : asyncTasks.values())
            task.cancel(true);
    }

    /**
     * An entry's previous device id, id and push configuration; trySyncWithNotificationsServer
     * looks these up by the entry's local id.
     */
    public static class DataForPushConfiguration {
        final PushConfiguration pushConfiguration;
        final IDeviceId macOrImei;
        public final String id;

        public DataForPushConfiguration(@NonNull PushConfiguration pushConfiguration, @NonNull IDeviceId macOrImei, @NonNull String id) {
            this.pushConfiguration = pushConfiguration;
            this.macOrImei = macOrImei;
            this.id = id;
        }
    }

    public interface Callback {
        /**
         * When starting.
         */
        void onStart();

        /**
         * When starting specified task.
         *
         * @param taskType Type of task to start.
         */
        void onStartTask(int taskType);

        /**
         * Update progress.
         *
         * @param taskType Type of task which is running.
         * @param progress Current progress.
         */
        void onProgressUpdate(int taskType, float progress);

        /**
         * When task finished successfully or not.
         *
         * @param taskType     Type of task which just finished
         * @param taskResult Result of task which just finished
         */
        void onTaskFinished(int taskType, @NonNull ServerAsyncTask.Result taskResult);

        /**
         * When cancelled.
         * Will be called with all cancelled tasks results ({@link ServerAsyncTask.Result#CANCELLED}) which didn't finish.
         *
         * @param taskType     Type of task which was cancelled
         * @param taskResult Result of task which was cancelled
         */
        void onCancelled(int taskType, @NonNull ServerAsyncTask.Result taskResult);

        /**
         * When all tasks finished.
         *
         * @param results Map of task type and its result with all running tasks.
         */
        void onFinished(@NonNull HashMap<Integer, ServerAsyncTask.Result> results);
    }

    /**
     * No-op defaults, so a caller overrides only the events it needs.
     */
    public static abstract class BasicCallback implements Callback {
        @Override
        public void onStart() {
            //do nothing
        }

        @Override
        public void onStartTask(int taskType) {
            //do nothing
        }

        @Override
        public void onProgressUpdate(int taskType, float progress) {
            //do nothing
        }

        @Override
        public void onTaskFinished(int taskType, @NonNull ServerAsyncTask.Result taskResult) {
            //do nothing
        }

        @Override
        public void onCancelled(int taskType, @NonNull ServerAsyncTask.Result taskResult) {
            //do nothing
        }

        @Override
        public
        void onFinished(@NonNull HashMap<Integer, ServerAsyncTask.Result> results) {
            //do nothing
        }
    }

    /**
     * Adds the task type to each event from one server task and keeps the results map that the
     * run's tasks share.
     */
    private class AsyncTaskCallback implements ServerAsyncTask.Callback {
        private final Callback callback;
        private final HashMap<Integer, ServerAsyncTask.Result> results;
        private final int taskType;
        private final boolean isLastTask;

        AsyncTaskCallback(@NonNull Callback callback, @NonNull HashMap<Integer, ServerAsyncTask.Result> results, int taskType, boolean isLastTask) {
            this.callback = callback;
            this.results = results;
            this.taskType = taskType;
            this.isLastTask = isLastTask;
        }

        @Override
        public void onProgressUpdate(float value) {
            callback.onProgressUpdate(taskType, value);
        }

        @Override
        public void onCancelled(@NonNull ServerAsyncTask.Result taskResult) {
            callback.onCancelled(taskType, taskResult);
            onFinished(taskResult);
        }

        @Override
        public void onPostExecute(@NonNull ServerAsyncTask.Result taskResult) {
            callback.onTaskFinished(taskType, taskResult);
            onFinished(taskResult);
        }

        /**
         * Records the result and drops the task from the instance map before deciding whether the
         * whole run is over.
         */
        private void onFinished(@NonNull ServerAsyncTask.Result taskResult) {
            results.put(taskType, taskResult);
            asyncTasks.remove(taskType);

            if (isLastTask)
                callback.onFinished(results);
        }
    }

    /**
     * Takes client entries as input, reports progress as a fraction and returns a Result with one
     * ResultByProfile for each entry it processed.
     */
    public static abstract class ServerAsyncTask extends AsyncTask<IClientData, Float, ServerAsyncTask.Result> {

        final GcmHelper gcmHelper;
        protected final Callback callback;
        final String senderId;

        private ServerAsyncTask(@NonNull Context context, @NonNull final String senderId, @NonNull Callback callback) {
            this.gcmHelper = new GcmHelper(context);
            this.senderId = senderId;
            this.callback = callback;
        }

        @Override
        protected Result doInBackground(IClientData... clientDatas) {
            String token;
            try {
                token = gcmHelper.getRegistrationId(senderId);
            } catch (IOException e) {
                Log.e(getTag(), e.getMessage(), e);

                return new Result(Result.UNSUCCESSFUL_REGISTERING_ON_GCM);
            }

            final HashMap<IClientData, ResultByProfile> resultsByProfile = new HashMap<>();

            //for each profile, send message to the server
            byte[] response; //server response
            for (int i = 0; i < clientDatas.length; i++) {
                // Checked before each entry, so a cancelled run returns the results gathered so
                // far.
                if (isCancelled()) return new Result(Result.CANCELLED, resultsByProfile);
                final IClientData clientData = clientDatas[i];

                try {
                    //send message to the server
                    response = action(clientData, token);

                    // The first reply byte becomes the entry's result code.
                    resultsByProfile.put(clientData, new ResultByProfile(ByteUtils.getInt(response[0])));
                } catch (IOException | GeneralSecurityException | IllegalArgumentException | StackOverflowError e) {
                    resultsByProfile.put(clientData, new ResultByProfile(ResultByProfile.EXCEPTION, e));
                }

                // Progress is published after each entry as i / n, so three entries report 0, 1/3
                // and 2/3, and the value never reaches 1.
                publishProgress(((float) i) / clientDatas.length);
            }

            return new Result(Result.DONE, resultsByProfile);
        }

        /**
         * Sends one command for an entry and returns the raw server reply; byte 0 of that reply is
         * the result code.
         */
        protected abstract byte[] action(@NonNull IClientData clientData, @NonNull String token) throws IOException, GeneralSecurityException;

        @NonNull
        byte[] toBytesId(@NonNull String id) {
            byte[] byteId = HexUtils.toByteArray(id);
            if (byteId.length != 8) {
                throw new IllegalArgumentException("ID converted to bytes should be 8-bytes long, get " + byteId.length + " bytes.");
            }

            return byteId;
        }

        @NonNull
        protected String getTag() {
            return getClass().getSimpleName();
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            callback.onProgressUpdate(values[0]);
        }

        @Override
        protected void onCancelled(Result taskResult) {
            callback.onCancelled(taskResult);
        }

        @Override
        protected void onPostExecute(Result taskResult) {
            callback.onPostExecute(taskResult);
        }

        public interface Callback {
            /**
             * Update progress.
             *
             * @param value Current progress.
             */
            void onProgressUpdate(float value);

            /**
             * When cancelled.
             *
             * @param taskResult Result of task which was cancelled
             */
            void onCancelled(@NonNull Result taskResult);

            /**
             * When task finished successfully or not.
             *
             * @param taskResult Result of task which just finished
             */
            void onPostExecute(@NonNull Result taskResult);
        }

        /**
         * Overall outcome of one task; resultByClientData is empty when the token fetch failed.
         */
        public static class Result {
            public final
            @TaskResultCode
            int resultCode;
            public final HashMap<IClientData, ResultByProfile> resultByClientData;

            /**
             * Used only for the token failure, so no entry has a result.
             */
            Result(@TaskResultCode int resultCode) {
                this.resultCode = resultCode;
                this.resultByClientData = new HashMap<>();
            }

            Result(@TaskResultCode int resultCode, @NonNull HashMap<IClientData, ResultByProfile> resultByClientData) {
                this.resultCode = resultCode;
                this.resultByClientData = resultByClientData;
            }

            @IntDef({DONE, CANCELLED, UNSUCCESSFUL_REGISTERING_ON_GCM})
            @interface TaskResultCode {
            }

            public static final int DONE = 0, CANCELLED = -2, UNSUCCESSFUL_REGISTERING_ON_GCM = -1;
        }

        /**
         * One entry's outcome: a code from byte 0 of the server reply, or EXCEPTION together with
         * the error that was caught.
         */
        public static class ResultByProfile {
            public final
            @ResultByProfileCode
            int resultCode;

            public final Throwable throwable;

            ResultByProfile(@ResultByProfileCode int resultCode) {
                this(resultCode, null);
            }

            ResultByProfile(@ResultByProfileCode int resultCode, @Nullable Throwable throwable) {
                this.resultCode = resultCode;

                this.throwable = throwable;
            }

            @IntDef({SUCCESS, ERROR, FAIL, BLOCKED, EXCEPTION})
            @interface ResultByProfileCode {
            }

            public static final int SUCCESS = 1, ERROR = 0, FAIL = 2, BLOCKED = 4, EXCEPTION = -1;
        }
    }

    /**
     * Sends the id, event class mask, partition numbers and token for each entry.
     */
    private static class RegistrationAsyncTask extends ServerAsyncTask {

        private RegistrationAsyncTask(@NonNull Context context, @NonNull final String senderId, @NonNull Callback callback) {
            super(context, senderId, callback);
        }

        @Override
        protected byte[] action(@NonNull IClientData clientData, @NonNull String token) throws IOException, GeneralSecurityException {
            return register(clientData, token);
        }

        private byte[] register(@NonNull IClientData clientData, @NonNull String token) throws GeneralSecurityException, IOException {
            return register(clientData, token, null);
        }

        /**
         * Starts with a null address, which is passed to NotifyServerCommands as it is; a redirect
         * calls this method again with the address taken from the reply.
         */
        private byte[] register(@NonNull IClientData clientData, @NonNull String token, @Nullable InetSocketAddress address) throws GeneralSecurityException, IOException {
            // Passed to the server as the platform value; the unregister command uses the same
            // value.
            final int platform = 1;
            final byte[] formattedId = toBytesId(clientData.getId());
            final int eventFilter = NotificationsServerHelper.toIntEventClasses(clientData.getPushConfiguration().eventClasses);
            final int[] partitionFilter = clientData.getPushConfiguration().toIntArrayPartition();

            byte[] response = NotifyServerCommands.register(clientData.getDeviceId(), formattedId, platform,
                    eventFilter, token, partitionFilter, address);

            Log.e(getTag(), "response[0] == " + response[0]);
            Log.d(getTag(), "Response: " + Arrays.toString(response));

            // A first byte of 3 makes bytes 1 to 4 of the reply become the next server address,
            // and the command is sent again with the same data. The new reply replaces the old
            // one, so the result code comes from the last server asked.
            if (response[0] == 3) {
                //TODO Recursion!
                //so we repeat the call with another server
                byte[] newIpAddress = Arrays.copyOfRange(response, 1, 5);
                InetSocketAddress newAddress = NotifyUtil.getServerInetSocketAddress(newIpAddress);
                response = register(clientData, token, newAddress);
            }

            return response;
        }
    }

    /**
     * Sends an unregister command with the entry's device id and the token; the id and
     * configuration are not used.
     */
    static class UnregistrationAsyncTask extends ServerAsyncTask {

        /**
         * Just for using {@link #action(IDeviceId)} method, without any callback handling.
         *
         * @param context
         */
        UnregistrationAsyncTask(@NonNull Context context) {
            // The callback ignores every event, so this instance is only meant for the synchronous
            // action(IDeviceId).
            super(context, context.getString(R.string.gcm_defaultSenderId), new ServerAsyncTask.Callback() {
                @Override
                public void onProgressUpdate(float value) {
                    //do nothing
                }

                @Override
                public void onCancelled(@NonNull Result taskResult) {
                    //do nothing
                }

                @Override
                public void onPostExecute(@NonNull Result taskResult) {
                    //do nothing
                }
            });
        }

        private UnregistrationAsyncTask(@NonNull Context context, @NonNull final String senderId, @NonNull Callback callback) {
            super(context, senderId, callback);
        }

        @Override
        @NonNull
        protected byte[] action(@NonNull IClientData clientData, @NonNull String token) throws IOException, GeneralSecurityException {
            return unregister(clientData.getDeviceId(), token);
        }

        /**
         * Runs on the calling thread, fetches the token itself and discards the reply, so problems
         * show only as thrown exceptions.
         */
        public void action(IDeviceId macImeiParam) throws IOException, GeneralSecurityException {
            unregister(macImeiParam, gcmHelper.getRegistrationId(senderId));
        }

        @NonNull
        private byte[] unregister(@NonNull IDeviceId macImeiParam, @NonNull String token) throws GeneralSecurityException, IOException {
            return unregister(macImeiParam, token, null);
        }

        private byte[] unregister(@NonNull IDeviceId macImeiParam, @NonNull String token, @Nullable InetSocketAddress address) throws GeneralSecurityException, IOException {
            final int platform = 1;

            //send message to the server
            byte[] response = NotifyServerCommands.unregister(macImeiParam, platform, token, address);

            Log.e(getTag(), "response[0] == " + response[0]);
            Log.d(getTag(), "Response: " + Arrays.toString(response));

            // Same redirect rule as registration: bytes 1 to 4 give the next address, and the last
            // reply is returned.
            if (response[0] == 3) {
                //TODO Recursion!
                //so we repeat the call with another server
                byte[] newIpAddress = Arrays.copyOfRange(response, 1, 5);
                InetSocketAddress newAddress = NotifyUtil.getServerInetSocketAddress(newIpAddress);
                response = unregister(macImeiParam, token, newAddress);
            }

            return response;
        }
    }

    /**
     * Not static, so each instance holds a reference to its helper.
     */
    private class CheckAsyncTask extends ServerAsyncTask {

        private CheckAsyncTask(@NonNull Context context, @NonNull final String senderId, @NonNull Callback callback) {
            super(context, senderId, callback);
        }

        @Override
        protected byte[] action(@NonNull IClientData clientData, @NonNull String token) throws IOException, GeneralSecurityException {
            return check(clientData);
        }

        @NonNull
        private byte[] check(@NonNull IClientData clientData) throws GeneralSecurityException, IOException {
            return check(clientData, null);
        }

        /**
         * Asks the server to validate the device id together with the 8-byte id; the GCM token is
         * fetched but not used here.
         */
        private byte[] check(@NonNull IClientData clientData, @Nullable InetSocketAddress address) throws GeneralSecurityException, IOException {
            final byte[] formattedId = toBytesId(clientData.getId());

            byte[] response = NotifyServerCommands.validate(clientData.getDeviceId(), formattedId, address);

            Log.e(getTag(), "response[0] == " + response[0]);
            Log.d(getTag(), "Response: " + Arrays.toString(response));

            // Follows the same redirect rule as the other commands, so the code comes from the
            // server that finally answered.
            if (response[0] == 3) {
                //TODO Recursion!
                //so we repeat the call with another server
                byte[] newIpAddress = Arrays.copyOfRange(response, 1, 5);
                InetSocketAddress newAddress = NotifyUtil.getServerInetSocketAddress(newIpAddress);
                response = check(clientData, newAddress);
            }

            return response;
        }
    }
}
