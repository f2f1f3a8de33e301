/*
 * Installs the database helper from onCreate, after the base Application has initialised.
 */
package com.veltator.dc

import android.app.Application

import com.veltator.dc.db.AppDataBaseHelper

abstract class BaseWalletApplication: Application() {
    override fun onCreate() {
        super.onCreate()
        AppDataBaseHelper.install(this)
    }
}
