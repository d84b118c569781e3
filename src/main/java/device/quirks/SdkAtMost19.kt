/*
 * Returns true at API 19 or lower, regardless of manufacturer.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkAtMost19 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt <= 19
}
