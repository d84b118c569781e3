/*
 * Registers the lag feature with the component container using two components. The first supplies
 * CrashAnalysisLagComponent, built from the required Context and SettingProvider; the second
 * reports this library's name and version.
 */
package com.aliyun.emas.apm.crash.lag

import android.content.Context

import com.aliyun.emas.apm.components.Component
import com.aliyun.emas.apm.components.ComponentContainer
import com.aliyun.emas.apm.components.ComponentRegistrar
import com.aliyun.emas.apm.components.Dependency
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagComponent
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent
import com.aliyun.emas.apm.settings.SettingProvider

class CrashAnalysisLagRegistrar:ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
            listOf(
                Component.builder(CrashAnalysisLagComponent::class.java)
                        .name(LIBRARY_NAME)
                        .add(Dependency.required(Context::class.java))
                        .add(Dependency.required(SettingProvider::class.java))
                        .factory(Companion::createComponent)
                        .build(),
                LibraryVersionComponent.create(LIBRARY_NAME, LIBRARY_VERSION))

    companion object {

        private const val LIBRARY_NAME = "ApmCrashAnalysisLag"

        private const val LIBRARY_VERSION = "1.2.0"

        // The container runs this factory. It can fetch both values because they are declared as
        // required dependencies above. It returns a LagMonitorComponent, whose constructor may
        // start monitoring at once.
        fun createComponent(container: ComponentContainer): CrashAnalysisLagComponent {
            return LagMonitorComponent.create(
                container.get(Context::class.java),
                container.get(SettingProvider::class.java)
            )
        }
    }
}
