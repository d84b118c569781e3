package device.quirks

/**
 * Only "samsung" at exactly level 24; 23 and 25 give false.
 */
private val SamsungSdk24 = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 24)
}
