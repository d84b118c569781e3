package device.quirks

/**
 * Only level 22, regardless of manufacturer; 21 and 23 give false.
 */
private val SdkEquals22 = fun(deviceInfo: DeviceInfo2): Boolean {
    return deviceInfo.sdkInt == 22
}
