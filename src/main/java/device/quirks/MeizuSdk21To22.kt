/*
 * Matches "Meizu" devices on API 21 or 22; "MEIZU" would fail because the comparison is
 * case-sensitive.
 */
package device.quirks

import shark.AndroidBuildMirror

private val MeizuSdk21To22 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "Meizu" && (deviceInfo.sdkInt in 21..22))
}
