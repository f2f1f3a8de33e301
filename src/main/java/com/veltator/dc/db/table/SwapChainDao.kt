/*
 * Bulk-stores swap chain rows and returns all of them as SwapChainUI.
 */
package com.veltator.dc.db.table

import com.veltator.dc.bean.SwapChainUI

interface SwapChainDao {
    fun size(): Int

    fun addAll(items: List<TBSwapChain>)

    fun clear()

    fun getAll(): List<SwapChainUI>
}
