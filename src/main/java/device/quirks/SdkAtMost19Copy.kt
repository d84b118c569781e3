package device.quirks

/**
 * Inclusive bound: 19 and below true, manufacturer never read.
 */
private val SdkAtMost19Copy = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt <= 19
}
