/*
 * Returns true for API 15 through 27 inclusive, so API 28 fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkFrom15To27 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt in 15..27
}
