/*
 * Wraps one mutable int of bit flags. Each hasFlag method tests a single bit, setFlag16 sets or
 * clears the value 16, and buildFlags replaces the whole value.
 */
package app.util;

import java.util.ArrayList;

public class BitFlags {

    public int flags;

    public BitFlags(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag16384() {
        return (flags & 16384) == 16384;
    }

    public int setFlag16(boolean flag) {
        if (flag) {
            flags |= 16;
        } else {
            flags &= ~16;
        }
        return flags;
    }

    /**
     * The argument order is not the bit order: the second argument maps to 16384 (bit 14) and the
     * rest map to 1, 2, 4, 8, 16 and 32. For example, only bit0 and bit2 true gives 1 | 4 = 5.
     */
    public int buildFlags(boolean bit0, boolean bit14, boolean bit1, boolean bit2, boolean bit3, boolean bit4, boolean bit5) {
        var list = new ArrayList<Integer>();
        if (bit0) {
            list.add(1);
        }
        if (bit14) {
            list.add(16384);
        }
        if (bit1) {
            list.add(2);
        }
        if (bit2) {
            list.add(4);
        }
        if (bit3) {
            list.add(8);
        }
        if (bit4) {
            list.add(16);
        }
        if (bit5) {
            list.add(32);
        }
        // If no argument is true, the list is empty and reduce yields nothing, so flags becomes 0;
        // bits set earlier are always discarded.
        flags = list.stream().reduce((a, b) -> a | b).orElse(0);
        return flags;
    }

    public boolean hasFlag32() {
        return (flags & 32) == 32;
    }

    public boolean hasFlag4() {
        return (flags & 4) == 4;
    }

    public boolean hasFlag1() {
        return (flags & 1) == 1;
    }

    public boolean hasFlag16() {
        return (flags & 16) == 16;
    }

    public boolean hasFlag8() {
        return (flags & 8) == 8;
    }

    public boolean hasFlag2() {
        return (flags & 2) == 2;
    }
}
