/*
 * Adds nothing to BaseTokenUI, so it inherits every field, id-based equality and plus.
 */
package com.veltator.dc.bean

class AssetTokenUI : BaseTokenUI() {

}
