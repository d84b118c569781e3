/*
 * When its detail is opened, registers the ad with the shared DownloadManager and launches
 * AdxPlgDownloadDetailDialog in a new task, passing the registration id and optional click info as
 * extras. The download id links the steps: the previous registration is dropped before each new
 * one and again on detach. The manager's callback for that id forwards to the plain click
 * listener, so an action in the dialog reaches the host as a view click.
 */
package biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.dialog.AdxPlgDownloadDetailDialog;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.KeepView;
import biz.dalrilor.adn.core.AdClickInfo;
import biz.dalrilor.adn.core.AdComplianceView;
import biz.dalrilor.adn.core.AdLog;
import biz.dalrilor.adn.core.DownloadManager;
import biz.dalrilor.adn.core.RewardConfig;
import biz.dalrilor.adn.core.ValueCallback2;
import biz.dalrilor.adn.core.ViewClickCallback;

public class AdxPlgComplianceView extends AdComplianceView implements KeepView {


    public RewardConfig adsBean;
    public View.OnClickListener clickListener;
    public ValueCallback2<AdClickInfo> clickInfoSupplier;
    /**
     * 0 until openDetail registers; detach unregisters whatever value is current, including 0.
     */
    public int downloadId = 0;


    public AdxPlgComplianceView(Context context) {
        super(context, null);
    }


    public AdxPlgComplianceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    public AdxPlgComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.instance.unregister(downloadId);
    }


    @Override
    public void openDetail() {

        // The superclass behaviour runs first, even when no ad config is set.
        super.openDetail();

        RewardConfig adsBean = this.adsBean;
        if (adsBean != null) {


            Intent intent = new Intent(getContext(), AdxPlgDownloadDetailDialog.class);
            DownloadManager instance = DownloadManager.instance;
            // Unregistering first keeps this view at one registration: opening the detail twice
            // frees the first id before taking the second.
            instance.unregister(downloadId);
            downloadId = instance.registerDownload(adsBean);
            intent.putExtra("get_info_key", downloadId);
            // getContext need not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AdClickInfo adClickInfo = null;
            ValueCallback2<AdClickInfo> clickInfoSupplier = this.clickInfoSupplier;
            if (clickInfoSupplier != null) {
                // The supplier is called with a null argument; a null result leaves the extra out.
                adClickInfo = clickInfoSupplier.apply(null);
            }
            AdLog.log("adClickInfo classloader=" + (adClickInfo != null ? adClickInfo.getClass().getClassLoader() : "null"));
            if (adClickInfo != null) {
                intent.putExtra("click_info", adClickInfo.toParcelable());
            }


            DownloadManager downloadManagerEx = instance;


            // The confirmed flag and action type are ignored; any callback for this id triggers
            // the click listener.
            downloadManagerEx.bindCallback(downloadId, new ViewClickCallback() {
                @Override
                public void onCallback(View view, Boolean confirmed, int actionType) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            });


            getContext().startActivity(intent);
        }
    }
}
