/*
 * Matches "LGE" devices on API 19 through 22, with both ends of the range included.
 */
package device.quirks

import shark.AndroidBuildMirror

private val LgeSdk19To22 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "LGE" && (deviceInfo.sdkInt in 19..22))
}
