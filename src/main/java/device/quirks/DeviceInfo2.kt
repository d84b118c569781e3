package device.quirks

/**
 * The device facts the predicates of this package test (manufacturer, sdkInt): the build values
 * Shark reads from a heap dump.
 */
typealias DeviceInfo2 = shark.AndroidBuildMirror
