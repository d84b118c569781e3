// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served): the interface the tree's
// progress views (AnnularView, BarView, PieView) implement, written from those views.
package com.kaopiz.kprogresshud;

/**
 * A progress view that shows a fraction of a maximum.
 */
public interface Determinate {
    void setMax(int max);
}
