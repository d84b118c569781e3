/*
 * Matches "samsung" devices at exactly API 24, so API 23 or 25 fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk24 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 24)
}
