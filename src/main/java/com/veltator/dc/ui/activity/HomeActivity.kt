package com.veltator.dc.ui.activity

import com.veltator.dc.base.BaseActivity

/**
 * Declares no members; all behaviour comes from BaseActivity.
 */
class HomeActivity : BaseActivity()
