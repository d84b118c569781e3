package device.quirks

/**
 * Both ends included: 15..28 covers fourteen levels, manufacturer not checked.
 */
private val SdkFrom15To28 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt in 15..28
}
