/*
 * Returns true below API 24, so API 24 itself returns false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkBelow24 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt < 24
}
