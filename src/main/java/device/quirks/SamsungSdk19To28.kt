/*
 * Matches "samsung" devices on API 19 through 28; API 18 and API 29 both fail.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk19To28 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 19..28))
}
