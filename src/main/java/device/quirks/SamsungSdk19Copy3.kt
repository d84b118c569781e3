/*
 * Runs the same test as SamsungSdk19: lowercase "samsung" at exactly API 19, with any other
 * manufacturer returning false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk19Copy3 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 19)
}
