/*
 * Inherits everything from BaseTokenUI and declares no members of its own.
 */
package com.veltator.dc.bean

class SelectTokenUI : BaseTokenUI()
