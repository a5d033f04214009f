/*
 * Keeps the app's profiles in memory as a TreeMap keyed by local id, and stores them in one
 * private file named by STORE_NAME. The first createDefault call builds the single instance by
 * loading that file. Loading tries plain JSON, then JSON decoded with the SettingsStore password,
 * then the older list-of-OldProfile format, which is converted and written straight back in the
 * current format. Callers change the map through add, addOrReplace and removeAndSave. save then
 * encodes the whole map and overwrites the file. The static lock guards file reads, writes and
 * deletions in load, save, clear, firstRun and restore.
 */
package pl.bralelix.android.mobilekpd2.application.profiles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import pl.bralelix.android.mobilekpd2.CommunicationController;
import pl.bralelix.android.mobilekpd2.OldProfile;
import pl.bralelix.android.mobilekpd2.StandardCharsets;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.utils.Utils;

/**
 * One instance is kept in the static field. restore and forgetItself drop it, so the next
 * createDefault reloads from disk.
 */
public class ProfileStore {

    public static final String STORE_NAME = "ProfileStore";
    private static final String TAG = STORE_NAME;
    private static ProfileStore instance = null;
    /**
     * This monitor is shared by every file access in this class. getLock hands it out so other
     * code can hold it across several calls.
     */
    private static final Object lock = new Object();
    /**
     * Map keys are profile local ids, so iteration runs in ascending id order. validateLocalIds
     * makes each profile's own id match its key.
     */
    private TreeMap<Integer, Profile> profiles;
    /**
     * The Gson instance is built on first use by getGson and reused afterwards.
     */
    private Gson gson;

    /**
     * Set during load when the file held an older layout. The constructor then saves at once, so
     * the file is rewritten in the current format.
     */
    private boolean isOldProfileRead = false;

    /**
     * The same Type is used to register the custom map deserializer and in every map
     * toJson/fromJson call, so Gson picks that adapter.
     */
    private static final Type PROFILES_TYPE = new TypeToken<Map<Integer, Profile>>() {
    }.getType();

    /**
     * Builds an empty store without touching any file. Only createNew uses it.
     */
    private ProfileStore() {
        profiles = new TreeMap<>();
    }

