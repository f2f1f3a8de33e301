package com.veltator.dc.db

interface RPCDao {
    fun addAll(records: List<RPC>)

    /**
     * Returns the new row id, or -1 when the record was ignored.
     */
    fun add(record: RPC): Long

    fun delete(item: RPC)

    fun update(item: RPC)

    fun deleteAllBuiltIn()

    /**
     * Marks recordId as the selected node of coinType and every other node of it unselected.
     */
    fun select(coinType: Int, recordId: Int): Int

    fun removeAllBuiltIn()

    fun size(): Int

    fun getAll(): List<RPC>

    fun getOfChain(coinType: Int): List<RPC>

    fun getById(id: Int): RPC?
}
