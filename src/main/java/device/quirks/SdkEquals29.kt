package device.quirks

/**
 * Exactly level 29 on any manufacturer; neighbouring levels give false.
 */
private val SdkEquals29 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt == 29
}
