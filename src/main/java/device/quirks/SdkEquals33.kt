package device.quirks

/**
 * Exactly level 33; 32 and 34 give false, manufacturer ignored.
 */
private val SdkEquals33 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt == 33
}
