/*
 * Returns true for API 16 through 24 inclusive, whatever the manufacturer.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkFrom16To24 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt in 16..24
}
