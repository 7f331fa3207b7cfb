package com.dalvilix.datastructure.trie;

@FunctionalInterface
public interface StringHandleFunction
{
    /**
     * 字符串的处理器。
     * @param text 处理前的字符串片段。
     * @param match 用于替换的内容。
     * @param start 处理片段开始索引。
     * @param end 处理片段的结束索引 + 1
     * @return 处理后的字符串。
     */
    String handle(String text, String match, int start, int end);
}
