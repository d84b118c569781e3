/*
 * Matches "samsung" devices at exactly API 23; every other level returns false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SamsungSdk23 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 23)
}
