/*
 * Matches "LGE" devices at exactly API 27; any other manufacturer or level returns false.
 */
package device.quirks

import shark.AndroidBuildMirror

private val LgeSdk27 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "LGE" && deviceInfo.sdkInt == 27)
}
