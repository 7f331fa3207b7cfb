/*
 * Defines the keyed store operations used by the trie classes. It turns the inherited search-style
 * operations into defaults that throw UnsupportedOperationException, so implementations supply
 * only the storage methods and getFormatString.
 */
package com.dalvilix.datastructure.trie;

/**
 * 用于存储的数据结构。
 */
public interface StorageTrieTree<T> extends TrieTree
{
    T find(String key);

    boolean containsKey(String key);

    T removeValue(String key);

    void remove(String key);

    T add(String key, T value);

    /**
     * 此方法对于StorageTrieTree不支持。
     * @throws UnsupportedOperationException
     */
    @Override
    default String each(String str, StringHandleFunction handler)
    {
        // each, both indexOf overloads and match share this message; a caller holding a TrieTree
        // reference cannot assume these operations work on a storage tree.
        throw new UnsupportedOperationException("StorageTrieTree不支持检索型操作：each、indexOf、match");
    }

    /**
     * 此方法对于{@link StorageTrieTree}不支持。
     * @throws UnsupportedOperationException
     */
    @Override
    default int indexOf(String str)
    {
        throw new UnsupportedOperationException("StorageTrieTree不支持检索型操作：each、indexOf、match");
    }

    /**
     * 此方法对于{@link StorageTrieTree}不支持。
     * @throws UnsupportedOperationException
     */
    @Override
    default int indexOf(String str, int fromIndex)
    {
        throw new UnsupportedOperationException("StorageTrieTree不支持检索型操作：each、indexOf、match");
    }

    /**
     * 此方法对于{@link StorageTrieTree}不支持。
     * @throws UnsupportedOperationException
     */
    @Override
    default boolean match(String str)
    {
        throw new UnsupportedOperationException("StorageTrieTree不支持检索型操作：each、indexOf、match");
    }
}
