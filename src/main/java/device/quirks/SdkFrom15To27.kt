package device.quirks

/**
 * Upper bound 27 is included, so level 28 already gives false.
 */
private val SdkFrom15To27 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt in 15..27
}
