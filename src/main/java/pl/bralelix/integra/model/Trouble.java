package pl.bralelix.integra.model;

/**
 * One trouble read from the panel: its index in the panel's trouble list, its text and whether it
 * is only kept in the troubles memory. Troubles are ordered by index, then active before memory.
 */
public class Trouble implements Comparable<Trouble> {

    private int index;
    private String text = "";
    private boolean memory;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isMemory() {
        return memory;
    }

    public void setMemory(boolean memory) {
        this.memory = memory;
    }

    @Override
    public int compareTo(Trouble other) {
        int result = Integer.compare(index, other.index);
        return result != 0 ? result : Boolean.compare(memory, other.memory);
    }

    @Override
    public String toString() {
        return text;
    }
}
