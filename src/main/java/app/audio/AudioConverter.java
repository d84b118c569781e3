package app.audio;

/**
 * Two-way talk and custom voice record 16-bit PCM at 8000 Hz and send one byte per sample: G.711 A-law, the voice
 * coding of GB28181 devices. The byte buffers are sized like the sample buffers for that reason.
 */
public final class AudioConverter {

    /** Upper bounds of the eight A-law segments, for the 13-bit magnitude. */
    private static final int[] SEGMENT_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    private AudioConverter() {
    }

    /**
     * Encodes count samples of pcm, from offset on, into the first count bytes of out.
     */
    public static void convert(short[] pcm, int offset, byte[] out, int count) {
        for (int i = 0; i < count; i++) {
            out[i] = linearToAlaw(pcm[offset + i]);
        }
    }

    static byte linearToAlaw(short sample) {
        int value = sample >> 3;
        int mask;
        if (value >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            value = -value - 1;
        }
        int segment = 0;
        while (segment < SEGMENT_END.length && value > SEGMENT_END[segment]) {
            segment++;
        }
        if (segment >= SEGMENT_END.length) {
            return (byte) (0x7F ^ mask);
        }
        int code = segment << 4;
        code |= segment < 2 ? (value >> 1) & 0x0F : (value >> segment) & 0x0F;
        return (byte) (code ^ mask);
    }
}
