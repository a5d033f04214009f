/*
 * Holds a partition's raw status flags, with a getter and setter for each flag plus priority
 * queries for the strongest arm and alarm condition. setState(int) replaces the whole Binary and
 * fires at once, whereas the single-flag setters change it in place and leave firing to
 * fireStateChanged. Every flag getter throws NoDataException until some state exists. A
 * BinaryEdited tracks a pending user edit. Equality, hashing and clone take both state and edit
 * into account, while the natural order is by collated name.
 */
package pl.bralelix.integra.model;

import java.text.Collator;
import java.util.Locale;

import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.BinaryEdited;

public class PartitionModel extends ControlPanelElement
		implements
            java.lang.Comparable<PartitionModel> {
	private static final long serialVersionUID = 1L;
	public static final int NOACTION= -1; 
	/**
	 * hasTimer returns false for these two type values.
	 */
	public static final int TYPE_AND= 0x02;
	public static final int TYPE_OR	= 0x03;
	/**
	 * Flag constants passed to Binary.is, set and unset; DISARM is also the fallback result of
	 * getMostArmState.
	 */
	public static final int DISARM = 0x0000;
	public static final int ARM	= 0x0001;
    public static final int ARM1		= 0x0002;
    public static final int ARM2		= 0x0004; 
    public static final int ARM3		= 0x0008;
    public static final int EXIT_DELAY 	= 0x0010;
    public static final int EXIT_LONG_DELAY = 0x0040;
    public static final int ENTRY_DELAY	= 0x0080;
    public static final int ALARM	= 0x0400;
    public static final int FIRE_ALARM	= 0x0800;
    public static final int ALARM_MEMORY= 0x1000;
    public static final int VERIFIED_MEMORY= 0x4000;
    public static final int WARNING_MEMORY= 0x8000;
    public static final int CLEAR_ALARM_MEMORY= 0x10000;
    public static final int FIRE_MEMORY = 0x2000;	
    public static final int HAS_VIOLATIONS= 0x20000;
	public static final int TEMPORARY_BYPASS	= 0x0100;
	public static final int BLOCKED_GUARD = 0x0200;
	/**
	 * Of the property names, only PROP_STATE and PROP_EDITED are fired within this class.
	 */
	public static final String PROP_ARM="arm";
	public static final String PROP_ARM2="arm2";
	public static final String PROP_ARM3="arm3";
	public static final String PROP_EXIT_DELAY= "exitDelay";
	public static final String PROP_EXIT_LONG_DELAY= "exitLongDelay";
	public static final String PROP_ENTRY_DELAY= "entryDelay";
	public static final String PROP_EDITED = "edited";
	public static final String PROP_STATE = "state";
	/**
	 * Package-private and transient, so these fields are not written on serialization and a
	 * deserialized model throws NoDataException until state is set again.
	 */
	transient BinaryEdited edited;
	transient Binary state=null; //this is to keep raw bit data
	/**
	 * Operational type code, read by hasTimer.
	 */
	private int type;
	private int partition;
	/**
	 * Kept apart from the HAS_VIOLATIONS flag: isViolations reads this field while isViolated
	 * reads the state bits, and neither setter updates the other.
	 */
	private boolean violations;
	/**
	 * Snapshot of state at the last PROP_STATE event.
	 */
	private transient Binary oldState;
	/** Object id this partition is assigned to (0=main object) */
	private int objectIdx = 0;

	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getPartition() {
		return partition;
	}


	public void setPartition(int partition) {
		this.partition = partition;
	}	


	/**
	 * Lazily creates an all-zero Binary and returns true only if the flag flipped; nothing is
	 * fired here.
	 */
	private boolean setState(int what,boolean val) {
		boolean rv=false;
		if(state == null) {
			state=new Binary(0);
		}
		if(state.is(what) != val) {
			rv=true;
			if(val) {
				state.set(what);
			} else {
				state.unset(what);
			}
		}
		return rv;
	}

	/**
	 * Returns the whole raw flag word; throws until any state has been set.
	 */
	public int getState()
			throws
                ControlPanel.NoDataException {
		if(state == null) {
			throw new ControlPanel.NoDataException();
	    }
	    return state.getInt();
	}

	public void setState(int tmp) {
		// A new Binary is built rather than changing the old one, so the oldState snapshot stays a
		// distinct object; the event fires only if the word differs from the last fired one.
		state = new Binary(tmp);
	    fireStateChanged();
	}

	/**
	 * @return
	 * Get higher value of state assuming ARM, ARM1, ...
	 * means higher value is "more" arm 
	 */
	public int getMostArmState()
			throws
                ControlPanel.NoDataException {
		if(state == null) {
			throw new ControlPanel.NoDataException();
		}
		// Checked in order and the first set flag wins; with both EXIT_DELAY and ARM set the
		// result is EXIT_DELAY, and BLOCKED_GUARD outranks everything. Reordering this array
		// changes which state callers see as dominant.
		int test[] = {
			PartitionModel.BLOCKED_GUARD,
			PartitionModel.TEMPORARY_BYPASS,
			PartitionModel.ENTRY_DELAY,
			PartitionModel.EXIT_LONG_DELAY,
			PartitionModel.EXIT_DELAY,
			PartitionModel.ARM3,
			PartitionModel.ARM2,
			PartitionModel.ARM1,
			PartitionModel.ARM,
			PartitionModel.DISARM,

		};
		for(int b : test) {
			if(isSetBit(b)) {
				return b;
			}
		}
		// Reached when none of the listed flags tests as set.
		return DISARM;
	}
	public int getMostAlarmState()
			throws
                ControlPanel.NoDataException {
		if(state == null) {
			throw new ControlPanel.NoDataException();
		}
		// Fire alarm ranks first, then alarm, then the memory flags; with ALARM and ALARM_MEMORY
		// both set the result is ALARM.
		int test[] = {
			FIRE_ALARM
			,ALARM
			,WARNING_MEMORY
			,FIRE_MEMORY		    	
			,ALARM_MEMORY
			,VERIFIED_MEMORY
			,CLEAR_ALARM_MEMORY
		};
		for(int b : test) {
			if(isSetBit(b)) {
				return b;
			}
		}
		// 0 means no alarm-related flag is set.
		return 0;		
	}
	/**
	 * Fires only when state exists and differs from the snapshot; the snapshot is a fresh Binary
	 * so later in-place flag changes cannot alter it.
	 */
	public void fireStateChanged() {
		if(state!=null && !state.equals(oldState)) {
			fire(PROP_STATE,oldState,state);
			oldState = oldState = new Binary(state.getInt());
		}
	}
	/**
	 * Shared by all flag getters; the exception is how callers learn that no state has arrived
	 * yet.
	 */
	public boolean isSetBit(int bit) 
			throws
                ControlPanel.NoDataException {
		if(state == null) {
			throw new ControlPanel.NoDataException();
		}
		return state.is(bit);
	}
	public boolean isArm()
			throws
                ControlPanel.NoDataException {
		return isSetBit(ARM);
	}
	public boolean setArm(Boolean val) {
		return setState(ARM,val);
	}
	
	public boolean isViolated()
			throws
                ControlPanel.NoDataException {
		return isSetBit(HAS_VIOLATIONS);
	}
	public boolean setViolated(Boolean val) {
		return setState(HAS_VIOLATIONS,val);
	}
	
	public Boolean isArm1()
			throws
                ControlPanel.NoDataException {
		return isSetBit(ARM1);
	}
	public boolean setArm1(Boolean val) {
		return setState(ARM1,val);
	}
	public Boolean isArm2()
			throws
                ControlPanel.NoDataException {
		return isSetBit(ARM2);
	}
	public boolean setArm2(Boolean val) {
		return setState(ARM2,val);
	}
	public Boolean isArm3()
			throws
                ControlPanel.NoDataException {
		return isSetBit(ARM3);
	}
	public boolean setArm3(Boolean val) {
		return setState(ARM3,val);
	}
	public boolean isExitDelay()
			throws
                ControlPanel.NoDataException {
		return isSetBit(EXIT_DELAY);
	}
	public boolean setExitDelay(boolean yes) {
		return setState(EXIT_DELAY,yes);
	
	}
	public boolean isExitLongDelay()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(EXIT_LONG_DELAY);    	
	}
	public boolean setExitLongDelay(boolean yes) {
		return setState(EXIT_LONG_DELAY,yes);    
	}
	public boolean isEntryDelay()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(ENTRY_DELAY);    	
	}
	public boolean setEntryDelay(boolean yes) {
		return setState(ENTRY_DELAY,yes);    
	}
	public boolean isTemporaryBypass()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(TEMPORARY_BYPASS);    	
	}
	public boolean setTemporaryBypass(Boolean val) {
		return setState(TEMPORARY_BYPASS,val);    	
	}
	public boolean isBlockedGuard()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(BLOCKED_GUARD);    	
	}
	public boolean setBlockedGuard(Boolean val) {
		return setState(BLOCKED_GUARD,val);    	
	}
	/**
	 * The NoDataException is swallowed, so a partition without state reports nothing to clear.
	 * Only alarm, alarm memory, fire alarm and fire memory count; warning or verified memory alone
	 * gives false.
	 */
	public boolean isAlarmToClear()    	
	{
		boolean rv=false;
		try {
			if(isAlarm() || isAlarmMemory() || isFireAlarm() || isFireMemory()) {
				rv=true;
			}
		} catch(ControlPanel.NoDataException e) {
		}
		return rv;
	}
	
	public boolean isAlarm()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(ALARM);    	
	}
	public boolean setAlarm(Boolean val) {
		return setState(ALARM,val);    	
	}
	public boolean isFireAlarm()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(FIRE_ALARM);    	
	}
	public boolean setFireAlarm(Boolean val) {
		return setState(FIRE_ALARM,val);    	
	}
	public boolean isAlarmMemory()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(ALARM_MEMORY);    	
	}
	public boolean setAlarmMemory(Boolean val) {
		return setState(ALARM_MEMORY,val);    	
	}
	public boolean isFireMemory()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(FIRE_MEMORY);    	
	}
	public boolean setFireMemory(Boolean val) {
		return setState(FIRE_MEMORY,val);    	
	}
	public boolean isVerifiedMemory()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(VERIFIED_MEMORY);    	
	}
	public boolean setVerifiedMemory(Boolean val) {
		return setState(VERIFIED_MEMORY,val);    	
	}
	public boolean isWarningMemory()    	
			throws
                ControlPanel.NoDataException {
		return isSetBit(WARNING_MEMORY);    	
	}
	public boolean setWarningMemory(Boolean val) {
		return setState(WARNING_MEMORY,val);    	
	}

	
    public PartitionModel(int index) {
        // Passes the number and the bundle key of the numbered label to ControlPanelElement.
        super(index,"LBL_Strefa_numer");
    }

    public boolean isViolations() {
        return violations;
    }
    public void setViolations(boolean violations) {
        this.violations = violations;
    }
    public void clearEdited() {
        edited = null;
        // Fires true to false unconditionally, through the inherited fire.
        fire(PROP_EDITED,Boolean.TRUE,Boolean.FALSE);
    }
    public void setEditedState(Integer state,Boolean edited) {
        // The tracker is created lazily, and the edited event fires only when BinaryEdited.set
        // reports a change.
        if(this.edited == null) {
            this.edited = new BinaryEdited();
        }
        boolean changed = this.edited.set(state,edited);
        if(changed) {
            fire(PROP_EDITED,!edited,edited);
        }
    }
    public Integer getEditedState() {
        return edited==null?null:edited.getValue();
    }
    public boolean isEdited() {
        // An edit pending before any state arrived counts as edited. A false result also drops
        // the pending edit.
        boolean res = edited == null?false:state == null || edited.isEdited(state.getInt());
        if(!res) {
            edited=null;
        }
        return res;
    }
    /**
     * Equality uses number, name, raw state and pending edit but ignores type, partition,
     * violations, object and enabled, so two models of the same partition stop being equal once
     * their received flags differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PartitionModel other = (PartitionModel) obj;
        if (this.number != other.number) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.state != other.state && (this.state == null || !this.state.equals(other.state))) {
            return false;
        }
        if (this.edited != other.edited && (this.edited == null || !this.edited.equals(other.edited))) {
            return false;
        }        
        return true;
    }

    /**
     * Mixes the same four fields as equals, so the hash changes whenever state or edited changes,
     * including in-place flag updates of a model already stored in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 29 * hash + this.number;
        hash = 29 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 29 * hash + (this.state != null ? this.state.hashCode() : 0);
        hash = 29 * hash + (this.edited != null ? this.edited.hashCode() : 0);
        return hash;
    }
    @Override
    public PartitionModel clone() {
        // super.clone copies fields shallowly, so state and edited are replaced here by a new
        // Binary and by edited.clone(); otherwise in-place flag setters on the copy would also
        // change the original. oldState stays shared.
        PartitionModel copy = (PartitionModel)super.clone();
        if(state != null) {
            copy.state = new Binary(state.getInt());
        }
        if(edited != null) {
            copy.edited = (BinaryEdited) edited.clone();
        }
        return copy;
    }
    @Override
    public int compareTo(PartitionModel o) {
        return compareToByName(o);
    }

    public int compareToByName(PartitionModel o) {
        int res = Collator.getInstance(Locale.getDefault()).compare(name, o.name);
        return res != 0 ? res : (new Integer(number)).compareTo(new Integer(o.number));
    }

    /**
     * Orders by number first and compares collated names only when the numbers are equal.
     */
    public int compareToByNumber(PartitionModel o) {
        int res = (new Integer(number)).compareTo(new Integer(o.number));
        return res != 0 ? res : Collator.getInstance(Locale.getDefault()).compare(name, o.name);
    }

    @Override
    public String toString() {
        return name + " Enabled:" + enabled + " State: " + state+" Edited: "+edited;
    }

	@Override
	public String getTypeAsString() {
		return NbBundle.getMessage(PartitionModel.class, "LBL_Strefa");
	}

	/**
	 * Get object id this partition is assigned to
	 * @return object id, 0 is main object
	 */
	public int getObject() {
		return objectIdx;
	}

	/**
	 * Set object this partition is assigned to
	 * @param objectNumber Object id, 0 is main
	 */
	public void setObject(int objectNumber) {
		this.objectIdx = objectNumber;
	}

	/**
	 * Verify partition operational type
	 * @return True if partition uses timers (delays)
	 * @see #type
	 */
	public boolean hasTimer() {
		// Cases 2 and 3 are the values of TYPE_AND and TYPE_OR and return false; any other type,
		// including the initial 0, returns true.
		switch(type) {
		case 2:
		case 3:
			return false;
		default:
			return true;
		}
	}


}
