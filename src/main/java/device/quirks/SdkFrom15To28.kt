/*
 * Returns true for API 15 through 28 inclusive, so API 14 and API 29 fail.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkFrom15To28 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt in 15..28
}
