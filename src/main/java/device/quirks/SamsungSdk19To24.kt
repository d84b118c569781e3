/*
 * Matches "samsung" devices on API 19 through 24, with both ends of the range included.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk19To24 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 19..24))
}
