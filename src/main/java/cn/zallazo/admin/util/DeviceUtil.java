package cn.zallazo.admin.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import cn.zallazo.admin.JZAdSdk;
import cn.zallazo.admin.ad.listener.DeviceParamsController;
import cn.zallazo.admin.base.ad.NativeHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DeviceUtil {
    static ReentrantReadWriteLock sRwLock = new ReentrantReadWriteLock();
    private static String mAndroidId = "";
    private static String mImei = "";
    private static String mImsi = "";
    private static String mSsid = "";
    private static int mOprator = 0;
    private static String defaultUAStr = "";
    private static String sysBootMark = "";
    private static String updateMark = "";
    private static String sMcid = "" ;
    private static String invalidOaid = "00000000";

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            if (!TextUtils.isEmpty(mAndroidId)) {
                return mAndroidId;
            } else {
                String androidId = "";
                DeviceParamsController controller = JZAdSdk.getInstance().getDeviceController();
                if (null != controller && !controller.isCanUsePhoneState()) {
                    androidId = controller.getAndroidId();
                    if (!TextUtils.isEmpty(androidId)) {
                        mAndroidId = androidId;
                        return mAndroidId;
                    }
                }
                mAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                return mAndroidId;
            }
        } catch (Throwable th) {
            return null;
        }
    }

    public static long getBootTime() {
        try {
            return SystemClock.elapsedRealtime() / 1000;
        } catch (Throwable e) {
            return 0L;
        }
    }

    public static String getDefaultUAString(Context context) {
        try {
            if (TextUtils.isEmpty(defaultUAStr)) {
                defaultUAStr = WebSettings.getDefaultUserAgent(context);
                if (!TextUtils.isEmpty(defaultUAStr)) {
                    String pkgName = PackageUtil.getPackageName(context);
                    if (!TextUtils.isEmpty(pkgName) && defaultUAStr.contains(pkgName)) {
                        defaultUAStr = defaultUAStr.replaceAll(pkgName, "");
                    }
                }
            }
        } catch (Throwable th) {
            defaultUAStr = "";
        }
        return defaultUAStr;
    }

    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {
        try {
            DeviceParamsController controller = JZAdSdk.getInstance().getDeviceController();
            if (null != controller && !controller.isCanUsePhoneState()) {
                return controller.getImei();
            }
            if (!TextUtils.isEmpty(mImei)) {
                return mImei;
            }

            String imei = null;
            if (Build.VERSION.SDK_INT < 29 && PermissionUtil.check(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager mTelecomManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelecomManager != null) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            imei = mTelecomManager.getImei();
                        } catch (Throwable e) {
                        }
                    }
                    if (TextUtils.isEmpty(imei)) {
                        try {
                            imei = mTelecomManager.getDeviceId();
                        } catch (Throwable th) {
                        }
                    }
                    mImei = imei;
                    ALog.d("IMEI......." + mImei);
                    return mImei;
                }
            }
            return null;
        } catch (Throwable th2) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission"})
    public static String getImsi(Context pContext) {
        try {
            if (null !=  JZAdSdk.getInstance().getDeviceController() && !JZAdSdk.getInstance().getDeviceController().isCanUsePhoneState()) {
                return JZAdSdk.getInstance().getDeviceController().getImsi();
            }
            if (!TextUtils.isEmpty(mImsi)) {
                return mImsi;
            }

            if (PermissionUtil.check(pContext, Manifest.permission.READ_PHONE_STATE)) {
                mImsi = ((TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                return mImsi;
            }
        } catch (Throwable th) {
        }
        return "";
    }

    /**
     * McId：优先使用 Oaid 的 MD5 值（32 位字符串），
     * 其次读取本地缓存文件，最后使用 AndroidId 的 MD5 值。
     */
    public static String getMcid(Context context) {
        try {
            if (!TextUtils.isEmpty(sMcid)) {
                return sMcid;
            }
            String oaid = OAIDUtil.getOaid(context);
            if (!TextUtils.isEmpty(oaid) && !oaid.contains(invalidOaid)) {
                sMcid = MD5Util.getMDStr(oaid);
                return sMcid;
            }
            sMcid = readMcidFile();
            if (!TextUtils.isEmpty(sMcid)) {
                return sMcid;
            }
            String androidId = DeviceUtil.getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                sMcid = MD5Util.getMDStr(androidId);
                return sMcid;
            }
        } catch (Throwable e) {
        }
        return "";
    }

    //运营商 0:SIM卡不可用 1:移动	2:电信	3:联通 255:未知
    public static int getOperator() {
        try {
            if (mOprator > 0) {
                return mOprator;
            }
            TelephonyManager tm = (TelephonyManager) JZAdSdk.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSimOperator();
            if (tm.getSimState() != 5) {
                return 0;
            }
            if ("46000".equals(imsi) || "46002".equals(imsi) || "46004".equals(imsi) || "46007".equals(imsi)) {
                mOprator = 1;
            } else if ("46003".equals(imsi) || "46005".equals(imsi) || "46011".equals(imsi)) {
                mOprator = 2;
            } else if ("46001".equals(imsi) || "46006".equals(imsi) || "46009".equals(imsi)) {
                mOprator = 3;
            } else {
                mOprator = 255;
            }
        } catch (Throwable th) {
        }
        return mOprator;
    }

    public static long getOsUpdateTime() {
        try {
            return Build.TIME / 1000;
        } catch (Throwable e) {
            return 0L;
        }
    }

    public static String getReqId(Context context) {
        try {
            String mcid = getMcid(context);
            String tid = String.valueOf(System.currentTimeMillis()) + String.valueOf(Process.myPid());
            String md5 = MD5Util.getMDStr(mcid + tid);
            return md5.toLowerCase();
        } catch (Throwable th) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission"})
    public static String getSsid() {
        try {
            if (!TextUtils.isEmpty(mSsid)) {
                return mSsid;
            }
            Context context = JZAdSdk.getInstance().getContext();
            if (Build.VERSION.SDK_INT >= 26) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                    return "";
                }
                String ssid = info.getExtraInfo().replaceAll("\"", "");
                mSsid = ssid;
                return ssid;
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ssid2 = "";
            if (wm != null) {
                ssid2 = wm.getConnectionInfo().getSSID().replaceAll("\"", "");
            }
            if (!TextUtils.isEmpty(ssid2)) {
                mSsid = ssid2;
                return mSsid;
            }
        } catch (Throwable e2) {
        }
        return "";
    }

    public static String getSysBootMark() {
        try {
            if (!TextUtils.isEmpty(sysBootMark) || Build.VERSION.SDK_INT <= 26 || isXiaomiOrRedmi()) {
                return sysBootMark;
            }
            String mark = NativeHelper.getSysBootMark();
            sysBootMark = mark;
            return mark;
        } catch (Throwable th) {
            return sysBootMark;
        }
    }

    public static String getUpdateMark() {
        try {
            if (TextUtils.isEmpty(updateMark)) {
                String mark = NativeHelper.getSysUpdateMark();
                updateMark = mark;
                return mark;
            }
            return updateMark;
        } catch (Throwable th) {
            return updateMark;
        }
    }

    public static boolean isXiaomiOrRedmi() {
        String brand = Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return brand.contains("xiaomi") || brand.contains("redmi") || manufacturer.contains("xiaomi") || manufacturer.contains("redmi");
    }

    private static String readMcidFile() {
        try {
            int result = ContextCompat.checkSelfPermission(JZAdSdk.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

            if (result != PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= 29) {
                return "";
            }

            File mcFile = new File("/sdcard/Download/RCAD/mc_temp");
            if (mcFile.exists()) {
                try {
                    sRwLock.readLock().lock();
                    return FileInfoUtils.readFile(mcFile);
                } finally {
                    sRwLock.readLock().unlock();
                }
            }

            String androidId = getAndroidId( JZAdSdk.getInstance().getContext());
            String mdAndroidId = "";
            if (TextUtils.isEmpty(androidId)) {
                mdAndroidId = MD5Util.getMDStr(System.currentTimeMillis() + "");
            } else {
                mdAndroidId = MD5Util.getMDStr(androidId);
            }
            try {
                mcFile.getParentFile().mkdirs();
                sRwLock.writeLock().lock();
                writeMcid(mcFile, mdAndroidId);
            } finally {
                sRwLock.writeLock().unlock();
            }

            return mdAndroidId;

        } catch (Throwable th) {

        }
        return "";
    }

    private static void writeMcid(File mcFile, String mcidStr) {
        try {
            FileInfoUtils.writeFile(mcFile, mcidStr);
        } catch (Throwable th) {
        }
    }
}
