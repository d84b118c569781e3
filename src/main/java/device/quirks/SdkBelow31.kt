/*
 * Returns true below API 31, so API 30 passes and API 31 fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkBelow31 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt < 31
}
