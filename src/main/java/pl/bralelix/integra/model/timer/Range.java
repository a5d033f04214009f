package pl.bralelix.integra.model.timer;

import java.io.Serializable;

/**
 * A start and an end, either of which may be disabled. The range counts as enabled when either
 * end is.
 */
public class Range<T extends RangeElement> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T start;
    private final T end;

    public Range(T start, T end) {
        this.start = start;
        this.end = end;
    }

    public T getStart() {
        return start;
    }

    public T getEnd() {
        return end;
    }

    public boolean isEnabled() {
        return start.isEnabled() || end.isEnabled();
    }

    public void setDisabled() {
        start.setDisabled();
        end.setDisabled();
    }

    @SuppressWarnings("unchecked")
    public Range<T> copy() {
        return new Range<>((T) start.copy(), (T) end.copy());
    }

    /** Start then end, as the timer commands carry them. */
    public String toCmdString() {
        return start.toCmdString() + end.toCmdString();
    }
}
