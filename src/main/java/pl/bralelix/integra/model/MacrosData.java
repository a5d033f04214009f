/*
 * Holds the macro groups of a control panel together with the raw byte data they were read from
 * and a State telling how that data was obtained. Static factories build each state, and
 * createTemporaryMacrosForControlPanel builds a default set of four groups from the panel's
 * partitions and outputs. Readers reach groups and macros through getMacros, getGroup,
 * getFavorites and the getWith* filters, all of which treat a null group list as empty. update and
 * passwordChanged change the data in place and then notify the registered
 * NativeMacrosChangeListener instances.
 */
package pl.bralelix.integra.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.events.EventListenerList;
import pl.bralelix.integra.events.NativeMacrosChangeEvent;
import pl.bralelix.integra.events.NativeMacrosChangeListener;
import pl.bralelix.integra.util.PasswordUtils;

public class MacrosData {

    /**
     * Null for NOT_PRESENT and INVALID data; the getters and filters below return empty results in
     * that case.
     */
    private List<NativeMacros> macros;
    /**
     * Null only for NOT_PRESENT data. INVALID data holds at least one byte and temporary data
     * holds a zero-length array. passwordChanged patches this array in place.
     */
    private byte[] macrosByteData;
    private State state;

    private MacrosData(List<NativeMacros> macros, byte[] macrosByteData, State state) {
        this.macros = macros;
        this.macrosByteData = macrosByteData;
        this.state = state;
    }

    public static MacrosData notPresentsMacrosData() {
        return new MacrosData(null, null, State.NOT_PRESENT);
    }

    /**
     * A null byte array is replaced by a single zero byte, so INVALID data never carries null
     * bytes.
     */
    public static MacrosData invalidMacrosData(byte[] b) {
        if (b == null) {
            b = new byte[1];
        }
        return new MacrosData(null, b, State.INVALID);
    }

    /**
     * The list must be non-null. The state is VALID only when at least one group is non-empty; an
     * empty list, or one where every group reports isEmpty, gives VALID_EMPTY.
     */
    public static MacrosData validMacrosData(List<NativeMacros> macros, byte[] b) {
        return new MacrosData(macros, b, !macros.isEmpty() && !macros.stream().allMatch(d -> d.isEmpty())
                ? State.VALID : State.VALID_EMPTY);
    }

    public static MacrosData temporaryMacrosData(List<NativeMacros> macros) {
        return new MacrosData(macros, new byte[0], State.TEMPORARY);
    }

    public static MacrosData emptyMacrosData() {
        return new MacrosData(new ArrayList<>(), new byte[]{0}, State.VALID_EMPTY);
    }

