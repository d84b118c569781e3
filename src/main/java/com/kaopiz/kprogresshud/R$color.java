/*
 * Resource ID constants for the HUD's default and grey colors.
 */
package com.kaopiz.kprogresshud;

public final class R$color {
    private R$color() {
    }

    public static int kprogresshud_default_color = 2131099787;
    public static int kprogresshud_grey_color = 2131099788;
}
