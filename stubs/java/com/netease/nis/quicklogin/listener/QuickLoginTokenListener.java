/*
 * Stand-in for NetEase Yidun QuickLogin's token listener (not served by any registry); written
 * from OneKeyLoginHelper's use.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {

    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, int errorCode, String msg);
}
