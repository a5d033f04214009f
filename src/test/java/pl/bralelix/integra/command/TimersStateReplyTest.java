package pl.bralelix.integra.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.Integra;
import pl.bralelix.integra.model.timer.Range;
import pl.bralelix.integra.model.timer.Time;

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

    /** A time range read with an arming mode and then deleted goes to the panel as the disabled marker. */
    @Test
    public void deletedTimeWithArmingModeIsWrittenAsDisabled() throws Exception {
        Range<Time> range = new Range<>(new Time("4730"), new Time("2200")); // 07:30 in mode 1 to 22:00
        range.setDisabled();

        byte[] frame = new THTimerWrite("1234", 1, THTimerWrite.Type.PARTITION_TIMER_ACTIVE,
                Collections.singletonList(range)).toBytes();

        assertArrayEquals(new byte[] {(byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99},
                Arrays.copyOfRange(frame, frame.length - 4, frame.length));
    }
}
