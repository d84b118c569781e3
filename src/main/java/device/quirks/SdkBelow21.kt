package device.quirks

/**
 * Strict bound: level 21 gives false, 20 and below give true.
 */
private val SdkBelow21 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt < 21
}
