package crypto.random;

public final class RandomBits {

    private RandomBits() {
    }

    /**
     * The top numBits bits of value, moved down to the low end; 0 when numBits is 0.
     */
    public static int takeBits(int value, int numBits) {
        if (numBits == 0) {
            return 0;
        }
        return value >>> (32 - numBits);
    }
}
