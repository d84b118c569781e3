/*
 * Matches "samsung" devices at exactly API 22, using a case-sensitive manufacturer check.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk22 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 22)
}
