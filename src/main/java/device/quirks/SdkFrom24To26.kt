/*
 * Returns true for API 24, 25 or 26, so API 27 fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkFrom24To26 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt in 24..26
}
