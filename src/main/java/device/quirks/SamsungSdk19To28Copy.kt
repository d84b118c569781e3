/*
 * Runs the same inclusive check as SamsungSdk19To28: "samsung" on API 19 through 28.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk19To28Copy = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 19..28))
}
