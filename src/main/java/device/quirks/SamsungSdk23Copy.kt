package device.quirks

/**
 * Exact "samsung" at level 23; any other casing of manufacturer fails.
 */
private val SamsungSdk23Copy = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 23)
}
