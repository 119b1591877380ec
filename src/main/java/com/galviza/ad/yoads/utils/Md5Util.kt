package com.galviza.ad.yoads.utils

import java.security.MessageDigest

class Md5Util {
    companion object {
        /**
         * The MD5 of the text (UTF-8) as 32 lower-case hex digits.
         */
        fun md5Of32(text: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            val sb = StringBuilder(32)
            for (b in digest) {
                sb.append(String.format("%02x", b.toInt() and 0xff))
            }
            return sb.toString()
        }
    }
}
