package pl.bralelix.integra.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * One of the four macro groups read by NativeMacrosParser: its index, name, image name, macro
 * count and CRC as stored in the module, and its macros.
 */
public class NativeMacros {

    private final int index;
    /** The macro memory the group was read from (empty for groups built in the app). */
    private final byte[] data;
    private final List<NativeMacro> macros = new ArrayList<>();
    private int count;
    private int crc;
    private String name = "";
    private String imageName = "";

    public NativeMacros(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    /** A group with no name, image or macros. */
    public static NativeMacros empty(int index) {
        return new NativeMacros(index, new byte[0]);
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public List<NativeMacro> getMacros() {
        return macros;
    }

    public boolean isEmpty() {
        return macros.isEmpty();
    }

    /** Appends a new macro at the next index of this group and counts it. */
    public NativeMacro addNewMacro() {
        NativeMacro macro = new NativeMacro(index, macros.size());
        macros.add(macro);
        count++;
        return macro;
    }

    /** The macro data holds no favourite flag, so a group read from it has no favourites. */
    public List<NativeMacro> getFavorites() {
        return new ArrayList<>();
    }

    public List<NativeMacro> getWithPartitionNumbers(Collection<Integer> numbers) {
        List<NativeMacro> result = new ArrayList<>();
        for (NativeMacro macro : macros) {
            if (macro.isWithPartitionNumbers(numbers)) {
                result.add(macro);
            }
        }
        return result;
    }

    public List<NativeMacro> getWithZoneNumbers(Collection<Integer> numbers) {
        List<NativeMacro> result = new ArrayList<>();
        for (NativeMacro macro : macros) {
            if (macro.isWithZoneNumbers(numbers)) {
                result.add(macro);
            }
        }
        return result;
    }

    /**
     * The macros that switch any of the outputs. The asked outputs they cover are added to
     * availableOutputsNbrs.
     */
    public List<NativeMacro> getWithOutputNumbers(Collection<Integer> outputsNbrs, TreeSet<Integer> availableOutputsNbrs) {
        List<NativeMacro> result = new ArrayList<>();
        for (NativeMacro macro : macros) {
            if (macro.isWithOutputNumbers(outputsNbrs)) {
                result.add(macro);
                for (Integer number : macro.getOutputsNumbers()) {
                    if (outputsNbrs.contains(number)) {
                        availableOutputsNbrs.add(number);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "NativeMacros [index: " + index + " name: " + name + " image: " + imageName + " count: " + count
                + " crc: " + crc + " data: " + data.length + " bytes ]";
    }
}
