package device.quirks

/**
 * Inclusive 16..24: nine levels match; 15 and 25 give false.
 */
private val SdkFrom16To24 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt in 16..24
}
