/*
 * Tests the caching wrapper around a SeparatorTrieTree. A repeated find must give the same value,
 * and each add, removeValue and remove must make later finds see the trie's new state. A find that
 * races an add must leave no stale value cached. Keys longer than the wrapper's limit must be read
 * from the trie directly.
 */
package com.dalvilix.datastructure.trie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CacheStorageTrieTreeWrapperTest
{
    private final SeparatorTrieTree<String> tree = new SeparatorTrieTree<>();

    /**
     * The limit of 5 is what longKeysBypassTheCache relies on: "a.b" fits within it, and the
     * eight-character "long.key" does not.
     */
    private final CacheStorageTrieTreeWrapper<String> cached = new CacheStorageTrieTreeWrapper<>(tree, 5);

    @Test
    public void storesAndFindsThroughTheCache()
    {
        assertNull(cached.add("a.b", "ab"));
        assertEquals("ab", cached.find("a.b"));
        // Repeating the find must give the same value whether or not it is now served from the
        // cache.
        assertEquals("ab", cached.find("a.b"));
        assertTrue(cached.containsKey("a.b"));
        assertFalse(cached.containsKey("a"));
        assertEquals("====== t ======\n|---a\n|---|---b\n", cached.getFormatString("t"));
    }

    @Test
    public void changesEvictCachedValues()
    {
        cached.add("a", "a1");
        cached.add("a.b", "ab");
        assertEquals("a1", cached.find("a"));
        assertEquals("ab", cached.find("a.b"));

        assertEquals("a1", cached.add("a", "a2"));
        assertEquals("a2", cached.find("a"));

        assertEquals("a2", cached.removeValue("a"));
        assertNull(cached.find("a"));

        cached.remove("a");
        // Removing "a" took the whole subtree, so a cached "ab" for "a.b" must not survive it.
        assertNull(cached.find("a.b"));
    }

    @Test
    public void findRacingAnAddCachesNoStaleValue()
    {
        SeparatorTrieTree<String> racingTree = new SeparatorTrieTree<String>()
        {
            private boolean raced;

            @Override
            public String find(String key)
            {
                String value = super.find(key);
                if (!raced)
                {
                    // Another thread's add lands between this read and the wrapper caching it.
                    raced = true;
                    // Changes the value after super.find has read "old" but before the wrapper
                    // receives it.
                    add(key, "new");
                }
                return value;
            }
        };
        CacheStorageTrieTreeWrapper<String> racingCache = new CacheStorageTrieTreeWrapper<>(racingTree);
        racingTree.add("a", "old");
        racingCache.find("a");
        // The wrapper's second find must return "new", not the "old" value that was read during
        // the race.
        assertEquals("new", racingCache.find("a"));
    }

    @Test
    public void longKeysBypassTheCache()
    {
        cached.add("long.key", "v1");
        assertEquals("v1", cached.find("long.key"));
        // Changed behind the wrapper: only an uncached key can see it.
        tree.add("long.key", "v2");
        // Only succeeds because the long key never entered the cache, so the wrapper asks the trie
        // again.
        assertEquals("v2", cached.find("long.key"));
    }
}
