/*
 * Matches "LGE" devices only at exactly API 21, so API 20 or 22 returns false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val LgeSdk21 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "LGE" && deviceInfo.sdkInt == 21)
}
