package device.quirks

/**
 * Exact "samsung" at level 23 only; "Samsung" or 24 give false.
 */
private val SamsungSdk23 = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 23)
}
