/*
 * Stateless text helpers for validation, locale tags, accent stripping, capitalization and MD5
 * hashing; each function stands alone, and the only shared state is one precompiled pattern used
 * by accent stripping.
 */
package com.minelia.vss.utils

import android.annotation.SuppressLint
import android.os.Build
import android.os.LocaleList
import com.aliyun.iot.aep.sdk.IoTSmart
import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

object StringUtil {
    /**
     * Matches runs of combining marks, which exist as separate chars only after the NFD
     * decomposition in removeAccents.
     */
    private val ACCENTS_PATTERN: Pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")

    // 密码必须同时包含字母和数字，长度为8到32位
    @JvmStatic
    fun isAccord(s: String): Boolean =
        Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(.{8,32})$").matcher(s)
            .matches()

    @JvmStatic
    fun getLanguage(): String {
            val locale: Locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and later, the first entry of the user's ordered locale list is used.
                locale = LocaleList.getDefault()[0]
            } else {
                locale = Locale.getDefault()
            }
            // Gives a tag such as "en-US"; an empty country leaves a trailing hyphen, as in "en-".
            return locale.language + "-" + locale.country
        }

    /**
     * Combining marks are removed, so "é" turns into "e".
     */
    @SuppressLint("ObsoleteSdkInt")
    @JvmStatic
    fun removeAccents(s: CharSequence): CharSequence =
            ACCENTS_PATTERN.matcher(Normalizer.normalize(s, Normalizer.Form.NFD))
                    .replaceAll("")

    @JvmStatic
    fun String.upperCase(): String {
        val cs = toCharArray()
        if (cs.isEmpty()) {
            return this
        }
        val c = cs[0]
        // Only ASCII a-z changes: clearing bit 0x20 turns 'a' (0x61) into 'A' (0x41), and the
        // other chars stay as they are.
        if (c in 'a'..'z') {
            cs[0] = (c.toInt() xor 0x20).toChar()
        }
        return String(cs)
    }

    @JvmStatic
    fun encode(s: String, charset: String = Charsets.UTF_8.name()): String {
        val uniciKey = StringBuilder()
        try {
            val m = MessageDigest.getInstance("MD5")
            m.update(s.toByteArray(Charset.forName(charset)))
            val byteArray = m.digest()
            for (byte1 in byteArray) {
                var i = byte1.toInt()
                // Moves signed bytes into 0..255, so -1 becomes 255, written "ff".
                if (i < 0) i += 256
                // Pads values below 16 so each byte gives two digits, so 10 becomes "0a".
                if (i < 16) uniciKey.append("0")
                uniciKey.append(Integer.toHexString(i))
            }
            // uniciKey为32位十六进制的MD5摘要
        } catch (e: Exception) {
            // If the charset name is unknown, nothing is appended and an empty string is returned.
            e.printStackTrace()
        }
        return uniciKey.toString()

    }

    @JvmStatic
    fun clearBlocks(s: String): String =
        s.replace(" ", "")


    @JvmStatic
    fun isChina(): Boolean =
        IoTSmart.getLanguage().equals("zh-CN", true)


}

// BindResultFragment imports it from the package.
fun String.upperCase(): String = with(StringUtil) { upperCase() }
