/*
 * Pairs one int array with fifteen int indexes into it. The static initializer sets the indexes to
 * 0 through 14 in name order, then stores the array, so each index picks its matching element:
 * TimeRulerView[TimeRulerView_trv_hourLen] is element 5, 2130970256. All fields are public and not
 * final.
 */
package com.fenmedex.app;

public final class R$styleable {

    /**
     * Only the static initializer assigns this. Any outside read of a field triggers that
     * initializer first, so such a read sees the filled array.
     */
    public static int[] TimeRulerView;

    public static int TimeRulerView_trv_currentTime;

    public static int TimeRulerView_trv_gradationTextColor;

    public static int TimeRulerView_trv_gradationTextGap;

    public static int TimeRulerView_trv_gradationTextSize;

    public static int TimeRulerView_trv_gradationWidth;

    public static int TimeRulerView_trv_hourLen;

    public static int TimeRulerView_trv_indicatorTriangleSideLen;

    public static int TimeRulerView_trv_minuteLen;

    public static int TimeRulerView_trv_partColor;

    public static int TimeRulerView_trv_partHeight;

    public static int TimeRulerView_trv_secondLen;

    public static int TimeRulerView_zjun_bgColor;

    public static int TimeRulerView_zjun_gradationColor;

    public static int TimeRulerView_zjun_indicatorLineColor;

    public static int TimeRulerView_zjun_indicatorLineWidth;

    static {
        TimeRulerView_trv_currentTime = 0;
        TimeRulerView_trv_gradationTextColor = 1;
        TimeRulerView_trv_gradationTextGap = 2;
        TimeRulerView_trv_gradationTextSize = 3;
        TimeRulerView_trv_gradationWidth = 4;
        TimeRulerView_trv_hourLen = 5;
        TimeRulerView_trv_indicatorTriangleSideLen = 6;
        TimeRulerView_trv_minuteLen = 7;
        TimeRulerView_trv_partColor = 8;
        TimeRulerView_trv_partHeight = 9;
        TimeRulerView_trv_secondLen = 10;
        TimeRulerView_zjun_bgColor = 11;
        TimeRulerView_zjun_gradationColor = 12;
        TimeRulerView_zjun_indicatorLineColor = 13;
        TimeRulerView_zjun_indicatorLineWidth = 14;
        // Elements 0 to 10 are consecutive, 2130970251 to 2130970261, matching the eleven trv_
        // indexes. Elements 11 to 14, 2130970305 to 2130970308, match the four zjun_ indexes.
        int[] timeRulerViewAttrs = {2130970251, 2130970252, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261, 2130970305, 2130970306, 2130970307, 2130970308};
        TimeRulerView = timeRulerViewAttrs;
    }

    private R$styleable() {
    }
}
