package device.quirks

/**
 * "samsung" in exact case at level 22 only; 21 and 23 fail.
 */
private val SamsungSdk22 = fun(deviceInfo: DeviceInfo2): Boolean {
    return (deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 22)
}
