package device.quirks

/**
 * Open-ended: level 24 and every level above match, whatever the manufacturer.
 */
private val SdkAtLeast24 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt >= 24
}
