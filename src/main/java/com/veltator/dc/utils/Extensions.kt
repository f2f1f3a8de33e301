/*
 * Shortens a long string to its first six and last four characters.
 */
package com.veltator.dc.utils

fun String.simplify(start: Int=6, end: Int=4): String {
    return if (this.length > start+end){
        this.substring(0,start) + "..." + this.substring(this.length-end, this.length)
    } else{
        this
    }
}
