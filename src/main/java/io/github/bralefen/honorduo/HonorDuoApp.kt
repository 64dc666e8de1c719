package io.github.bralefen.honorduo

import android.app.Application
import io.github.bralefen.honorduo.ui.SettingsRepository
import io.github.libxposed.service.XposedService
import io.github.libxposed.service.XposedServiceHelper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Binds the framework's service: [xposedService] is what SettingsRepository pushes through, and
 * each service listener hears true when it binds and false when it goes.
 */
class HonorDuoApp : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        // One registration per process, even when the Application is created again (as under test).
        if (!registered) {
            registered = true
            XposedServiceHelper.registerListener(serviceListener)
        }
    }

    companion object {
        @Volatile
        var xposedService: XposedService? = null
            private set

        @Volatile
        private var app: HonorDuoApp? = null
        private var registered = false
        private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

        private val serviceListener = object : XposedServiceHelper.OnServiceListener {
            override fun onServiceBind(service: XposedService) {
                xposedService = service
                // The settings written while no framework was bound reach it now.
                app?.let { SettingsRepository(it).syncAllToFramework() }
                listeners.forEach { it(true) }
            }

            override fun onServiceDied(service: XposedService) {
                if (xposedService === service) xposedService = null
                listeners.forEach { it(false) }
            }
        }

        fun addServiceListener(listener: (Boolean) -> Unit) {
            listeners += listener
        }

        fun removeServiceListener(listener: (Boolean) -> Unit) {
            listeners -= listener
        }
    }
}
