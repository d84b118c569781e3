package device.quirks

/**
 * Strict bound: 31 gives false, 30 and below give true.
 */
private val SdkBelow31 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt < 31
}
