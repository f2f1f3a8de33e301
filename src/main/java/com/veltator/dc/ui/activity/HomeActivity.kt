package com.veltator.dc.ui.activity

import android.os.Bundle
import com.veltator.dc.base.BaseActivity
import com.veltator.dc.constant.Config

/**
 * The wallet's home screen; while it lives, Config persists its settings.
 */
class HomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Config.onCreate(this)
    }

    override fun onDestroy() {
        Config.onDestroy()
        super.onDestroy()
    }
}
