package device.quirks

/**
 * Inclusive range: 28 and 29 match, 30 does not; manufacturer exactly "samsung".
 */
private val SamsungSdk28To29 = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 28..29))
}
