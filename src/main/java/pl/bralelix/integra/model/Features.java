/*
 * Derives capability flags from a firmware version number and a yyyy-MM-dd version date. Some
 * flags need only a minimum version. Others use notOlder, which compares the numbers and looks at
 * the date only when they are equal. The values can be replaced later with updateVersionAndDate.
 */
package pl.bralelix.integra.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Features {

    /**
     * Used when no date is known; being older than every reference date, it fails any date check
     * at an equal version.
     */
    private static final String DUMP_DATE = "1900-01-01";
    private int version;
    private String dateVersion;

    public Features(int version, String dateVersion) {
	this.version = version;
	this.dateVersion = dateVersion;
    }

    @Deprecated
    protected Features(ControlPanel controlPanel) {
	this(controlPanel.getVersion(), controlPanel.getDateVersion());
    }

    public Features(int version) {
	this(version, DUMP_DATE);
    }

    public boolean hasPartitionNamesWithObjects() {
	return notOlder(113, "2015-03-06");
    }

    public boolean hasTimersEditor() {
	return version >= 120;
    }

    public boolean hasThermostats() {
	return version >= 120;
    }

    public boolean hasMonoTime() {
	return version >= 120;
    }

    /**
     * Versions up to 111 use 8 characters, later ones 16.
     */
    public int getPasswordLength() {
	return (version <= 111) ? 8 : 16;
    }

    public void updateVersionAndDate(int version, String dateVersion){
	this.version = version;
	this.dateVersion = dateVersion;
    }

    public boolean isAutoSendingCAReadCRCTroubles() {
	return notOlder(111, "2013-01-14");
    }

    public boolean canSendCAReadCRCTroubles() {
	return version >= 108;
    }

    /**
     * For example, against (113, "2015-03-06"): version 114 passes on the number alone, 112 fails,
     * and 113 passes only if its date is on or after 2015-03-06.
     */
    private boolean notOlder(int reference, String refDateVersion) {
	if (version > reference) {
	    return true;
	} else if (version == reference) {
	    return notOlder(refDateVersion);
	}
	return false;
    }

    /**
     * An unparsable date on either side leaves the result false.
     */
    private boolean notOlder(String refDateVersion) {
	boolean notOlder = false;
	try {
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    Date date = df.parse(dateVersion);
	    Date refDate = df.parse(refDateVersion);
	    if (date.compareTo(refDate) >= 0) {
		notOlder = true;
	    }
	} catch (ParseException ex) {
	}
	return notOlder;
    }

    public boolean hasCardDeniedNumbers(){
	return notOlder(121, "2022-11-29");
    }

    public boolean hasServiceCmd(){
	return notOlder(122, "2023-11-24");
    }
}
