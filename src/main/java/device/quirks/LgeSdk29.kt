package device.quirks

/**
 * Manufacturer must be "LGE" in this exact case, and level exactly 29.
 */
private val LgeSdk29 = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "LGE" && deviceInfo.sdkInt == 29)
}
