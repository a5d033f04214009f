/*
 * Guards fixed-size blocks: reset records the current byte position, and check(moved) demands that
 * the stream now sits on a byte boundary exactly moved bytes further on, throwing
 * BitStreamException otherwise. A passing check records the new position, so consecutive blocks
 * can be checked in sequence. Output and Input supply positions from a BitOutputStream or a
 * BitInputStream.
 */
package pl.bralelix.util.binary;

public abstract class StreamValidator {
    protected long position;

    public void reset() {
        this.position = getPosition();
    }

    public boolean check(int moved) {
        long newPosition = getPosition();
        int newBitPosition = getBitPosition();
        if (newBitPosition != 0) {
            throw new BitStreamException("Invalid bit position: " + newBitPosition + " byte: " + newPosition);
        }
        // Example: recorded 10, moved 4, new position 14 passes; 15 throws with delta 5.
        long expectedPosition = position + moved;
        long delta = newPosition - position;
        if (delta != moved) {
            throw new BitStreamException("Invalid byte position: " + newPosition + " expected: " + expectedPosition + " delta: " + delta);
        }
        reset();
        return true;
    }

    abstract long getPosition();
    abstract int getBitPosition();

    public static class Output extends StreamValidator {
        private final BitOutputStream out;

        public Output(BitOutputStream out) {
            this.out = out;
            // Captures the starting position so the first check measures from construction.
            reset();
        }

        long getPosition() {
            return out.getPosition();
        }

        int getBitPosition() {
            return out.getBitPosition();
        }
    }

    public static class Input extends StreamValidator {
        private final BitInputStream in;

        public Input(BitInputStream in) {
            this.in = in;
            reset();
        }

        long getPosition() {
            return in.getPosition();
        }

        int getBitPosition() {
            return in.getBitPosition();
        }
    }
}
