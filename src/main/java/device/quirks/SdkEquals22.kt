/*
 * Returns true only at exactly API 22, whatever the manufacturer.
 */
package device.quirks

import shark.AndroidBuildMirror

private val SdkEquals22 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return deviceInfo.sdkInt == 22
}
