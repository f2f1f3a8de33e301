/*
 * Wraps an RPC record with a mutable ping field, starting at NORMAL, whose special values the
 * companion constants name.
 */
package com.veltator.dc.bean

import com.veltator.dc.db.RPC

data class ChainRPCUI(val rpc: RPC, var ping: Int = NORMAL) {
    companion object {
        const val PING_PROCESS = -2

        // 不可用的
        const val INVALID = -1

        // 正常
        const val NORMAL = 0
    }
}
