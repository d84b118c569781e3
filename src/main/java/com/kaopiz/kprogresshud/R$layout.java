/*
 * Resource ID constant for the kprogresshud_hud layout.
 */
package com.kaopiz.kprogresshud;

public final class R$layout {
    private R$layout() {
    }

    public static int kprogresshud_hud = 2131558610;
}
