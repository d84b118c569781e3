/*
 * Gathers device facts for reporting: storage and RAM sizes, CPU ABI and core count, language,
 * orientation, resolution and battery state. It also builds a bit mask of emulator, root and
 * debugger status. Emulator detection is most of the code. isEmulator runs five probes in a fixed
 * order (CPU info, QEMU files, QEMU properties, wider emulator file scans, Build fields) and stops
 * at the first one that reports true. The result is kept in a volatile field behind double-checked
 * locking, so the probes run at most once per process, and isRooted, getDeviceState and
 * getProximitySensorEnabled reuse it. Probes that touch files or processes catch their own
 * exceptions and treat a failure as a negative answer.
 */
package com.aliyun.emas.apm.util

import android.app.ActivityManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import java.io.File
import java.util.HashMap
import java.util.Locale

object DeviceUtils {
    /**
     * Stays null until the first isEmulator call finishes. It is volatile so that a value written
     * inside the synchronized block is seen by readers that skip the lock.
     */
    @Volatile
    private var emulatorCache: Boolean? = null

    /**
     * Keys are lowercase ABI names. getDeviceArchitecture returns 7 for any ABI not listed here.
     */
    private val abiCodes = HashMap<String, Int>().apply {
        put("armeabi", 5)
        put("armeabi-v7a", 6)
        put("arm64-v8a", 9)
        put("x86", 0)
        put("x86_64", 1)
    }

    /**
     * 设备文件特征列表
     */
    private val qemuDeviceFiles = listOf(
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace",
        "/system/bin/qemu-props",
        "/dev/socket/qemud",
        "/dev/qemu_pipe",
        "/dev/goldfish_pipe",
        "/dev/socket/genyd",
        "/dev/socket/baseband_genyd",

        // BlueStacks
        "/data/app/com.bluestacks.appmart",
        "/data/bluestacks.prop",
        "/data/app/com.bluestacks.settings",
        "/.bluestacks/",

        "/system/bin/nox-prop",
        "/system/lib/libnoxspeedup.so",
        "/system/fstab.nox",
        "/data/property/persist.nox.sdk",
        "/data/data/com.mumu.launcher",
        "/data/misc/mumu",
        "/data/data/com.android.settings.ldmnq",
        "/system/app/ldAppStore",
        "/system/app/ldAppStore",

        "/mnt/shared",
        "/mnt/windows",

        "/system/bin/androVM-prop",
        "/system/bin/microvirt-prop",

        // Android Emulator 官方特征文件
        "/init.goldfish.rc",
        "/sys/module/goldfish_audio",
        "/sys/module/goldfish_sync"
    )

    /**
     * QEMU属性名称
     */
    private val qemuPropNames = listOf(
        "init.svc.qemud",
        "init.svc.qemu-props",
        "qemu.sf.fake_camera",
        "ro.kernel.android.qemud",
        "ro.genymotion.version",
        "qemu.adb.secure"
    )

    /**
     * 模拟器硬件特征文件
     */
    private val emulatorHardwareFiles = listOf(
        // QEMU文件
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace",
        "/system/bin/qemu-props",
        "/dev/socket/qemud",
        "/dev/qemu_pipe",
        "/system/lib/lib/tinyalsa.generic.so",
        "/system/lib/lib/gps.goldfish.so",

        // Android模拟器(对标Ranchu)
        "/dev/ranchu_ipc",
        "/system/lib64/hw/gralloc.ranchu.so",
        "/system/lib64/hw/vulkan.ranchu.so",
        "/vendor/lib64/hw/gralloc.ranchu.so",
        "/vendor/lib/hw/audio.primary.ranchu.so",
        "/vendor/lib/hw/camera.ranchu.so",
        "/vendor/lib/hw/gatekeeper.ranchu.so",
        "/vendor/lib/hw/gps.ranchu.so",
        "/vendor/lib/hw/gralloc.ranchu.so",
        "/vendor/lib/hw/lights.ranchu.so",
        "/vendor/lib/hw/sensors.ranchu.so",

        // Genymotion模拟器文件
        "/dev/socket/genyd",
        "/dev/socket/baseband_genyd",
        "/system/lib/libgenyd.so",
        "/system/lib/libandroid_servers_genyd.so",

        // GoldFish模块
        "/system/lib/hw/gps.goldfish.so",
        "/system/lib/hw/sensors.goldfish.so",
        "/system/lib/hw/camera.goldfish.so",
        "/system/lib/hw/gralloc.goldfish.so",
        "/system/lib/hw/audio.primary.goldfish.so",
        "/system/lib/hw/lights.goldfish.so"
    )

