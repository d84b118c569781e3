package device.quirks

/**
 * Strict bound: 24 itself gives false, 23 and below match.
 */
private val SdkBelow24 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt < 24
}
