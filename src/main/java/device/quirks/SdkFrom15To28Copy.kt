package device.quirks

/**
 * Inclusive 15..28; reading into a local does not change the result.
 */
private val SdkFrom15To28Copy = fun(deviceInfo: DeviceInfo2): Boolean {
    val sdkInt = deviceInfo.sdkInt
    return sdkInt in 15..28
}
