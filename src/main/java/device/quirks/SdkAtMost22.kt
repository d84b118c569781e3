/*
 * Returns true at API 22 or lower and ignores the manufacturer; API 23 fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkAtMost22 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt <= 22
}
