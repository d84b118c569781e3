/*
 * Stand-in for NetEase Yidun QuickLogin's prefetch listener (not served by any registry); written
 * from OneKeyLoginHelper's use.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {

    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
