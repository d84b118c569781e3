/*
 * Matches "samsung" devices on API 28 or 29 only.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk28To29 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 28..29))
}
