/*
 * Resolves ad network adapters by integer network id. Each adapter is created by reflection from a
 * registered class name on first request and cached for later calls. Id 0 uses its own field
 * instead of the sparse array, and the init block registers a class name only for id 0.
 */
package com.sy.adsdk.core

import android.util.SparseArray
import com.sy.adsdk.api.mediation.AdnAdapter

object AdapterRegistry {
    val adapterClassNames: SparseArray<String> = SparseArray()

    var adxAdapter: AdnAdapter? = null
    val adapters: SparseArray<AdnAdapter?> = SparseArray()

    init {
       adapterClassNames.put(0, "com.sy.adsdk.mediation.adx.adapter.SYMediationAdxAdapter")
    }

    fun getAdapter(adn: Int): AdnAdapter? {
        val t1 = System.currentTimeMillis()
        // Id 0 reads adxAdapter. Other ids read the sparse array, which yields null for an unknown
        // id.
        var adapter = if (adn == 0) adxAdapter else adapters.get(adn)
        if (adapter == null) {
            val clsName = adapterClassNames.get(adn)
            try {
                if (!clsName.isNullOrEmpty()) {
                    val clazz = Class.forName(clsName)
                    // The class must implement AdnAdapter and have a no-argument constructor, or
                    // no instance is made. Any reflection failure is logged and leaves the result
                    // null.
                    if (AdnAdapter::class.java.isAssignableFrom(clazz)) {
                        adapter = clazz.getDeclaredConstructor().newInstance() as AdnAdapter
                    }
                }
            } catch (t: Throwable) {
                Logger2.instance.logException(t)
                adapter = null
            }

            // A null result is never kept as a usable adapter, so a failed lookup repeats the
            // reflection on every later call for that id.
            if (adn == 0) {
                adxAdapter = adapter
            }
            else if (adapter != null) {
                adapters.put(adn, adapter)
            }
        }

        if (Logger2.enabled) {
            Logger2.instance.logMessage("getAdnAdapter adn=$adn, adapter=$adapter, cost=${System.currentTimeMillis() - t1}")
        }
        return adapter
    }
}
