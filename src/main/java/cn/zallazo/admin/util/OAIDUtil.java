package cn.zallazo.admin.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zallazo.admin.JZAdSdk;

import k.p_2;
import k.v0_2;

public class OAIDUtil {
    private static String TAG = OAIDUtil.class.getSimpleName() ;

    private static String oaid = "";
    private static String soaid = "";

    public static String getOaid(Context context) {
        String oaid = JZAdSdk.getInstance().getOAID() ;
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        } else {
            return soaid ;
        }
    }

    public static void requestOaid(Context context, @NonNull OaidCallback callback) {
        String oaid = JZAdSdk.getInstance().getOAID();
        if (!TextUtils.isEmpty(oaid)) {
            callback.onOaidGet();
        } else {
            p_2.c(context, new v0_2() {
                @Override
                public void a(String s) {
                    ALog.d("oaid....", s) ;
                    soaid = s;
                    callback.onOaidGet();
                }

                @Override
                public void b(Throwable th) {
                    ALog.e("oaid...",th.getMessage());
                    callback.onOaidGet();
                }
            });
        }
    }

    public interface OaidCallback {
        void onOaidGet();
    }
}
