package device.quirks

/**
 * Exact "samsung" at level 19 only; any other casing of manufacturer fails.
 */
private val SamsungSdk19Copy2 = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 19)
}
