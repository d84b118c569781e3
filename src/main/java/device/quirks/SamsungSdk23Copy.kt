/*
 * Runs the same check as SamsungSdk23: "samsung" at exactly API 23.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk23Copy = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 23)
}
