/*
 * Builds an id from a dash-free random UUID (32 hex chars) followed by a clock-based or random
 * 10-digit suffix.
 */
package com.sy.adsdk.core

import java.util.UUID
import kotlin.random.Random

object UuidGenerator {
    fun generateUniqueId(): String {
        try {
            // 生成32个随机字符串
            val uuid: String =
                UUID.randomUUID().toString().replace("-", "")
            // 生成10个字符的时间戳
            val timestamp: String = java.lang.System.currentTimeMillis().toString() + ""

            if (timestamp.length < 4) {
                return uuid +
                        timestamp
            }
            // substring(3) drops the first three digits of the millisecond clock; for example,
            // 1234567890123 gives the suffix 4567890123.
            return uuid + timestamp.substring(3)
        } catch (e: Exception) {
            val uuid: String =
                UUID.randomUUID().toString().replace("-", "")

            // 生成不超过10位的随机数
            val offsetMul =
                (kotlin.math.abs(Random.nextLong()) % 10000000000L)
            // 补零格式化为10位字符串
            val offsetStr = String.format("%010d", offsetMul)

            return uuid + offsetStr
        }
    }
}
