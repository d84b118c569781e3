/*
 * Reads reporting settings through PreferenceProvider, treating a stored 0 as unset and putting a
 * default in its place.
 */
package app.report;

import android.content.Context;

import app.reportcore.AppContextHolder;
import app.reportcore.PreferenceProvider;

public abstract class ReportConfig {

    /**
     * 获取Http重试次数
     *
     * @return retryCount
     */
    public static int getRetryCount() {
        PreferenceProvider configDispatcher = PreferenceProvider.getInstance(AppContextHolder.getContext(), null);
        //默认2次
        int retryCount = configDispatcher.getInt("Common_HttpRetryCount");
        // A 0 becomes 2, so the retry count returned is never 0.
        if (retryCount == 0) {
            return 2;
        }
        return retryCount;
    }

    /**
     * 获取业务上报频率配置
     *
     * @return 频率配置
     */
    public static int getReportFrequency(String appKey) {
        Context context = AppContextHolder.getContext();
        // Without a held context no preferences are read, and the default of 100 is returned.
        if (context == null) {
            // 上下文为空 频率100
            return 100;
        }

        PreferenceProvider configDispatcher = PreferenceProvider.getInstance(AppContextHolder.getContext(), appKey);
        //默认100
        int reportFrequency = configDispatcher.getInt("Common_BusinessReportFrequency");
        // As with the retry count, 0 is replaced, so the frequency returned is never 0.
        if (reportFrequency == 0) {
            reportFrequency = 100;
        }
        return reportFrequency;
    }
}
