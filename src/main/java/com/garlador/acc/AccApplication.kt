/*
 * Passes the application to AppManager.init as the process starts, before any activity is created.
 */
package com.garlador.acc

import android.app.Application
import com.garlador.acc.manager.AppManager

class AccApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppManager.init(this)
    }
}
