/*
 * Returns true below API 21, so API 21 itself returns false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkBelow21 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt < 21
}
