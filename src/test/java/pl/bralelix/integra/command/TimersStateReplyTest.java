package pl.bralelix.integra.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.Integra;

/**
 * A timers state push (CALP, list 0x05) read through the command factory sets the panel's timers.
 */
public class TimersStateReplyTest {

    @Test
    public void timersStatePushSwitchesTheTimersOn() throws Exception {
        ControlPanelModel panel = new ControlPanelModel(new Integra.Factory().create(1), "test", true);
        CommandFactory factory = new CommandFactory(CharacterConverter.create(Locale.ENGLISH), panel);

        CACommand reply = factory.createCACommand(new byte[] {0x1C, 0x05, 0x05, 0x00});
        ((CACyclicData) reply).parse(panel);

        assertTrue(reply instanceof CACyclicData.CALP);
        assertTrue(panel.getTimers().getByNumber(1).isOn());
        assertFalse(panel.getTimers().getByNumber(2).isOn());
        assertTrue(panel.getTimers().getByNumber(3).isOn());
        assertEquals("Timer 3", panel.getTimers().getByNumber(3).getName());
    }
}
