/*
 * Wraps another StorageTrieTree and keeps found values in a soft-reference map keyed by the full
 * key string, so repeated lookups of short keys skip the underlying walk. Reads fill the cache,
 * and every write goes to the wrapped tree first and then invalidates the cache. add and
 * removeValue drop only their own key, while remove clears everything because it also discards
 * descendant keys.
 */
package com.dalvilix.datastructure.trie;

import org.springframework.util.ConcurrentReferenceHashMap;

/**
 * 缓存实现{@link StorageTrieTree}的代理类。
 * @param <T> 操作节点的类型。
 */
public class CacheStorageTrieTreeWrapper<T> implements StorageTrieTree<T> {

    private static final int DEFAULT_CACHE_MAX_KEY_LENGTH = 16;

    /**
     * Soft references let the JVM drop entries under memory pressure, so a miss here only means
     * falling back to the proxy.
     */
    private ConcurrentReferenceHashMap<String, T> cache = new ConcurrentReferenceHashMap<>(32, ConcurrentReferenceHashMap.ReferenceType.SOFT);

    private final int cacheMaxKeyLength;

    private StorageTrieTree<T> proxy;

    public CacheStorageTrieTreeWrapper(StorageTrieTree<T> proxy) {
        this(proxy, DEFAULT_CACHE_MAX_KEY_LENGTH);
    }

    /**
     * @param cacheMaxKeyLength 最大缓存的key长度。
     */
    public CacheStorageTrieTreeWrapper(StorageTrieTree<T> proxy, int cacheMaxKeyLength) {
        this.cacheMaxKeyLength = cacheMaxKeyLength;
        this.proxy = proxy;
    }

    @Override
    public T find(String key) {
        // Null and long keys bypass the cache entirely; with the default limit of 16, a
        // 17-character key is always read from the proxy.
        boolean canCache = key != null && key.length() <= cacheMaxKeyLength;
        if (canCache) {
            T t = cache.get(key);
            if (t != null)
                return t;
        }

        T t = proxy.find(key);
        if (t != null && canCache) {
            cache.put(key, t);
            // A change that landed after the read above may have been evicted before this put; read
            // again and drop the entry if it is stale.
            if (proxy.find(key) != t) {
                cache.remove(key, t);
            }
        }
        return t;
    }

    @Override
    public T removeValue(String key) {
        T t = proxy.removeValue(key);
        if (t != null) {
            cache.remove(key);
        }
        return t;
    }

    @Override
    public void remove(String key) {
        proxy.remove(key);
        cache.clear();
    }

    @Override
    public T add(String key, T value) {
        T t = proxy.add(key, value);
        cache.remove(key);
        return t;
    }

    @Override
    public boolean containsKey(String key) {
        return proxy.containsKey(key);
    }

    @Override
    public String getFormatString(String title) {
        return proxy.getFormatString(title);
    }
}
