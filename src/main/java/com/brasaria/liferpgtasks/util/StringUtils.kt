/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.brasaria.liferpgtasks.util

object StringUtils {

    fun isNullOrEmpty(string: String?): Boolean = string == null || string.isEmpty()
}
