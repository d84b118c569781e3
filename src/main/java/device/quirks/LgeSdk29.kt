/*
 * Matches "LGE" devices at exactly API 29; the manufacturer string must match exactly, including
 * case.
 */
package device.quirks

import shark.AndroidBuildMirror

private val LgeSdk29 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "LGE" && deviceInfo.sdkInt == 29)
}
