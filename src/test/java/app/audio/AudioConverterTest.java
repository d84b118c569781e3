package app.audio;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AudioConverterTest {

    @Test
    public void eachSampleFromTheOffsetBecomesOneALawByte() {
        short[] pcm = {1234, 0, Short.MAX_VALUE, Short.MIN_VALUE, -1};
        byte[] out = new byte[5];

        AudioConverter.convert(pcm, 1, out, 4);

        // silence, the positive and negative peaks, the smallest negative step; the last byte is left as it was
        assertArrayEquals(new byte[]{(byte) 0xD5, (byte) 0xAA, (byte) 0x2A, (byte) 0x55, 0}, out);
    }
}