    /**
     * VirtualBox特征文件
     */
    private val vboxFiles = listOf(
        "/dev/vboxguest",
        "/dev/vboxuser",
        "/dev/virtualbox/",
        "/system/lib/vboxguest.ko",
        "/system/lib/vboxsf.ko"
    )

    /**
     * 其他模拟器特征文件
     */
    val OTHER_EMULATOR_FILES: List<String> = listOf(
        "/system/bin/androVM-prop",
        "/system/bin/microvirt-prop",
        "/system/lib/libdroid4x.so",
        "/system/lib/libdroid4x_codec.so",
        "/system/lib/libldutils_nox.so"       // NOX模拟器
    )

    /**
     * 检测QEMU设备文件
     */
    private fun hasQemuDeviceFile(): Boolean {
        // Returns on the first path that exists. A path whose check throws is skipped and does not
        // end the scan.
        for (device in qemuDeviceFiles) {
            try {
                if (File(device).exists()) {
                    return true
                }
            } catch (e: Exception) {
                continue
            }
        }
        return false
    }

    /**
     * 检测模拟器特有CPU特征
     */
    private fun hasEmulatorCpu(): Boolean {
        return try {
            // Any exception from reading /proc/cpuinfo makes this whole probe report false.
            val archs = Build.SUPPORTED_ABIS
            val cpuinfo = File("/proc/cpuinfo").readText().lowercase()
            // An x86 ABI alone is enough here: a device listing x86_64 returns true whatever
            // cpuinfo says.
            val isX86 = archs.any { it.contains("x86") }
            // The file was lowercased, so every keyword is lowercase. The last two strings include
            // the tab before the colon to match the cpuinfo field layout and look for zero
            // implementer and part values.
            val hasEmulatorCpu = cpuinfo.contains("intel") ||
                    cpuinfo.contains("amd") ||
                    cpuinfo.contains("qemu") ||
                    cpuinfo.contains("virtual") ||
                    cpuinfo.contains("goldfish") ||
                    cpuinfo.contains("ranchu") ||
                    cpuinfo.contains("cpu implementer\t: 0x00") ||
                    cpuinfo.contains("cpu part\t: 0x000")
            isX86 || hasEmulatorCpu
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检测模拟器特征属性
     */
    private fun hasEmulatorBuildProps(): Boolean {
        // && binds tighter than ||, so BRAND and DEVICE must both start with generic, while any
        // other single clause is enough. These checks are case-sensitive, so a MODEL of "emulator"
        // in lowercase does not match the Emulator clause.
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("vbox") ||
                Build.FINGERPRINT.startsWith("test-keys") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.FINGERPRINT.contains("sdk_gphone") ||
                Build.FINGERPRINT.contains("emulator") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.HARDWARE.contains("goldfish") ||
                Build.HARDWARE.contains("ranchu") ||
                Build.HARDWARE.contains("vbox") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                Build.PRODUCT.contains("sdk_google") ||
                Build.PRODUCT.contains("google_sdk") ||
                Build.PRODUCT.contains("sdk") ||
                Build.PRODUCT.contains("sdk_x86") ||
                Build.PRODUCT.contains("vbox86p") ||
                Build.PRODUCT.contains("emulator") ||
                Build.PRODUCT.contains("simulator")
    }

    /**
     * 检测各类模拟器特征文件
     */
    private fun hasEmulatorFiles(): Boolean {

        // 检测模拟器硬件特征文件
        val allEmulatorFiles = emulatorHardwareFiles + vboxFiles + OTHER_EMULATOR_FILES
        // The three lists are joined into one. The first existing path returns true, and a check
        // that throws only skips that path.
        for (file in allEmulatorFiles) {
            try {
                if (File(file).exists()) {
                    return true
                }
            } catch (e: Exception) {
                continue
            }
        }

        // 检测/proc目录和build.prop中的模拟器特征，出错时直接判定为否
        try {
            // Each /proc entry name and its canonical path are checked case-insensitively for the
            // four keywords. If listFiles returns null, the == true test is false.
            val procDir = File("/proc")
            if (procDir.listFiles()?.any { file ->
                    containsAnyKeyword(file.name, listOf("qemu", "goldfish", "ranchu", "vbox"), true) ||
                            containsAnyKeyword(file.canonicalPath, listOf("qemu", "goldfish", "ranchu", "vbox"), true)
                } == true
            ) {
                return true
            }
            val buildProp = File("/system/build.prop")
            if (buildProp.exists() && buildProp.canRead()) {
                // use closes the reader even when any() stops early on the first matching line.
                val found = buildProp.bufferedReader().use { reader ->
                    reader.lineSequence().any { line ->
                        containsAnyKeyword(line, listOf("goldfish", "ranchu", "sdk_gphone", "android_sdk", "sdk_phone", "sdk_x86", "sdk_x86_64"), true)
                    }
                }
                if (found) {
                    return true
                }
            }
        } catch (e: Exception) {
            // An exception from the /proc scan or the build.prop read returns false at once, so
            // the hw directory scan below is not reached.
            return false
        }

        return try {
            // Last step: any file in these hw library directories whose name contains a keyword
            // counts. A directory for which listFiles returns null is treated as having no match.
            val hwDirs = listOf("/vendor/lib/hw", "/vendor/lib64/hw", "/system/lib/hw", "/system/lib64/hw")
            hwDirs.any { dir ->
                File(dir).listFiles()?.any { file ->
                    containsAnyKeyword(file.name, listOf("ranchu", "goldfish", "emu", "qemu"), true)
                } == true
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检测QEMU相关属性
     */
    private fun hasQemuProperties(): Boolean {
        // Any property that comes back non-empty marks an emulator. A null or empty value is
        // treated as unset.
        for (propName in qemuPropNames) {
            try {
                val value = getSystemProperty(propName)
                if (!value.isNullOrEmpty()) {
                    return true
                }
            } catch (e: Exception) {
                continue
            }
        }

        return false
    }

    /**
     * 尝试通过命令行获取系统属性
     */
    private fun getSystemProperty(name: String): String? {
        // Three sources are tried in order: running getprop, then System.getProperty, then
        // reflective SystemProperties.get. A later source runs only if the earlier one throws, not
        // when it returns null.
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec("getprop $name")
            process.inputStream.bufferedReader().use { reader ->
                reader.readLine()
            }
        } catch (e: Exception) {
            try {
                System.getProperty(name)
            } catch (e2: Exception) {
                try {
                    val clazz = Class.forName("android.os.SystemProperties")
                    (clazz.getMethod("get", String::class.java).invoke(null, name) as? String)
                } catch (e3: Exception) {
                    null
                }
            }
        } finally {
            // finally runs after whichever branch produced the result and destroys the getprop
            // process if one was started.
            process?.destroy()
        }
    }

    private fun containsAnyKeyword(value: String, keywords: List<String>, ignoreCase: Boolean): Boolean {
        return keywords.any { keyword ->
            value.contains(keyword, ignoreCase = ignoreCase)
        }
    }

    /**
     * Total size of the data partition is block count times block size. For example, 1,000,000
     * blocks of 4096 bytes gives 4,096,000,000. The count is widened to Long before multiplying.
     */
    fun calculateDiskSpaceInBytes(): Long {
        val statFs = StatFs(Environment.getDataDirectory().path)
        return statFs.blockCount.toLong() * statFs.blockSize
    }

    fun calculateFreeRamInBytes(context: Context): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    fun calculateTotalRamInBytes(context: Context): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem
    }

    /**
     * Used space is total bytes minus available bytes. For example, 1000 blocks with 250 available
     * and a 4096-byte block size gives 4,096,000 - 1,024,000 = 3,072,000.
     */
    fun calculateUsedDiskSpaceInBytes(path: String?): Long {
        val statFs = StatFs(path)
        val blockSize: Long = statFs.blockSize.toLong()
        return statFs.blockCount * blockSize - blockSize * statFs.availableBlocks
    }

    /**
     * Each side queries ActivityManager separately, and a non-positive difference is reported as
     * 0.
     */
    fun calculateUsedRamBytes(context: Context): Long {
        val usedRam = calculateTotalRamInBytes(context) -
                calculateFreeRamInBytes(context)
        return if (usedRam > 0) {
            usedRam
        } else {
            0
        }
    }

    fun getBatteryState(context: Context): BatteryState {
        return BatteryState.get(context)
    }

    /**
     * Build.CPU_ABI is lowercased with Locale.US and looked up in abiCodes. An empty or unlisted
     * ABI gives 7: x86 gives 0, and mips gives 7.
     */
    fun getDeviceArchitecture(): Int {
        val cpuAbi = Build.CPU_ABI
        if (TextUtils.isEmpty(cpuAbi)) {
            return 7
        } else {
            val abiCode = abiCodes[cpuAbi.lowercase(Locale.US)]
            return abiCode ?: 7
        }
    }

    fun getDeviceCores(): Int {
        return Runtime.getRuntime().availableProcessors()
    }

    /**
     * The mask uses 1 for emulator, 2 for rooted and 4 for debugger. An emulator with a debugger
     * attached gives 1 | 4 = 5. isRooted calls isEmulator again but gets the cached result.
     */
    fun getDeviceState(context: Context): Int {
        var status = 0
        if (isEmulator(context)) {
            status = status or 1
        }
        if (isRooted(context)) {
            status = status or 2
        }
        if (isDebuggerAttached()) {
            status = status or 4
        }
        return status
    }

    /**
     * Same product as calculateDiskSpaceInBytes but using the Long getters, and it returns 0 on
     * any exception.
     */
    fun getDiskSpace(): Long {
        return try {
            val statFs = StatFs(Environment.getDataDirectory().path)
            statFs.blockCountLong * statFs.blockSizeLong
        } catch (e: Exception) {
            0
        }
    }

    fun getLanguage(): String {
        return try {
            Locale.getDefault().language
        } catch (e: Exception) {
            ""
        }
    }

    fun getOrientation(context: Context): Int {
        return context.resources.configuration.orientation
    }

    /**
     * On an emulator this returns false whatever SensorManager reports. Otherwise it is true when
     * a default proximity sensor exists.
     */
    fun getProximitySensorEnabled(context: Context): Boolean {
        return if (isEmulator(context)) {
            false
        } else {
            (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).getDefaultSensor(
                Sensor.TYPE_PROXIMITY
            ) != null
        }
    }

    fun getResolution(context: Context): String {
        return try {
            val displayMetrics = context.resources.displayMetrics
            var width = displayMetrics.widthPixels
            var height = displayMetrics.heightPixels
            // Three XORs swap the values so width is the shorter side, then height*width is
            // printed. A 2400x1080 landscape screen and a 1080x2400 portrait screen both give
            // "2400*1080".
            if (width > height) {
                width = width xor height
                height = width xor height
                width = width xor height
            }
            "$height*$width"
        } catch (e: Exception) {
            ""
        }
    }

    fun isDebuggerAttached(): Boolean {
        // True both when a debugger is connected and while the app is still waiting for one to
        // attach.
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger()
    }

    fun isEmulator(context: Context): Boolean {
        // The first read avoids the lock once a value is cached. The second read, inside
        // synchronized, stops two threads from both running the probes.
        return emulatorCache ?: synchronized(this) {
            emulatorCache ?: run {
                // || stops at the first probe that returns true, so once one matches, the later
                // probes are skipped, including the getprop processes.
                val result = hasEmulatorCpu() ||
                        hasQemuDeviceFile() ||
                        hasQemuProperties() ||
                        hasEmulatorFiles() ||
                        hasEmulatorBuildProps()

                // The value is never cleared afterwards, so it holds for the rest of the process.
                emulatorCache = result
                result
            }
        }
    }

    fun isRooted(context: Context): Boolean {
        val isEmulator: Boolean = isEmulator(context)
        val buildTags: String? = Build.TAGS
        // test-keys in TAGS counts as root only on a non-emulator. Superuser.apk counts on any
        // device, and su in /system/xbin again counts only on a non-emulator.
        if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
            return true
        }
        if (File("/system/app/Superuser.apk").exists()) {
            return true
        }
        return !isEmulator && File("/system/xbin/su").exists()
    }
}
