package device.quirks

/**
 * Exactly level 28 on any manufacturer; 27 and 29 give false.
 */
private val SdkEquals28 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt == 28
}
