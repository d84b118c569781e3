/*
 * Returns true for API 15 through 33 inclusive, reading sdkInt once into a local.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkFrom15To33 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    val sdkInt = deviceInfo.sdkInt
    return sdkInt in 15..33
}