    /**
     * Konstruktor prywatny - klasa jest singletonem
     *
     * @param context - kontekst, wymagany do pozyskania uchwytu do pliku
     */
    private ProfileStore(Context context) throws SettingsStore.NotInitializedException, InitializationException, InvalidKeyException {
        // If SettingsStore is not initialised or the file can't be read, the exception leaves the
        // constructor, and createDefault keeps no instance.
        profiles = ProfileStore.this.load(context);
        if (isOldProfileRead)
            try {
                // A failure to rewrite the file here is only logged. The loaded map is still used,
                // and the old layout is tried again on the next load.
                save(context);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
    }

    /**
     * The context only matters on the first call. Later calls return the existing instance
     * unchanged.
     */
    public static ProfileStore createDefault(Context context) throws SettingsStore.NotInitializedException, InitializationException, InvalidKeyException {
        if (instance == null)
            instance = new ProfileStore(context);
        return instance;
    }

    /**
     * Replaces any current instance with an empty, unloaded store. Nothing is written until save
     * is called.
     */
    static ProfileStore createNew() {
        instance = new ProfileStore();
        return instance;
    }

    public static boolean firstRun(Context context) {
        synchronized (lock) {
            File file = context.getFileStreamPath(STORE_NAME);
            // A file emptied by clear counts as a first run too, because its length is 0.
            return !file.exists() || file.length() == 0;
        }
    }

    /**
     * Each loaded profile's database and macro file is deleted before the store file itself. The
     * return value is only the result of deleting the store file. With no instance loaded, only
     * the store file is removed.
     */
    public static boolean restore(Context context) {
        synchronized (lock) {
            if (instance != null) {
                for (Profile profile : instance.getProfiles().values()) {
                    removeProfileDbIfPossible(profile.getLocalId(), context);
                    removeProfileMacrosIfPossible(profile.getMacroFileName(), context);
                }
            }
            ProfileStore.forgetItself();
            File toDelete = context.getFileStreamPath(STORE_NAME);
            return toDelete.delete();
        }
    }

    static void forgetItself() {
        instance = null;
    }

    private static void removeProfileMacrosIfPossible(String macroFileName, Context context) {
        File fileToDelete = context.getFileStreamPath(macroFileName);
        // The result of delete is ignored, so a missing macro file is not an error.
        fileToDelete.delete();
    }

    private static void removeProfileDbIfPossible(int profileLocalId, Context context) {
        // The database file name comes from CommunicationController for this local id, and the
        // file is looked up in the app's database directory.
        final String databaseName = CommunicationController.getProfileDatabaseName(profileLocalId);
        File toDelete = context.getDatabasePath(databaseName);
        toDelete.delete();
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * Metoda dodaje nowy profil do magazynu
     *
     * @param p - dodawany profil
     * @throws IllegalArgumentException gdy dodawany profil ma takie samo getLocalId jak juz istniejacy w magazynie.
     */
    public void add(Profile p) {
        // Duplicate ids are rejected rather than overwritten. addOrReplace is the method that
        // overwrites.
        if (existsProfileWithLocalId(p.getLocalId())) {
            throw new IllegalArgumentException("profile's localId must be unique!");
        }
        profiles.put(p.getLocalId(), p);
    }

    private boolean existsProfileWithLocalId(int profileId) {
        Profile finded = profiles.get(profileId);
        return finded != null;
    }

    int getNextId() {

        // Starts at -1 so an empty store yields 0. For example, keys {0, 3} give 4.
        int maxUniqueId = -1;
        for (Integer uniqueId : profiles.keySet()) {
            maxUniqueId = Math.max(maxUniqueId, uniqueId);
        }
        return maxUniqueId + 1;
    }

    private int getNextIdForOldList(ArrayList<OldProfile> profiles) {
        // The same max-plus-one rule applies to the old list: ids [0, 2, 2] give 3, and an empty
        // list gives 0.
        int max = -1;
        for (OldProfile profile : profiles) {
            max = Math.max(max, profile.getId());
        }
        return max + 1;
    }

    /**
     * Metoda zwraca liczbe profilow w magazynie
     *
     * @return liczba profilow
     */
    public int getSize() {
        return profiles.size();
    }

    /**
     * Prywarna metoda wczytuje zawartosc plik profili i
     * odkodowuje je przy pomocy hasla zakodowanego w magazynie ustawien
     *
     * @param context - kontekst wymagany do pozyskania uchwytu do pliku
     * @return Mapa obiektow typu Profile
     */
    private TreeMap<Integer, Profile> load(Context context) throws SettingsStore.NotInitializedException, InitializationException, InvalidKeyException {

        Log.d(ProfileStore.class.getName(), "Profiles file: " + context.getFileStreamPath(STORE_NAME).getPath());

        synchronized (lock) {

            final int previewLength = 200;

            TreeMap<Integer, Profile> model = null;
            FileInputStream in = null;

            try {
                final SettingsStore settingsStore = SettingsStore.getInstance();

                // No file, or an empty one, gives an empty map straight away. The finally block
                // then only closes nothing.
                if (firstRun(context)) {
                    model = new TreeMap<>();
                    return model;
                }

                in = context.openFileInput(STORE_NAME);
                // The buffer is sized by available() and filled by one read call. The -1 check
                // only catches a read that hits end of stream at once.
                byte[] data = new byte[in.available()];
                if (-1 == in.read(data)) {
                    throw new InitializationException("No data to read!");
                }

                // Logs at most the first 200 bytes, decoded with the platform default charset.
                String dataPreview = new String(data, 0, data.length <= previewLength ? data.length : previewLength);
                Log.d(ProfileStore.class.getName(), "Profiles data before decoding: ");
                Log.d(ProfileStore.class.getName(), dataPreview);


                final Gson gson = getGson();
                final String jsonString = new String(data, StandardCharsets.UTF_8.name());

                // Najpierw proba odczytu niezakodowanego JSON-a, potem odkodowanego
                try {
                    // Any parse failure on the raw bytes is ignored here. model stays null, and
                    // that selects the decoding path below.
                    model = getProfilesMap(gson, jsonString);
                    // The flag must be read right after getProfilesMap, which resets it before
                    // parsing.
                    isOldProfileRead = ProfilesJsonSerializer.wasOldVersion;
                } catch (Exception e) {

                }

                if (model == null) {
                    // The bytes are decoded in place with the stored password. From here on, data
                    // holds the decoded content.
                    SettingsStore.coding(data, settingsStore.getPassword(), false);

                    String decodedJson = new String(data, StandardCharsets.UTF_8.name());

                    try {
                        model = getProfilesMap(gson, decodedJson);
                        isOldProfileRead = ProfilesJsonSerializer.wasOldVersion;
                    } catch (JsonSyntaxException e) {

                        // Decoded text that passes Utils.isJsonValid but doesn't fit the current
                        // map shape is read as the old list format. Any other syntax error is
                        // rethrown and turns into InvalidKeyException below.
                        if (Utils.isJsonValid(decodedJson)) {
                            model = loadOldProfileStore(context);
                            isOldProfileRead = true;
                        } else throw e;

                    }

                }

                // The repair pass runs on every non-empty load, whichever format was read.
                checkAndRepairIfNeeded(model);

            } catch (IOException e) {
                throw new InitializationException(e);
            } catch (JsonSyntaxException e) {
                throw new InvalidKeyException(e);
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }

                // The fallback only fills model when no earlier step set it.
                if (model == null) {
                    model = loadOldProfileStore(context);
                    if (model == null)
                        model = new TreeMap<>();
                }
            }
            return model;
        }
    }

    private Gson getGson() {
        if (gson == null) {
            // Profile gets both a serializer and a deserializer from ProfileJsonSerializer. The
            // map type gets only a deserializer, so saving a map goes through the default map
            // handling with the Profile serializer per value.
            gson = new GsonBuilder()
                    .registerTypeAdapter(Profile.class, ProfileJsonSerializer.getSerializer())
                    .registerTypeAdapter(Profile.class, ProfileJsonSerializer.getDeserializer())
                    .registerTypeAdapter(PROFILES_TYPE, ProfilesJsonSerializer.getDeserializer())
                    .create();
        }
        return gson;

    }

    /**
     * Reads the file a second time, in its own way. A missing SettingsStore, an I/O error or a
     * JSON syntax error all give an empty list, and so an empty map, instead of an exception.
     */
    private TreeMap<Integer, Profile> loadOldProfileStore(Context context) {

        final int previewLength = 200;

        ArrayList<OldProfile> model = null;
        FileInputStream in = null;

        try {
            in = context.openFileInput(STORE_NAME);
            byte[] data = new byte[in.available()];
            in.read(data);

            String dataPreview = new String(data, 0, data.length <= previewLength ? data.length : previewLength);
            Log.d(ProfileStore.class.getName(), "Profiles data before decoding: ");
            Log.d(ProfileStore.class.getName(), dataPreview);


            // A plain Gson without adapters reads the old list, so OldProfile fields map by
            // reflection.
            final Gson gson = new Gson();

            final String json = new String(data, StandardCharsets.UTF_8.name());


            try {


                Type type = new TypeToken<Collection<OldProfile>>() {
                }.getType();
                // The first attempt treats the file as unencoded JSON. Any failure falls through
                // to decoding with the password.
                Collection<OldProfile> oldProfiles = gson.fromJson(json, type);
                model = new ArrayList<>(oldProfiles);

            } catch (Exception e) {

            }

            if (model == null) {
                final SettingsStore settingsStore = SettingsStore.getInstance();

                SettingsStore.coding(data, settingsStore.getPassword(), false);

                String decodedJson = new String(data, StandardCharsets.UTF_8.name());


                Type type = new TypeToken<Collection<OldProfile>>() {
                }.getType();
                Collection<OldProfile> oldProfiles = gson.fromJson(decodedJson, type);
                model = new ArrayList<>(oldProfiles);

            }


        } catch (SettingsStore.NotInitializedException | IOException | JsonSyntaxException e) {
            model = new ArrayList<>();

        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return convertOldProfiles(model);
    }

    private TreeMap<Integer, Profile> convertOldProfiles(@NonNull ArrayList<OldProfile> model) {

        ArrayList<Integer> usedUniqueIds = new ArrayList<>();
        TreeMap<Integer, Profile> newModel = new TreeMap<>();

        for (OldProfile oldProfile : model) {

            Profile profile;
            // A repeated old id gets an id above every old id and every id already given. For
            // example, ids [0, 2, 2] give the third profile id 3. The new id is added to usedUniqueIds.
            // The old fields are read by the legacy branch of ProfileJsonSerializer.
            profile = getGson().fromJson(getGson().toJson(oldProfile), Profile.class);
            if (usedUniqueIds.contains(oldProfile.getId())) {
                // The replacement id is at least one above the largest id handed out so far, so it
                // can't clash with an earlier remapped profile. For example, ids [0, 0, 1] give 0,
                // 2, 1.
                profile.setLocalId(Math.max(getNextIdForOldList(model), Collections.max(usedUniqueIds) + 1));
                usedUniqueIds.add(profile.getLocalId());
            } else {
                usedUniqueIds.add(profile.getLocalId());
            }
            newModel.put(profile.getLocalId(), profile);
        }
        return newModel;
    }

    @NonNull
    private TreeMap<Integer, Profile> getProfilesMap(Gson gson, String jsonString) throws JsonSyntaxException {
        // The static flag is cleared before each parse, so a true value afterwards comes from this
        // parse only.
        ProfilesJsonSerializer.wasOldVersion = false;
        final Map<Integer, Profile> map = gson.fromJson(jsonString, PROFILES_TYPE);

        // Copies the parsed map into a TreeMap so the store keeps ascending key order.
        TreeMap<Integer, Profile> model = new TreeMap<Integer, Profile>(map);
        return model;
    }

    private void checkAndRepairIfNeeded(TreeMap<Integer, Profile> model) {


        // Profile bez orderNumber dostaja Integer.MAX_VALUE
        StreamSupport.stream(model.values())
                .filter(profile -> profile.getOrderNumber() == null)
                .forEach(profile -> profile.setOrderNumber(Integer.MAX_VALUE));
    }

    /**
     * Metoda zapisuje zawartosc magazynu do pliku
     *
     * @param context - wymagany parametr do otworzenia uchwytu do pliku
     * @throws IOException
     * @throws SettingsStore.NotInitializedException
     */
    public void save(@NonNull Context context) throws SettingsStore.NotInitializedException, IOException {
        Log.d(ProfileStore.class.getName(), "Save profileStore");
        // getInstance runs before the null check, so an uninitialised SettingsStore fails save
        // even when there is nothing to write.
        SettingsStore s = SettingsStore.getInstance();
        if (profiles != null) {
            FileOutputStream out = null;
            synchronized (lock) {
                try {
                    // MODE_PRIVATE truncates the existing file, so the file is already empty if
                    // encoding or writing fails after this line.
                    out = context.openFileOutput(STORE_NAME, Context.MODE_PRIVATE);
                    final Gson gson = getGson();

                    // The whole map is written through ProfileJsonSerializer, keyed by localId,
                    // replacing the previous file content.
                    String json = gson.toJson(profiles, PROFILES_TYPE);

                    byte[] data = json.getBytes(StandardCharsets.UTF_8.name());
                    // The bytes are encoded in place with the password. load undoes this with the
                    // same password and the flag set to false.
                    SettingsStore.coding(data, s.getPassword(), true);
                    out.write(data);
                } finally {
                    if (null != out) {
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            // Errors from flush or close are only logged and don't reach the
                            // caller.
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }

    public void clear(@NonNull Context context) throws IOException {
        FileOutputStream out = null;
        synchronized (lock) {
            try {
                // Writing zero bytes leaves an empty file, which firstRun then reports as a first
                // run. A FileNotFoundException here is ignored.
                out = context.openFileOutput(STORE_NAME, Context.MODE_PRIVATE);
                byte[] data = new byte[0];
                out.write(data);
            } catch (FileNotFoundException e) {

            } finally {
                if (null != out) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    void addOrReplace(Profile updatedCopyOfProfile) {
        // Overwrites any profile with the same local id, or adds it if the id is new. Nothing is
        // saved.
        profiles.put(updatedCopyOfProfile.getLocalId(), updatedCopyOfProfile);
    }

    public Profile get(int localId) {
        return profiles.get(localId);
    }

    public Map<Integer, Profile> getProfiles() {
        // Returns the live backing map, not a copy, so changes made through it affect what save
        // writes.
        return profiles;
    }

    void removeAndSave(int localId, /** Context is required to perform profile's macro file delete */
                       @NonNull Context context) throws SettingsStore.NotInitializedException, IOException {

        // localId must exist in the map, since the removed profile is dereferenced for its macro
        // file name.
        Profile removedProfile = profiles.get(localId);
        profiles.remove(localId);
        removeProfileDbIfPossible(localId, context);
        removeProfileMacrosIfPossible(removedProfile.getMacroFileName(), context);
        try {
            save(context);
        } catch (SettingsStore.NotInitializedException | IOException e) {
            // If save fails, the profile goes back into the map. Its database and macro files were
            // already deleted above and are not restored.
            profiles.put(localId, removedProfile);
            throw e;
        }
    }

    void validateLocalIds() {
        for (Integer key : profiles.keySet()) {
            final Profile profile = profiles.get(key);
            // Makes each profile's own id equal to the key it is stored under, in case the two
            // differ.
            if (profile.getLocalId() != key) {
                profile.setLocalId(key);
            }
        }

    }

    void setIsSynchronised(boolean isSynchronized) {
        for (Profile profile : profiles.values()) {
            profile.setIsSynchronisedWithNotifyServer(isSynchronized);
        }
    }

    public List<Profile> getOrderedProfiles() {
        // Returns a new list of the profiles in ascending local-id order.
        return Collections.list(Collections.enumeration(profiles.values()));
    }

    public ArrayList<Profile> getSortedProfiles() {
        final ArrayList<Profile> profileList = new ArrayList<>(profiles.values());
        // Unlike getOrderedProfiles, this orders by Profile's own Comparable ordering, on a fresh
        // copy.
        Collections.sort(profileList);
        return profileList;
    }

    /**
     * Declared as an inner, non-static class, so each instance needs an enclosing ProfileStore. It
     * is only created inside instance methods such as load.
     */
    public class InitializationException extends Exception {
        InitializationException(String message) {
            super(message);
        }

        InitializationException(Throwable e) {
            super(e);
        }
    }
}
