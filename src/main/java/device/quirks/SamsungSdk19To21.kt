/*
 * Matches "samsung" devices on API 19, 20 or 21; API 22 returns false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk19To21 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 19..21))
}
