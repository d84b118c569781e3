/*
 * Returns true only at exactly API 28, whatever the manufacturer.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkEquals28 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt == 28
}
