/*
 * Resource ID constant for the HUD spinner drawable.
 */
package com.kaopiz.kprogresshud;

public final class R$drawable {
    private R$drawable() {
    }

    public static int kprogresshud_spinner = 2131231504;
}
