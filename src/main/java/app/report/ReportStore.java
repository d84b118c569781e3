/*
 * Static helpers for the local report database and for report lists.
 */
package app.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.reportcore.AppContextHolder;

public abstract class ReportStore {

    public static void clearDatabase() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }

        // deleteDatabase returns false when the file is absent; the result is ignored, so a
        // missing database is not treated as an error.
        context.deleteDatabase("sdk_report.db");
    }

    public static void resetSession(String tranLogId) {
    }

    public static List createReportList(String tranLogId) {
        // Returns a new empty list on every call. Callers iterating it must synchronize on the
        // list themselves, as Collections.synchronizedList requires.
        return Collections.synchronizedList(new ArrayList());
    }

    @SuppressWarnings({"unused", "ZeroLengthArrayAllocation"})
    public static void saveReports(String tranLogId, List list) {
    }
}
