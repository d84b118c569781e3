package device.quirks

/**
 * Inclusive upper bound: 22 matches, 23 does not; manufacturer is never read.
 */
private val SdkAtMost22 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt <= 22
}
