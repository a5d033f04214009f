package pl.bralelix.integra.model;

import pl.bralelix.integra.NbBundle;

/**
 * A panel timer. Its on/off state comes from the cyclic data; a change fires PROP_STATE.
 */
public class TimerModel extends ControlPanelElement {

    private static final long serialVersionUID = 1L;
    public static final String PROP_STATE = "state";//NOI18N

    private boolean on;

    public TimerModel(int number) {
        super(number, "LBL_Zegar_numer");
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        if (this.on != on) {
            this.on = on;
            fire(PROP_STATE, !on, on);
        }
    }

    @Override
    public String getTypeAsString() {
        return NbBundle.getMessage(TimerModel.class, "LBL_Zegar");
    }
}
