/*
 * Event from a ControlPanel.Outputs source that may name a single changed OutputModel.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;

import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.OutputModel;

public class OutputStateChangeEvent extends EventObject {

    private OutputModel output;

    public OutputStateChangeEvent(ControlPanel.Outputs outputs, OutputModel output) {
        super(outputs);
        this.output = output;
    }

    public OutputModel getOutput() {
        return output;
    }

    public void setOutput(OutputModel output) {
        this.output = output;
    }

    /**
     * With no output set, it looks the number up in the source Outputs; otherwise it returns the
     * set output only if its number matches. For example, with output 5 set, asking for 3 gives
     * null.
     */
    public OutputModel getOutput(int number) {
        if (output == null) return getSource().getByNumber(number);
        else if (output.getNumber() == number) return output;
        else return null;
    }

    @Override
    public ControlPanel.Outputs getSource() {
        return (ControlPanel.Outputs) super.getSource();
    }
}
