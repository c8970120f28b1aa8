package com.telroro.client

import java.nio.charset.Charset

/**
 * Keeps only the low 8 bits of the char code, so this is exact for ASCII only.
 */
private val Char.asciiCode: Byte
    get() = code.toByte()

/**
 * Malformed input is replaced during decoding rather than throwing.
 */
internal fun ByteArray.toString(charset: Charset) = String(this, charset)

object Base64 {
    /**
     * flags as in android.util.Base64, e.g. 8 (URL_SAFE) for the URL-safe alphabet.
     */
    fun decode(s: String, flags: Int): ByteArray = android.util.Base64.decode(s, flags)
}
