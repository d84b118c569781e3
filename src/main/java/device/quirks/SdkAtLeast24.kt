/*
 * Returns true for any manufacturer when the API level is 24 or higher, and API 23 fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkAtLeast24 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt >= 24
}
