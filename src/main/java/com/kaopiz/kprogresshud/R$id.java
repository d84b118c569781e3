/*
 * Resource ID constants for four views: background, container, details_label and label.
 */
package com.kaopiz.kprogresshud;

public final class R$id {
    private R$id() {
    }

    public static int background = 2131361942;
    public static int container = 2131362482;
    public static int details_label = 2131362517;
    public static int label = 2131363520;
}
