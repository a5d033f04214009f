/*
 * Storage contract for the app covering several areas: string properties with listeners and int
 * and hash variants, event texts by index, panel model collections written through setAll methods
 * and read through getAll methods, CRC values per CrcField, and a history of ActionHistoryEntity
 * records. Every method except the two listener methods declares InterruptedException, so callers
 * must handle interruption on each call.
 */
package pl.bralelix.android.mobilekpd2.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;
import java.util.function.Consumer;

import pl.bralelix.integra.command.CAEventText;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.CrcField;
import pl.bralelix.integra.model.ExpanderModel;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.PartitionObjectModel;
import pl.bralelix.integra.model.TimerModel;
import pl.bralelix.integra.model.Trouble;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.model.ZoneModel;

public interface IDao {
    /**
     * Keys meant for setProperty, getProperty and their int and hash variants.
     */
    String PROP_VERSION = "ca_version";
    String PROP_USER_CODE = "userCode";
    String PROP_USER_REMEMBER_CODE = "user_remember_code";
    String PROP_CACHED_USER_NUMBER = "cached_user_model";
    String PROP_FILTER = "filter";
    String PROP_CAMERAS_GRID_COLS = "cameras_grid_cols";
    String PROP_CAMERAS_GRID_ROWS = "cameras_grid_rows";
    String PROP_MENU_ITEMS_ORDER = "menu_items_order";

    /**
     * Paired with removePropsListener, which takes the same Consumer instance that was passed
     * here.
     */
    void addOnPropsListener(Consumer<String> listener);

    void removePropsListener(Consumer<String> listener);

    void removeProperty(String propKey) throws InterruptedException;

    void setProperty(String key, String value) throws InterruptedException;

    Integer getIntProperty(String key, Integer defaultVal) throws InterruptedException;

    void setIntProperty(String key, Integer value) throws InterruptedException;

    /**
     * The hash variants also declare UnsupportedEncodingException, so callers must handle an
     * encoding failure on both write and read.
     */
    void setHashProperty(String key, String value) throws InterruptedException, UnsupportedEncodingException;

    @Nullable
    String getHashProperty(@NonNull String key, @Nullable String defaultVal)
            throws InterruptedException, UnsupportedEncodingException;

    /**
     * The result is nullable and defaultVal may itself be null, so callers cannot assume a
     * non-null string even when they pass a default.
     */
    @Nullable
    String getProperty(@NonNull String key, @Nullable String defaultVal) throws InterruptedException;

    void clearEventText() throws InterruptedException;

    /**
     * Event texts are addressed by int index; clearEventText drops them as a whole.
     */
    void setEventText(int index, CAEventText eventText) throws InterruptedException;

    /**
     * The create flag is the caller's choice of whether an entry may be produced for index;
     * setEventText is the matching writer.
     */
    CAEventText getEventText(int index, boolean create) throws InterruptedException;

    /**
     * Each setAll method takes a whole collection for one model kind; the getAll methods further
     * down return the same kind as an ArrayList, or a TreeSet for troubles.
     */
    void setAllUsers(Collection<UserModel> users) throws InterruptedException;

    void setUser(UserModel user) throws InterruptedException;

    void setAllZones(Collection<ZoneModel> zones) throws InterruptedException;

    void setAllPartitions(Collection<PartitionModel> partitions) throws InterruptedException;

    void setAllObject(Collection<PartitionModel> objects) throws InterruptedException;

    void setAllTimers(Collection<TimerModel> timers) throws InterruptedException;

    void setAllExpanders(Collection<ExpanderModel> expanderModels) throws InterruptedException;

    void setAllOutputs(Collection<OutputModel> outputs) throws InterruptedException;

    void setAllTroubles(TreeSet<Trouble> troubles) throws InterruptedException;

    /**
     * Output groups carry a filterName on write, and getAllOutputsGroups takes a filterName on
     * read as well.
     */
    void setAllOutputsGroups(@NonNull ControlPanel.OutputGroups outputGroups, String filterName)
            throws InterruptedException;

    void clearCache() throws InterruptedException;

    UserModel getUser(int idNumber) throws InterruptedException;

    ArrayList<UserModel> getAllUsers() throws InterruptedException;

    ArrayList<PartitionModel> getAllPartitions() throws InterruptedException;

    ArrayList<PartitionObjectModel> getAllObjects() throws InterruptedException;

    ArrayList<ZoneModel> getAllZones() throws InterruptedException;

    ArrayList<TimerModel> getAllTimers() throws InterruptedException;

    ArrayList<OutputModel> getAllOutputs() throws InterruptedException;

    ArrayList<ExpanderModel> getAllExpanders() throws InterruptedException;

    TreeSet<Trouble> getAllTroubles() throws InterruptedException;

    ControlPanel.OutputGroups getAllOutputsGroups(@NonNull String filterName) throws InterruptedException;

    /**
     * Two overloads accept either a ready CrcEntity or its CrcField and value separately.
     */
    void setCrc(CrcEntity crcEntity) throws InterruptedException;

    void setCrc(CrcField crc, int value) throws InterruptedException;

    CrcEntity getCrc(CrcField crcType) throws InterruptedException;

    ArrayList<CrcEntity> getAllCrc() throws InterruptedException;

    void addActionToHistory(ActionHistoryEntity entity) throws InterruptedException;

    /**
     * count is passed in to limit the entries returned; deleteActionsHistory is the matching
     * removal.
     */
    ArrayList<ActionHistoryEntity> getActionsHistory(int count) throws InterruptedException;

    void deleteActionsHistory() throws InterruptedException;

    /**
     * One overload selects CRC entries by a String prefix; getCrc below takes an array of CrcField
     * values in a single call.
     */
    ArrayList<CrcEntity> getAllCrc(String prefix) throws InterruptedException;

    ArrayList<CrcEntity> getCrc(CrcField[] crc) throws InterruptedException;
}
