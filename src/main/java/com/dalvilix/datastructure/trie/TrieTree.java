/*
 * Declares search operations over strings, plus getFormatString, a titled text rendering of the
 * tree.
 */
package com.dalvilix.datastructure.trie;

public interface TrieTree
{
    /**
     * @param handle 处理方法。
     */
    String each(String str, StringHandleFunction handle);

    boolean match(String str);

    int indexOf(String str);

    int indexOf(String str, int fromIndex);

    String getFormatString(String title);
}
