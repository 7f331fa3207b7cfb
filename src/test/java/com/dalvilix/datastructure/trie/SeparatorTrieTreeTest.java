/*
 * Tests SeparatorTrieTree on its own. Keys are split at a separator character, a dot by default,
 * into one node per segment, and a value sits only on the node where its key ends. removeValue
 * clears one value, while remove drops a whole subtree, and getFormatString indents one "|---" per
 * level. It also checks that concurrent adds and removals lose no values, that null or empty keys
 * are rejected, and that FastSplitUtil keeps empty pieces.
 */
package com.dalvilix.datastructure.trie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SeparatorTrieTreeTest
{
    private final SeparatorTrieTree<String> tree = new SeparatorTrieTree<>();

    @Test
    public void addFindAndContainsKey()
    {
        assertNull(tree.add("com.dalvilix.trie", "v1"));
        assertEquals("v1", tree.add("com.dalvilix.trie", "v2"));
        assertEquals("v2", tree.find("com.dalvilix.trie"));
        assertTrue(tree.containsKey("com.dalvilix.trie"));
        // "com.dalvilix" only lies on the path to the deeper key.
        assertNull(tree.find("com.dalvilix"));
        assertFalse(tree.containsKey("com.dalvilix"));
        assertNull(tree.find("com.dalvilix.trie.more"));
        assertNull(tree.find("org"));
        // Adding null returns the old value and leaves the key without a value, so find gives
        // null.
        assertEquals("v2", tree.add("com.dalvilix.trie", null));
        assertNull(tree.find("com.dalvilix.trie"));
    }

    @Test
    public void customSeparatorAndEmptySegment()
    {
        SeparatorTrieTree<String> slashTree = new SeparatorTrieTree<>('/');
        slashTree.add("a/b", "ab");
        assertEquals("ab", slashTree.find("a/b"));
        // With '/' as the separator, "a.b" is one segment, and no such key exists.
        assertNull(slashTree.find("a.b"));

        // The two dots make an empty middle segment, so "a..b" has three segments and is a
        // different key from "a.b".
        tree.add("a..b", "empty");
        assertEquals("empty", tree.find("a..b"));
        assertNull(tree.find("a.b"));
    }

    @Test
    public void removeValueKeepsDeeperKeysAndRemoveDropsThem()
    {
        tree.add("a", "a");
        tree.add("a.b", "ab");
        tree.add("a.b.c", "abc");
        // Clears only the value at "a.b"; its node stays as the path to "a.b.c".
        assertEquals("ab", tree.removeValue("a.b"));
        assertNull(tree.find("a.b"));
        assertEquals("abc", tree.find("a.b.c"));

        tree.remove("a.b");
        assertNull(tree.find("a.b.c"));
        assertEquals("a", tree.find("a"));

        // A missing first segment ("x") or a missing later one ("zzz") gives null, and neither
        // this nor remove of a missing key changes the tree.
        assertNull(tree.removeValue("x.y"));
        assertNull(tree.removeValue("a.zzz"));
        tree.remove("x.y");
        assertEquals("a", tree.find("a"));
    }

    @Test
    public void formatStringIndentsOneLevelPerSegment()
    {
        tree.add("a.b", "ab");
        tree.add("a.c", "ac");
        tree.add("d", "d");
        // Sibling order in the dump is not fixed, so the header is taken off and the remaining
        // lines are sorted before comparing.
        List<String> lines = new ArrayList<>(Arrays.asList(tree.getFormatString("t").split("\n")));
        assertEquals("====== t ======", lines.remove(0));
        Collections.sort(lines);
        // After the shared "|---", a letter sorts before '|', so the top-level lines come first.
        assertEquals(Arrays.asList("|---a", "|---d", "|---|---b", "|---|---c"), lines);
    }

    /**
     * Four threads each add 500 keys under the same "shared.prefix" nodes, creating children of
     * one parent at once; all 2000 values must be found afterwards.
     */
    @Test
    public void concurrentAddsUnderSharedPrefixAreAllFound() throws InterruptedException
    {
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++)
        {
            final int id = t;
            threads[t] = new Thread(() ->
            {
                for (int i = 0; i < 500; i++)
                {
                    tree.add("shared.prefix." + id + "." + i, id + ":" + i);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads)
        {
            thread.join();
        }
        for (int t = 0; t < threads.length; t++)
        {
            for (int i = 0; i < 500; i++)
            {
                assertEquals(t + ":" + i, tree.find("shared.prefix." + t + "." + i));
            }
        }
    }

    @Test
    public void addUnderANodeWhoseValueIsRemovedConcurrentlyIsKept() throws InterruptedException
    {
        Thread remover = new Thread(() ->
        {
            while (!Thread.currentThread().isInterrupted())
            {
                // Keeps clearing the value of the parent node "k", which never holds one here,
                // while the main thread adds and reads its child "k.x".
                tree.removeValue("k");
            }
        });
        remover.start();
        try
        {
            for (int i = 0; i < 20000; i++)
            {
                tree.add("k.x", "x" + i);
                // Each added child value must stay visible even though its parent's value is being
                // cleared at the same moment.
                assertEquals("x" + i, tree.find("k.x"));
                tree.removeValue("k.x");
            }
        }
        finally
        {
            remover.interrupt();
            remover.join();
        }
    }

    @Test
    public void invalidKeysAndSearchOperationsThrow()
    {
        for (String key : new String[]{null, ""})
        {
            assertThrows(IllegalArgumentException.class, () -> tree.add(key, "v"));
            assertThrows(IllegalArgumentException.class, () -> tree.find(key));
        }
        assertThrows(UnsupportedOperationException.class, () -> tree.each("a", (text, match, start, end) -> text));
        assertThrows(UnsupportedOperationException.class, () -> tree.match("a"));
        assertThrows(UnsupportedOperationException.class, () -> tree.indexOf("a"));
        assertThrows(UnsupportedOperationException.class, () -> tree.indexOf("a", 0));
    }

    @Test
    public void fastSplitKeepsEmptyPieces()
    {
        // "a..b." gives four pieces: the adjacent dots leave an empty piece between them, and the
        // trailing dot leaves an empty last piece.
        assertArrayEquals(new String[]{"a", "", "b", ""}, FastSplitUtil.fastSplit("a..b.", '.'));
        assertArrayEquals(new String[]{"ab"}, FastSplitUtil.fastSplit("ab", '.'));
        // A null input gives an empty array rather than throwing.
        assertEquals(0, FastSplitUtil.fastSplit(null, '.').length);
        // Every separator is counted, three here, one fewer than the pieces fastSplit returns.
        assertEquals(3, FastSplitUtil.countChar("a..b.", '.'));
    }
}
