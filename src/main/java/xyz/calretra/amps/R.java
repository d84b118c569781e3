package xyz.calretra.amps;

public final class R {
    private R() {}

    public static final class style {
        private style() {}

        public static int TransparentActivityTheme=0x7f14035a;
    }
}
