/*
 * Turns report events into Bundles through ReportBundleFactory and passes each one, with its event
 * type, to the shared ReportDispatcher. reportSimple builds a basic bundle and passes true as the
 * last dispatch argument. reportWithExtras and reportFull build the longer bundle and pass false.
 */
package app.report;

import android.os.Bundle;

import app.reportcore.ReportBundleFactory;

public class ReportSender {

    public static ReportSender instance;

    /**
     * Created on the first call; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized ReportSender getInstance() {
        if (instance == null) {
            instance = new ReportSender();
        }
        return instance;
    }

    public void reportSimple(String reportId, String eventType, String interfaceSign,
                             String appName, String payType, String payStyle) {
        // Arguments are reordered for the factory: interfaceSign goes before appName, and
        // eventType after payType.
        Bundle bundle = ReportBundleFactory.createBasicBundle(reportId, interfaceSign, appName, payType,
                eventType, payStyle);
        ReportDispatcher.getInstance().dispatch(bundle, eventType, true);
    }

    public void reportWithExtras(final String reportId,
                                 final String eventType,
                                 final String interfaceSign,
                                 final String appName,
                                 final String payType,
                                 final String payStyle,
                                 final String transactionId,
                                 final String thirdPartyResultCode) {
        // The factory takes appName and payType before interfaceSign. Fields this variant lacks
        // are sent as empty strings, not null.
        Bundle bundle = ReportBundleFactory.createBundle(reportId, appName, payType, interfaceSign,
                eventType, payStyle, "", transactionId, thirdPartyResultCode, "", "", "");
        ReportDispatcher.getInstance().dispatch(bundle, eventType, false);
    }

    public void reportFull(String reportId,
                           String eventType,
                           String interfaceSign,
                           String appName,
                           String payType,
                           String payStyle,
                           String transactionId,
                           String cost,
                           String payTime,
                           String thirdPartyResultCode) {
        // Slots run reportId, appName, payType, interfaceSign, eventType, payStyle, then
        // transactionId. Cost and payTime fill slots ten and eleven, and thirdPartyResultCode
        // takes the last slot.
        Bundle bundle = ReportBundleFactory.createBundle(reportId, appName, payType, interfaceSign,
                eventType, payStyle, transactionId, "", "", cost, payTime,
                thirdPartyResultCode);
        ReportDispatcher.getInstance().dispatch(bundle, eventType, false);
    }

    public void reportLegacy(int protocolVersion, String eventType, String interfaceSign,
                             String payType, String payStyle, Long channelId, int amount,
                             int payRequestCount, String payTime) {
    }

}
