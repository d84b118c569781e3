/*
 * Matches "HUAWEI" devices on API 23 through 28 inclusive, and the manufacturer comparison is
 * case-sensitive.
 */
package device.quirks

import shark.AndroidBuildMirror

private val HuaweiSdk23To28 = fun(deviceInfo: AndroidBuildMirror): Boolean {
    return (deviceInfo.manufacturer == "HUAWEI" && (deviceInfo.sdkInt in 23..28))
}
