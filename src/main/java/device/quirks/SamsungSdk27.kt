/*
 * Matches "samsung" devices at exactly API 27, so API 26 or 28 fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk27 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 27)
}
