/*
 * Returns true for API 14 through 22 inclusive, whatever the manufacturer.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkFrom14To22 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt in 14..22
}
