/*
 * Holds the switches and periods that choose what the refresher reads from the control panel and
 * how often. Every boolean has a getter and a setter that returns this, so a configuration is
 * built in one chain, for example new
 * Options().setRefreshUsersFullInfo(true).setRefreshMacros(true). Several fields are
 * package-private, so classes in this package may read them directly without the getters. The four
 * period fields have setters only.
 */
package pl.bralelix.integra.refresher;

public class Options {

    /**
     * Defaults: everything is on except events during initial loading, events with denied card
     * numbers, full user info with its Abax and Rx parts, throwing on a full-info read failure,
     * cyclic data and macros.
     */
    private boolean refreshExpanders = true;
    private boolean refreshPartitions = true;
    private boolean refreshZones = true;
    private boolean refreshOutputs = true;
    /**
     * Package-private, unlike the private flags around it, so code in this package can read or
     * write it without going through the accessors.
     */
    boolean refreshTroubles = true;
    boolean refreshEvents = true;
    boolean refreshEventsOnInitialLoading = false;
    boolean refreshEventsWithDeniedCardNumbers = false;
    private boolean refreshUsers = true;
    private boolean refreshUsersFullInfo = false;
    /**
     * Defaults to true while refreshUsersFullInfo defaults to false; the two are stored
     * independently and no setter changes the other.
     */
    private boolean refreshUsersFullInfoWithCards = true;
    private boolean refreshUsersFullInfoWithAbax = false;
    private boolean refreshUsersFullInfoWithRx = false;
    private boolean throwOnUsersFullInfoReadFail = false;
    private boolean refreshTimer = true;

    private boolean refreshCyclicData = false;

    boolean refreshMacros = false;

    public boolean isRefreshExpanders() {
        return refreshExpanders;
    }

    /**
     * Each setter only stores the value and returns this; nothing is validated here or pushed to a
     * refresher that is already running.
     */
    public Options setRefreshExpanders(boolean refreshExpanders) {
        this.refreshExpanders = refreshExpanders;
        return this;
    }

    public boolean isRefreshPartitions() {
        return refreshPartitions;
    }

    public Options setRefreshPartitions(boolean refreshPartitions) {
        this.refreshPartitions = refreshPartitions;
        return this;
    }

    public boolean isRefreshZones() {
        return refreshZones;
    }

    public Options setRefreshZones(boolean refreshZones) {
        this.refreshZones = refreshZones;
        return this;
    }

    public boolean isRefreshOutputs() {
        return refreshOutputs;
    }

    public Options setRefreshOutputs(boolean refreshOutputs) {
        this.refreshOutputs = refreshOutputs;
        return this;
    }

    public boolean isRefreshTroubles() {
        return refreshTroubles;
    }

    public Options setRefreshTroubles(boolean refreshTroubles) {
        this.refreshTroubles = refreshTroubles;
        return this;
    }

    public boolean isRefreshEvents() {
        return refreshEvents;
    }

    public Options setRefreshEvents(boolean refreshEvents) {
        this.refreshEvents = refreshEvents;
        return this;
    }

    public boolean isRefreshEventsOnInitialLoading() {
        return refreshEventsOnInitialLoading;
    }

    public Options setRefreshEventsOnInitialLoading(boolean refreshEventsOnInitialLoading) {
        this.refreshEventsOnInitialLoading = refreshEventsOnInitialLoading;
        return this;
    }

    public boolean isRefreshEventsWithDeniedCardNumbers() {
        return refreshEventsWithDeniedCardNumbers;
    }

    public Options setRefreshEventsWithDeniedCardNumbers(boolean refreshEventsWithDeniedCardNumbers) {
        this.refreshEventsWithDeniedCardNumbers = refreshEventsWithDeniedCardNumbers;
        return this;
    }

    public boolean isRefreshUsers() {
        return refreshUsers;
    }

    public Options setRefreshUsers(boolean refreshUsers) {
        this.refreshUsers = refreshUsers;
        return this;
    }

    public boolean isRefreshUsersFullInfo() {
        return refreshUsersFullInfo;
    }

    public Options setRefreshUsersFullInfo(boolean refreshUsersFullInfo) {
        this.refreshUsersFullInfo = refreshUsersFullInfo;
        return this;
    }

    public boolean isRefreshUsersFullInfoWithCards() {
        return refreshUsersFullInfoWithCards;
    }

    public Options setRefreshUsersFullInfoWithCards(boolean refreshUsersFullInfoWithCards) {
        this.refreshUsersFullInfoWithCards = refreshUsersFullInfoWithCards;
        return this;
    }

    public boolean isRefreshUsersFullInfoWithAbax() {
        return refreshUsersFullInfoWithAbax;
    }

    public Options setRefreshUsersFullInfoWithAbax(boolean refreshUsersFullInfoWithAbax) {
        this.refreshUsersFullInfoWithAbax = refreshUsersFullInfoWithAbax;
        return this;
    }

    public boolean isRefreshUsersFullInfoWithRx() {
        return refreshUsersFullInfoWithRx;
    }

    public Options setRefreshUsersFullInfoWithRx(boolean refreshUsersFullInfoWithRx) {
        this.refreshUsersFullInfoWithRx = refreshUsersFullInfoWithRx;
        return this;
    }

    public boolean isRefreshTimer() {
        return refreshTimer;
    }

    public Options setRefreshTimer(boolean refreshTimer) {
        this.refreshTimer = refreshTimer;
        return this;
    }

    public boolean isRefreshCyclicData() {
        return refreshCyclicData;
    }

    public Options setRefreshCyclicData(boolean refreshCyclicData) {
        this.refreshCyclicData = refreshCyclicData;
        return this;
    }

    public boolean isRefreshMacros() {
        return refreshMacros;
    }

    public Options setRefreshMacros(boolean refreshMacros) {
        this.refreshMacros = refreshMacros;
        return this;
    }

    public boolean isThrowOnUsersFullInfoReadFail() {
        return throwOnUsersFullInfoReadFail;
    }

    public Options setThrowOnUsersFullInfoReadFail(boolean throwOnUsersFullInfoReadFail) {
        this.throwOnUsersFullInfoReadFail = throwOnUsersFullInfoReadFail;
        return this;
    }

    /**
     * Period defaults are 2, 5, 30 and 120 thousand. No setter checks the value, so zero or
     * negative numbers are stored as given. If passed on as a PeriodRefresher period they act as
     * milliseconds, since that class compares against Date.getTime().
     */
    int periodCyclicDataRefresh = 2000;
    int periodEventsRefresh = 5000;
    int periodTroublesRefresh = 30000;
    int periodCrcRefresh = 120000;

    public Options setPeriodCyclicDataRefresh(int periodCyclicDataRefresh) {
        this.periodCyclicDataRefresh = periodCyclicDataRefresh;
        return this;
    }

    public Options setPeriodEventsRefresh(int periodEventsRefresh) {
        this.periodEventsRefresh = periodEventsRefresh;
        return this;
    }

    public Options setPeriodTroublesRefresh(int periodTroublesRefresh) {
        this.periodTroublesRefresh = periodTroublesRefresh;
        return this;
    }

    public Options setPeriodCrcRefresh(int periodCrcRefresh) {
        this.periodCrcRefresh = periodCrcRefresh;
        return this;
    }

    /**
     * Writes the same field as setPeriodCrcRefresh, so whichever of the two is called last wins.
     */
    public Options setCrcRefreshPeriod(int periodCrcRefresh) {
        this.periodCrcRefresh = periodCrcRefresh;
        return this;
    }

}
