/*
 * Loads classes from a plugin dex path, searching the plugin first and then the loader that loaded
 * PluginClassLoader itself. Its parent is the system class loader's parent, so app classes are not
 * reached through normal parent delegation, only through that fallback.
 */
package com.sy.adsdk.core

import dalvik.system.DexClassLoader
import java.net.URL
import java.util.Enumeration

class PluginClassLoader(dexPath: String, optimizedDirectory: String?, librarySearchPath: String?, hostLoader: ClassLoader)
    : DexClassLoader(dexPath, optimizedDirectory, librarySearchPath, ClassLoader.getSystemClassLoader().parent) {

    var hostClassLoader: ClassLoader? = PluginClassLoader::class.java.classLoader;

    @Throws(ClassNotFoundException::class)
    override fun findClass(name: String?): Class<*> {
        try {
            val cls = super.findClass(name)
            if (cls != null) return cls
        } catch (t: Throwable) {
            // Unable to find class in plugin, passing to host
        }
        // Reached when the plugin lacks the class or its lookup throws. A ClassNotFoundException
        // from the host loader propagates to the caller.
        return hostClassLoader!!.loadClass(name)
    }

    override fun findResource(name: String?): URL? {
        return super.findResource(name)
    }

    override fun findResources(name: String?): Enumeration<URL> {
        return super.findResources(name)
    }

    override fun getPackage(name: String?): Package? {
        return super.getPackage(name)
    }

}
