package device.quirks

/**
 * Level 19 with manufacturer exactly "samsung"; nothing else matches.
 */
private val SamsungSdk19Copy3 = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 19)
}