    /**
     * Builds four groups indexed 0 to 3. Group 0 holds arm and disarm macros for the panel's user
     * partitions, group 1 holds one switch macro per controllable output, and groups 2 and 3 have
     * a blank name and image. With three partitions group 0 gets 2 all-partition macros plus 2 per
     * partition, 8 in all; with one partition it gets only that partition's 2. The flag picks
     * TEMPORARY_FROM_INVALID_OR_VALID_EMPTY over TEMPORARY.
     */
    public static MacrosData createTemporaryMacrosForControlPanel(ControlPanel cp, boolean stateFromInvalidOrEmptyValid) {
        ArrayList<NativeMacros> nativeMacros = new ArrayList<>();

        NativeMacros nativeMacro0 = NativeMacros.empty(0);
        nativeMacro0.setName(NbBundle.getMessage(MacrosData.class, "LBL_Home-default_macro_group"));
        nativeMacro0.setImageName(NativeMacro.IMAGE_MACRO_C);

        List<PartitionModel> userPartitions = cp.getUserPartitions();
        // Combined arm and disarm macros covering all partitions are added only for two or more
        // partitions. Unlike the per-partition pairs below, they are marked autorun; both kinds
        // always ask for a password.
        if (userPartitions.size() > 1) {
            NativeMacro mac = nativeMacro0.addNewMacro();
            mac.setName(NbBundle.getMessage(MacrosData.class, "LBL_All_partitions-default_macro"));
            mac.setPrimaryImageName(NativeMacro.IMAGE_KLODKA_1);
            mac.setSecondaryImageName(NativeMacro.IMAGE_NONE);
            mac.setIndicatorMode(false);
            mac.setAutorun(true);
            mac.setAlwaysNeedPassword(true);
            mac.getCommands().add(CommandModel.Partitions.Arm.createForAll(userPartitions));
            mac = nativeMacro0.addNewMacro();
            mac.setName(NbBundle.getMessage(MacrosData.class, "LBL_All_partitions-default_macro"));
            mac.setPrimaryImageName(NativeMacro.IMAGE_KLODKA_2);
            mac.setSecondaryImageName(NativeMacro.IMAGE_NONE);
            mac.setIndicatorMode(false);
            mac.setAutorun(true);
            mac.setAlwaysNeedPassword(true);
            mac.getCommands().add(CommandModel.Partitions.Disarm.createForAll(userPartitions));
        }

        for (PartitionModel partition : userPartitions) {
            NativeMacro mac = nativeMacro0.addNewMacro();
            mac.setName(partition.name);
            mac.setPrimaryImageName(NativeMacro.IMAGE_KLODKA_1);
            mac.setSecondaryImageName(NativeMacro.IMAGE_NONE);
            mac.setIndicatorMode(false);
            mac.setAutorun(false);
            mac.setAlwaysNeedPassword(true);
            mac.getCommands().add(new CommandModel.Partitions.Arm(partition, 0));
            mac = nativeMacro0.addNewMacro();
            mac.setName(partition.name);
            mac.setPrimaryImageName(NativeMacro.IMAGE_KLODKA_2);
            mac.setSecondaryImageName(NativeMacro.IMAGE_NONE);
            mac.setIndicatorMode(false);
            mac.setAutorun(false);
            mac.setAlwaysNeedPassword(true);
            mac.getCommands().add(new CommandModel.Partitions.Disarm(partition));
        }

        nativeMacros.add(nativeMacro0);

        NativeMacros nativeMacro1 = NativeMacros.empty(1);
        nativeMacro1.setName(NbBundle.getMessage(MacrosData.class, "LBL_Automation-default_macro_group"));
        nativeMacro1.setImageName(NativeMacro.IMAGE_SUWAK_2);
        // An output may appear in several output groups; usedOutputs keeps each output number to a
        // single macro. Outputs that are unknown or not controllable are skipped.
        ArrayList<Integer> usedOutputs = new ArrayList<>();
        for (OutputModel.Group outputsGroup : cp.getOutputGroups().getGroups()) {
            for (Integer o : outputsGroup.getOutputs()) {
                OutputModel output = cp.getOutputs().getByNumber(o);
                if (output != null && output.isControllable() && !usedOutputs.contains(o)) {
                    usedOutputs.add(o);
                    NativeMacro mac = nativeMacro1.addNewMacro();
                    createMacrosForOutput(mac, output);
                }
            }
        }
        nativeMacros.add(nativeMacro1);

        NativeMacros nativeMacro2 = NativeMacros.empty(2);
        nativeMacro2.setName(NativeMacro.IMAGE_NONE);
        nativeMacro2.setImageName(NativeMacro.IMAGE_NONE);
        nativeMacros.add(nativeMacro2);

        NativeMacros nativeMacro3 = NativeMacros.empty(3);
        nativeMacro3.setName(NativeMacro.IMAGE_NONE);
        nativeMacro3.setImageName(NativeMacro.IMAGE_NONE);
        nativeMacros.add(nativeMacro3);

        State state = stateFromInvalidOrEmptyValid ? State.TEMPORARY_FROM_INVALID_OR_VALID_EMPTY : State.TEMPORARY;
        // Temporary data has no byte image, so it carries a zero-length array instead of null.
        return new MacrosData(nativeMacros, new byte[0], state);
    }

    /**
     * Builds a standalone output macro outside any group, so its group index and index are both -1
     * and its tag reads -1@-1.
     */
    public static NativeMacro createMacrosForOutput(OutputModel output) {
        return createMacrosForOutput(new NativeMacro(-1, -1), output);
    }

    private static NativeMacro createMacrosForOutput(NativeMacro mac, OutputModel output) {
        mac.setName(output.name);
        // Output types 105 and 106 share roleta3 as their primary image and differ only in the
        // secondary one; any other type gets the on_off pair. The macro always acts as an
        // indicator of the output's own number and autoruns a single Switch command.
        if (output.getType() == 105) {
            mac.setPrimaryImageName(NativeMacro.IMAGE_ROLETA3);
            mac.setSecondaryImageName(NativeMacro.IMAGE_ROLETA1);
        } else if (output.getType() == 106) {
            mac.setPrimaryImageName(NativeMacro.IMAGE_ROLETA3);
            mac.setSecondaryImageName(NativeMacro.IMAGE_ROLETA2);
        } else {
            mac.setPrimaryImageName(NativeMacro.IMAGE_ON_OFF_1);
            mac.setSecondaryImageName(NativeMacro.IMAGE_ON_OFF_2);
        }
        mac.setIndicatorMode(true);
        mac.setIndicatorOutputNumber(output.number);
        mac.setAutorun(true);
        mac.getCommands().add(new CommandModel.Outputs.Switch(output));
        return mac;
    }

    /**
     * Created on first registration; while it is null, removal and firing do nothing.
     */
    private EventListenerList listeners;

    public void addMacrosChangeListener(NativeMacrosChangeListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(NativeMacrosChangeListener.class, l);
    }

    public void removeMacrosChangeListener(NativeMacrosChangeListener l) {
        if (listeners == null) {
            return;
        }
        listeners.remove(NativeMacrosChangeListener.class, l);
    }

    /**
     * Builds one event with this object as its source and passes it to each registered listener in
     * turn.
     */
    public void fireMacrosChanged() {
        if (listeners == null) {
            return;
        }
        NativeMacrosChangeEvent ev = new NativeMacrosChangeEvent(this);
        NativeMacrosChangeListener[] d = listeners.getListeners(NativeMacrosChangeListener.class);
        for (NativeMacrosChangeListener l : d) {
            l.macrosChanged(ev);
        }
    }

