/*
 * Runs the same at-most-19 check as SdkAtMost19, so API 20 returns false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkAtMost19Copy = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt <= 19
}
