/*
 * A control panel element for an expander; the number and name come from ControlPanelElement. The
 * settable type code is matched against fixed constants to classify the device. isKeypad uses the
 * element number and isIntKnx uses the name prefix instead of the type.
 */
package pl.bralelix.integra.model;

import java.io.Serializable;

import pl.bralelix.integra.NbBundle;

public class ExpanderModel extends ControlPanelElement implements Serializable {

    private static final int ExpanderTypeCa64Dr = 0x0A;
    private static final int ExpanderTypeCa64Sr = 0x0B;
    private static final int ExpanderTypeIntSK = 0x08;
    private static final int ExpanderTypeIntSzk = 0x09;
    private static final int ExpanderTypeIntScr = 19;
    private static final int ExpanderTypeIntEnt = 20;
    private static final String INT_KNX = "INT-KNX";
    private static final int ExpanderTypeIntIt = 17;

    private static final long serialVersionUID = 1L;
    private int type;

    public ExpanderModel(int i) {
        super(i, "LBL_Ekspander_numer");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIntKnx(){
        // Matches by name prefix, so a renamed module is no longer recognised.
        return this.name.startsWith(INT_KNX);
    }

    public boolean isKeypad(){
        // Numbers from 193 up are treated as keypads, whatever the type.
        return this.number >= 193;
    }
    
    /**
     * Four distinct type codes all count as card devices.
     */
    public boolean isCard(){
	return type == ExpanderTypeCa64Sr
		|| type == ExpanderTypeIntIt
		|| type == ExpanderTypeIntScr
		|| type == ExpanderTypeIntEnt;
    }

    public boolean isDallas() {
        return type == ExpanderTypeCa64Dr;
    }

    public boolean isKeyboard() {
        return type == ExpanderTypeIntSK;
    }

    public boolean isLock() {
        return type == ExpanderTypeIntSzk;
    }

    @Override
    public String getTypeAsString() {
	return NbBundle.getMessage(ExpanderModel.class, "LBL_Ekspander");
    }

    @Override
    public String toString() {
        return "ExpanderModel [number: " + number +
               " name: " + name +
               " enabled: " + enabled +
               " type: " + type + " ]";
    }

}
