/*
 * Supplies stream helpers: a combiner that runs two close actions in turn and reports the first
 * failure with any second one attached as suppressed, an int range spliterator that covers a
 * half-open range or a closed one through a one-element tail flag, and spliterators that traverse
 * one source and then another. Range splits hand off a leading piece and keep the rest.
 * Concatenation splits first hand off the whole first source, then delegate to the second.
 */
package j$.util.stream;

import j$.util.Objects;
import j$.util.Spliterator;

import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

abstract class Streams {

    /**
     * Builds a Runnable that always attempts both actions in order. If a throws, b still runs, any
     * throwable from b is attached to a's as suppressed, and a's is rethrown. If a completes, b
     * runs and its own failure propagates unchanged.
     */
    static Runnable composeWithExceptions(final Runnable a, final Runnable b) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    a.run();
                } catch (Throwable e1) {
                    try {
                        b.run();
                    } catch (Throwable e2) {
                        // addSuppressed can itself throw, for instance when b rethrows the very
                        // throwable a threw, and that must not replace e1.
                        try {
                            e1.addSuppressed(e2);
                        } catch (Throwable ignore) {
                        }
                    }
                    // Rethrowing a Throwable from run() compiles because only unchecked throwables
                    // can reach this catch from the two run() calls.
                    throw e1;
                }
                b.run();
            }
        };
    }

    /**
     * Closes a and then b through composeWithExceptions, so b is closed even when closing a fails.
     */
    static Runnable composedClose(final BaseStream a, final BaseStream b) {
        Runnable closeA = new Runnable() {public void run() {a.close();}};
        Runnable closeB = new Runnable() {public void run() {b.close();}};
        return composeWithExceptions(closeA, closeB);
    }

    /**
     * Spliterator over consecutive ints from from up to upTo, plus upTo itself when closed; for
     * example (1, 3, true) yields 1, 2, 3 and (1, 3, false) yields 1, 2.
     */
    static final class RangeIntSpliterator implements Spliterator.OfInt {
        private int from;  // current index, modified on advance/split
        private final int upTo;  // one past last index
        /**
         * 1 while the closed end value upTo is still pending, otherwise 0; it counts toward the
         * size and is cleared once that value is emitted.
         */
        private int last;

        private RangeIntSpliterator(int from, int upTo, int last) {
            this.from = from;
            this.upTo = upTo;
            this.last = last;
        }

        RangeIntSpliterator(int from, int upTo, boolean closed) {
            this(from, upTo, closed ? 1 : 0);
        }

        @Override
        public boolean tryAdvance(Object action) {
            return tryAdvance((IntConsumer) action);
        }

        /**
         * Emits from and advances it while it is below upTo; once from reaches upTo, a pending
         * closed end emits i, which then equals upTo, and clears last, so the end value is emitted
         * only once.
         */
        public boolean tryAdvance(IntConsumer action) {
            Objects.requireNonNull(action);
            int i = from;
            if (i < upTo) {
                from++;
            } else if (last > 0) {
                last = 0;
            } else {
                return false;
            }
            action.accept(i);
            return true;
        }

        @Override
        public void forEachRemaining(Object action) {
            forEachRemaining((IntConsumer) action);
        }

        public void forEachRemaining(IntConsumer action) {
            Objects.requireNonNull(action);
            int i = from;
            final int hUpTo = upTo;
            int hLast = last;
            // The state is marked exhausted before any element is delivered and the loop works
            // from the local copies, so the spliterator is spent even if action throws partway.
            from = upTo;
            last = 0;
            while (i < hUpTo) {
                action.accept(i++);
            }
            if (hLast > 0) {
                // Last element of closed range
                action.accept(i);
            }
        }

        /**
         * Computed in long because the count can exceed an int: Integer.MIN_VALUE to
         * Integer.MAX_VALUE closed gives (2^31 - 1) + 2^31 + 1 = 2^32 elements.
         */
        public long estimateSize() {
            return ((long) upTo) - from + last;
        }

        /**
         * SORTED with a null comparator means natural int order; DISTINCT holds because each value
         * is produced once.
         */
        public int characteristics() {
            return Spliterator.IMMUTABLE | Spliterator.ORDERED |
                   Spliterator.SIZED | Spliterator.SUBSIZED |
                   Spliterator.NONNULL | Spliterator.DISTINCT |
                   Spliterator.SORTED;
        }

        public Comparator getComparator() {
            return null;
        }

        /**
         * Returns a half-open left piece of splitPoint(size) elements and moves this start past it
         * while keeping last, so a closed end stays on the right; e.g. [0, 10) returns [0, 5) and
         * keeps [5, 10), and closed 0..1 (size 2) returns [0, 1) and keeps a part emitting only 1.
         */
        public Spliterator.OfInt trySplit_2() {
            long size = estimateSize();
            // Arguments are evaluated left to right, so the first one reads the old from before
            // the third assigns the new start.
            return (size <= 1)
                   ? null
                    // Left split always has a half-open range
                   : new RangeIntSpliterator(from, from = from + splitPoint(size), 0);
        }

        @Override
        public Spliterator.OfPrimitive trySplit() {
            return trySplit_2();
        }

        @Override
        public Spliterator trySplit_3() {
            return trySplit_2();
        }

        /**
         * The spliterator size below which the spliterator will be split
         * at the mid-point to produce balanced splits. Above this size the
         * spliterator will be split at a ratio of
         * 1:(RIGHT_BALANCED_SPLIT_RATIO - 1)
         * to produce right-balanced splits.
         *
         * <p>Such splitting will ultimately terminate because:
         * <ul>
         *     <li>if, for the left-balanced splits, the size is 2 then the right
         *     split will be of size 1 which will then not split further;</li>
         *     <li>if, for the right-balanced splits, the size is
         *     RIGHT_BALANCED_SPLIT_RATIO then the right split will be of size 1
         *     (the lowest possible upper bound) which will then not split further;</li>
         * </ul>
         */
        private static final long LEFT_BALANCED_SPLIT_THRESHOLD = 1 << 24;

        /**
         * The split ratio of the left and right split when the spliterator size
         * is above LEFT_BALANCED_SPLIT_THRESHOLD.
         */
        private static final long RIGHT_BALANCED_SPLIT_RATIO = 1 << 3;

        /**
         * Halves sizes below 2^24; larger sizes hand an eighth to the left, e.g. size 2^25 gives
         * 2^22. Either quotient fits in an int because size is at most 2^32.
         */
        private int splitPoint(long size) {
            long d = (size < LEFT_BALANCED_SPLIT_THRESHOLD) ? 2 : RIGHT_BALANCED_SPLIT_RATIO;
            // 2 <= size <= 2^32
            return (int) (size / d);
        }
    }

    /**
     * A {@link Spliterator} appending elements from one spliterator to another.
     */
    abstract static class ConcatSpliterator implements Spliterator {
        protected final Spliterator aSpliterator, bSpliterator;
        /**
         * True until a has been handed off by a split or run dry in tryAdvance; while true both
         * sources are in play, afterwards only b is.
         */
        boolean beforeSplit;
        /**
         * Fixed at construction: a negative sum of the two estimates signals long overflow.
         */
        final boolean unsized;

        public ConcatSpliterator(Spliterator aSpliterator, Spliterator bSpliterator) {
            this.aSpliterator = aSpliterator;
            this.bSpliterator = bSpliterator;
            beforeSplit = true;

            // An overflowing sum of the estimated sizes means the concatenation is unsized
            unsized = aSpliterator.estimateSize()+bSpliterator.estimateSize() < 0;
        }

        /**
         * Before a split only the traits both sources share survive, e.g. SIZED only if both
         * report it and the sum did not overflow; once only b remains, b's traits apply unchanged.
         */
        public int characteristics() {
            if (beforeSplit) {
                return aSpliterator.characteristics() & bSpliterator.characteristics()
                       & ~(unsized ? SIZED | SUBSIZED : 0)
                       // Remove DISTINCT and SORTED; no comparator is available before a split
                       & ~(Spliterator.DISTINCT | Spliterator.SORTED);
            } else {
                return bSpliterator.characteristics();
            }
        }

        @Override
        public long estimateSize() {
            if (beforeSplit) {
                // If one or both estimate sizes are Long.MAX_VALUE then the resulting
                // estimate size is Long.MAX_VALUE
                long size = aSpliterator.estimateSize() + bSpliterator.estimateSize();
                return (size >= 0) ? size : Long.MAX_VALUE;
            } else {
                return bSpliterator.estimateSize();
            }
        }

        @Override
        public Comparator getComparator() {
            // Throwing here matches clearing SORTED above, since the Spliterator contract has
            // getComparator throw IllegalStateException when SORTED is not reported.
            if (beforeSplit) {
                throw new IllegalStateException();
            } else {
                return bSpliterator.getComparator();
            }
        }

        /**
         * When a runs dry the flag flips, so this same call still delivers b's first element, and
         * later calls, sizes and traits consult b alone.
         */
        public boolean tryAdvance(Consumer consumer) {
            boolean hasNext;
            if (beforeSplit) {
                hasNext = aSpliterator.tryAdvance(consumer);
                if (!hasNext) {
                    beforeSplit = false;
                    hasNext = bSpliterator.tryAdvance(consumer);
                }
            } else {
                hasNext = bSpliterator.tryAdvance(consumer);
            }
            return hasNext;
        }

        public void forEachRemaining(Consumer consumer) {
            if (beforeSplit) {
                aSpliterator.forEachRemaining(consumer);
            }
            bSpliterator.forEachRemaining(consumer);
        }

        public Spliterator trySplit_3() {
            // The first split hands off all of a as the prefix and keeps b, which preserves
            // encounter order; later splits delegate to b and return null when b cannot split.
            Spliterator ret = beforeSplit ? aSpliterator : bSpliterator.trySplit_3();
            beforeSplit = false;
            return ret;
        }

        static class OfRef extends ConcatSpliterator {

            OfRef(Spliterator aSpliterator, Spliterator bSpliterator) {
                super(aSpliterator, bSpliterator);
            }
        }

        /**
         * Repeats the traversal with Object actions cast through Spliterator.OfPrimitive, so
         * primitive consumers, which are not Consumer instances, reach the sources.
         */
        private abstract static class OfPrimitive
                extends ConcatSpliterator implements Spliterator.OfPrimitive {

            private OfPrimitive(Spliterator.OfPrimitive aSpliterator, Spliterator.OfPrimitive bSpliterator) {
                super(aSpliterator, bSpliterator);
            }

            @Override
            public void forEachRemaining(Object action) {
                if (beforeSplit) {
                    ((Spliterator.OfPrimitive) aSpliterator).forEachRemaining(action);
                }
                ((Spliterator.OfPrimitive) bSpliterator).forEachRemaining(action);
            }

            @Override
            public boolean tryAdvance(Object action) {
                boolean hasNext;
                if (beforeSplit) {
                    hasNext = ((Spliterator.OfPrimitive) aSpliterator).tryAdvance(action);
                    if (!hasNext) {
                        beforeSplit = false;
                        hasNext = ((Spliterator.OfPrimitive) bSpliterator).tryAdvance(action);
                    }
                } else {
                    hasNext = ((Spliterator.OfPrimitive) bSpliterator).tryAdvance(action);
                }
                return hasNext;
            }

            @Override
            public Spliterator.OfPrimitive trySplit() {
                return (Spliterator.OfPrimitive) super.trySplit_3();
            }
        }

        static class OfInt
                extends ConcatSpliterator.OfPrimitive
                implements Spliterator.OfInt {
            OfInt(Spliterator.OfInt aSpliterator, Spliterator.OfInt bSpliterator) {
                super(aSpliterator, bSpliterator);
            }

            @Override
            public void forEachRemaining(IntConsumer action) {
                // IntConsumer is not a Consumer, so this resolves to the forEachRemaining(Object)
                // of OfPrimitive; tryAdvance below resolves the same way.
                super.forEachRemaining(action);
            }

            @Override
            public boolean tryAdvance(IntConsumer action) {
                return super.tryAdvance(action);
            }

            @Override
            public Spliterator.OfInt trySplit_2() {
                return (Spliterator.OfInt) super.trySplit_3();
            }
        }
    }

}
