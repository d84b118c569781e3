/*
 * Matches "samsung" devices on API 28, 29 or 30; API 31 returns false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk28To30 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 28..30))
}
