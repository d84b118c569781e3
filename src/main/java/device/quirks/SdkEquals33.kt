/*
 * Returns true only at exactly API 33, whatever the manufacturer.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkEquals33 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt == 33
}
