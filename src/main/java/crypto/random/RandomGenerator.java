package crypto.random;

import kotlin.random.Random;

/**
 * A Kotlin Random whose draws come from four primitives a subclass supplies.
 */
public abstract class RandomGenerator extends Random {

    public abstract int nextIntBits(int numBits);

    public abstract int nextIntBounded(int n);

    public abstract int nextInt2();

    public abstract long nextLong2();

    @Override
    public int nextBits(int bitCount) {
        return nextIntBits(bitCount);
    }

    @Override
    public int nextInt() {
        return nextInt2();
    }

    @Override
    public int nextInt(int until) {
        return nextIntBounded(until);
    }

    @Override
    public long nextLong() {
        return nextLong2();
    }
}
