/*
 * Matches lowercase "samsung" devices at exactly API 19, so "Samsung" with a capital letter fails.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk19 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 19)
}
