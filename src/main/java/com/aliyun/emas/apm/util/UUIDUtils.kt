/*
 * Produces a random 32-character lowercase identifier by stripping the hyphens from a random UUID
 * string.
 */
package com.aliyun.emas.apm.util

import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

object UUIDUtils{
    /**
     * Matches any character that is not a letter or digit. In a UUID string these are only the
     * four hyphens.
     */
    private val ID_PATTERN = Pattern.compile("[^\\p{Alnum}]")
    fun getUUID(): String {
        // 生成 UUID 字符串
        val id = UUID.randomUUID().toString()
        // 只保留字母和数字，去掉其他字符（如 -）
        val cleaned = ID_PATTERN.matcher(id).replaceAll("")
        // 返回小写的字符串
        return cleaned.lowercase()
    }
}
