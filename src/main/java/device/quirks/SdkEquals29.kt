/*
 * Returns true only at exactly API 29, whatever the manufacturer.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkEquals29 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt == 29
}
