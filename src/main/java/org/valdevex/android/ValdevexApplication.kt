/*
 * Builds the single AppContainer in onCreate; reading container before that throws, because it is
 * lateinit.
 */
package org.valdevex.android

import android.app.Application

import org.valdevex.android.data.AppContainer

class ValdevexApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
