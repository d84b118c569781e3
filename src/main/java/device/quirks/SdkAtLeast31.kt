/*
 * Returns true for any manufacturer at API 31 or above, so API 30 fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkAtLeast31 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt >= 31
}
