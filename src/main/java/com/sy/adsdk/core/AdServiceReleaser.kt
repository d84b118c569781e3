/*
 * Clears and then releases every ad in ReleasableRegistry.registry each time it is invoked as a
 * no-argument function.
 */
package com.sy.adsdk.core

object AdServiceReleaser : () -> Unit {
    override fun invoke() {
        val entries = ReleasableRegistry.registry.entries
        for (entry in entries) {
            val ad = entry.value
            ad.clear()
            ad.release()
        }
    }
}
