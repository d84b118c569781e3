/*
 * Runs the same test as SamsungSdk19: lowercase "samsung" at exactly API 19.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk19Copy = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 19)
}
