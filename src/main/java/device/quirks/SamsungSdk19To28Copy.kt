package device.quirks

/**
 * Bounds 19..28 inclusive; manufacturer must equal "samsung" case-sensitively.
 */
private val SamsungSdk19To28Copy = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && (deviceInfo.sdkInt in 19..28))
}