    /**
     * Returns a read-only view of the list, but the groups inside it stay mutable. A view taken
     * before update keeps showing the old list, because update replaces the reference.
     */
    public List<NativeMacros> getMacros() {
        if (macros == null) {
            return Collections.unmodifiableList(new ArrayList<>());
        }
        return Collections.unmodifiableList(macros);
    }

    /**
     * Takes over the other instance's list and byte array by reference, so both objects share them
     * afterwards, and then notifies listeners. Updating with itself changes nothing and fires no
     * event.
     */
    public void update(MacrosData other) {
        if (other == this) {
            return;
        }
        this.macros = other.macros;
        this.macrosByteData = other.macrosByteData;
        this.state = other.state;
        fireMacrosChanged();
    }

    public byte[] getMacrosByteData() {
        return macrosByteData;
    }

    public State getState() {
        return state;
    }

    /**
     * Writes the 8 bytes of the encoded password at the macro's password pointer, then computes a
     * checksum over the 47 bytes that start 37 before the pointer and stores its low byte 10 after
     * the pointer. For pointer 100, bytes 100 to 107 are replaced, bytes 63 to 109 are checksummed
     * and the result goes to byte 110. The array must reach from pointer-37 to pointer+10, or the
     * copy or the store throws.
     */
    public void passwordChanged(NativeMacro mac) throws IOException {
        if (macrosByteData == null) {
            throw new IOException("Absurd! No byte data to operate, but macro exists.");
        }
        int ps = mac.getPasswordPointer();
        byte[] pswBs = PasswordUtils.encodePassword(mac.getPassword(), 'A', 16, false);
        System.arraycopy(pswBs, 0, macrosByteData, ps, 8);
        byte[] bs = new byte[47];
        System.arraycopy(macrosByteData, ps - 37, bs, 0, 47);
        int crc = AbstractCommand.CRC_ROTL(bs);
        macrosByteData[ps + 10] = (byte) crc;
        fireMacrosChanged();
    }

    public List<NativeMacro> getFavorites() {
        ArrayList<NativeMacro> favorites = new ArrayList<>();
        if (macros == null) {
            return favorites;
        }
        for (NativeMacros m : macros) {
            favorites.addAll(m.getFavorites());
        }
        return favorites;
    }

    public List<NativeMacro> getWithPartitionNumbers(Collection<Integer> numbers) {
        ArrayList<NativeMacro> list = new ArrayList<>();
        if (macros == null) {
            return list;
        }
        for (NativeMacros m : macros) {
            list.addAll(m.getWithPartitionNumbers(numbers));
        }
        return list;
    }

    public List<NativeMacro> getWithZoneNumbers(Collection<Integer> nbrs) {
        ArrayList<NativeMacro> list = new ArrayList<>();
        if (macros == null) {
            return list;
        }
        for (NativeMacros m : macros) {
            list.addAll(m.getWithZoneNumbers(nbrs));
        }
        return list;
    }

    /**
     * Works on a sorted copy, so the caller's collection is left untouched. After each group is
     * queried, every number then in availableOutputsNbrs is dropped from the working set, so later
     * groups are not asked about those numbers. The caller's availableOutputsNbrs set is passed to
     * every group.
     */
    public List<NativeMacro> getWithOutputNumbers(Collection<Integer> outputsNbrs, TreeSet<Integer> availableOutputsNbrs) {
        ArrayList<NativeMacro> list = new ArrayList<>();
        if (macros == null) {
            return list;
        }
        TreeSet<Integer> outNbrs = new TreeSet<>(outputsNbrs);
        for (NativeMacros m : macros) {
            list.addAll(m.getWithOutputNumbers(outNbrs, availableOutputsNbrs));
            for (Integer avoNbr : availableOutputsNbrs) {
                outNbrs.remove(avoNbr);
            }
        }
        return list;
    }

    /**
     * A null list or an index outside it yields a fresh empty group with the requested index; that
     * group is not stored here.
     */
    public NativeMacros getGroup(int index) {
        try {
            return macros.get(index);
        } catch (IndexOutOfBoundsException | NullPointerException ex) {
            return NativeMacros.empty(index);
        }
    }

    /**
     * Set only by the factories. NOT_PRESENT and INVALID come from their own factories. VALID or
     * VALID_EMPTY come from validMacrosData, and emptyMacrosData gives VALID_EMPTY. TEMPORARY
     * comes from temporaryMacrosData or the control-panel builder, and
     * TEMPORARY_FROM_INVALID_OR_VALID_EMPTY comes only from that builder with its flag set.
     */
    public static enum State {
        TEMPORARY,
        TEMPORARY_FROM_INVALID_OR_VALID_EMPTY,
        NOT_PRESENT,
        INVALID,
        VALID_EMPTY,
        VALID;

        private State() {
        }

    }
}
