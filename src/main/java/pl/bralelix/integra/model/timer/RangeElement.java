/*
 * The shared contract that lets ranges copy, disable, validate and serialise either Date or Time.
 */
package pl.bralelix.integra.model.timer;

import java.io.Serializable;

public interface RangeElement extends Serializable {

    public RangeElement copy();

    public void setDisabled();

    public boolean isEnabled();

    public String toCmdString();

    public String getAsString();

}
