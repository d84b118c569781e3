package device.quirks

/**
 * Level 31 and everything above match; no upper limit, any manufacturer.
 */
private val SdkAtLeast31 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt >= 31
}
