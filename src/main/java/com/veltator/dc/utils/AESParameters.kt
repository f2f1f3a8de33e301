package com.veltator.dc.utils

data class AESParameters(val cipherParams: CipherParams, val cipher: String) {

    val keyLength = 16  // 128-bit

}
