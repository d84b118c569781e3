package device.quirks

/**
 * Inclusive bound: 19 matches, 20 does not; any manufacturer.
 */
private val SdkAtMost19 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt <= 19
}
