package device.quirks

/**
 * True only for manufacturer exactly "samsung" (case-sensitive) with level 28, 29 or 30.
 */
private val SamsungSdk28To30 = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 28..30))
}
