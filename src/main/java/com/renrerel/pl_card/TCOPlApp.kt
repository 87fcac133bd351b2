/*
 * Application subclass whose startup only runs the platform's default initialization.
 */
package com.renrerel.pl_card

import android.app.Application

class TCOPlApp : Application() {
    override fun onCreate() {
        super.onCreate()
    }

}
