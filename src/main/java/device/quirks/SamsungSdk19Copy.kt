package device.quirks

/**
 * Only level 19 with manufacturer exactly "samsung"; "Samsung" gives false.
 */
private val SamsungSdk19Copy = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 19)
}
