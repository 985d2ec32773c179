package com.minelia.vss.utils

/**
 * getSortLetters is also called with position - 1, including -1. getNextSortLetterPosition must
 * return -1 when no later section exists.
 */
interface IAZAdapter {
    /**
     * 获取 section 对应的字符
     * @param position
     * @return
     */
    fun getSortLetters(position: Int): String

    /**
     * 获取 section 首次出现的条目位置
     *
     * @param letters
     * @return
     */
    fun getSortLettersFirstPosition(letters: String): Int

    /**
     * 根据指定的条目 position 获取与当前 position 条目不相同 section 的位置
     *
     * @param position
     * @return
     */
    fun getNextSortLetterPosition(position: Int): Int
}
