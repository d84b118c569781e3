/*
 * Runs the same inclusive 15 to 28 test as SdkFrom15To28, but reads sdkInt into a local first.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkFrom15To28Copy = fun(deviceInfo: AndroidBuildMirror): Boolean {
    val sdkInt = deviceInfo.sdkInt
    return sdkInt in 15..28
}
