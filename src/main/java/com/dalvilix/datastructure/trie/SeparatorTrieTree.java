/*
 * Stores values in a trie whose levels are the segments of a key split on a separator character,
 * so "a.b" lives under child "a" and then "b". Each node holds a value and a lazily created
 * concurrent child map. find walks the nodes without locking, while add and removeValue coordinate
 * through a read-write lock. An intermediate node can exist without a value, so find and
 * containsKey report it as absent. getFormatString renders the child tree depth-first.
 */
package com.dalvilix.datastructure.trie;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>description：
 * <ul>
 *     <li>用ConcurrentHashMap实现。</li>
 *     <li>add和find等操作线程安全。</li>
 * </ul>
 * </p>
 */
public class SeparatorTrieTree<T> implements StorageTrieTree<T>
{

    private static final char DEFAULT_SEPARATOR = '.';

    /**
     * Trie树结构。
     */
    class Node
    {

        /**
         * Created on the first getLeaf call; volatile so the double-checked locking below
         * publishes a fully built map.
         */
        private volatile Map<String, Node> leaf;

        private AtomicReference<T> value = new AtomicReference<>();

        public Map<String, Node> getLeaf()
        {
            if (this.leaf == null)
            {
                synchronized (this)
                {
                    if (this.leaf == null)
                    {
                        this.leaf = new ConcurrentHashMap<>();
                    }
                }
            }
            return this.leaf;
        }

        public boolean hasLeaf()
        {
            // Reads the field directly instead of calling getLeaf, so these checks never allocate
            // an empty map.
            return this.leaf != null && this.leaf.size() != 0;
        }

        public T getValue()
        {
            return this.value.get();
        }

        public T setValue(T value)
        {
            // Acts as an atomic getAndSet: it retries until the swap succeeds and returns the
            // value it replaced, or null if there was none.
            T t;
            do
            {
                t = this.value.get();
            }
            while (!this.value.compareAndSet(t, value));

            return t;
        }

        /**
         * 移除this的子节点。
         */
        public void removeLeaf(String key)
        {
            leaf.remove(key);
        }

        /**
         * 移除this的value，设置值为null。
         */
        public T removeValue()
        {
            return setValue(null);
        }

        /**
         * 移除子节点的value，如果子节点没有下级节点，将子节点移除
         */
        public T removeLeafNodeIfEmpty(String key)
        {
            // The one-element array carries the removed value out of the lambda. Returning null
            // from computeIfPresent deletes the mapping, so a child without descendants is
            // unlinked in the same atomic step that clears its value.
            Object[] arr = new Object[1];
            leaf.computeIfPresent(key, (k, v) ->
            {
                arr[0] = v.removeValue();
                return v.hasLeaf() ? v : null;
            });
            return (T)arr[0];
        }
    }

    private Node root = new Node();

    private final char separator;

    /**
     * Adds share the read lock; removeValue takes the write lock, so it never drops a node that an
     * add is writing beneath.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public SeparatorTrieTree()
    {
        this(DEFAULT_SEPARATOR);
    }

    public SeparatorTrieTree(char separator)
    {
        this.separator = separator;
    }

    @Override
    public T find(String key)
    {
        this.checkKey(key);
        return find0(key);
    }

    protected T find0(String key)
    {
        String[] params = FastSplitUtil.fastSplit(key, separator);
        Node node = this.root;

        for (int x = 0; x < params.length && node != null; x++)
        {
            // Stops before calling getLeaf, so a lookup never creates child maps along the path.
            if (!node.hasLeaf())
                return null;
            node = node.getLeaf().get(params[x]);
        }
        return node == null ? null : node.getValue();
    }

    Node getRoot()
    {
        return root;
    }

    @Override
    public boolean containsKey(String key)
    {
        return this.find(key) != null;
    }

    @Override
    public T removeValue(String key)
    {
        return remove(key, false);
    }

    @Override
    public void remove(String key)
    {
        remove(key, true);
    }

    /**
     * When allLeaf is true, drops the whole subtree under the last segment and returns null. When
     * it is false, clears only that node's value, unlinks the node if it has no children, and
     * returns the old value. A missing path segment returns null. Example: with a.b and a.b.c
     * stored, removeValue("a.b") keeps node b so that c survives, while remove("a.b") discards
     * both.
     */
    private T remove(String key, boolean allLeaf)
    {
        this.checkKey(key);
        String[] keys = FastSplitUtil.fastSplit(key, separator);
        Node node = this.root;
        int endSize = keys.length - 1;
        for (int x = 0; x < keys.length && node != null; x++)
        {
            if (!node.hasLeaf())
            {
                return null;
            }
            if (x >= endSize)
            {
                if (!allLeaf)
                {
                    lock.writeLock().lock();
                    try
                    {
                        return node.removeLeafNodeIfEmpty(keys[x]);
                    }
                    finally
                    {
                        lock.writeLock().unlock();
                    }
                }
                node.removeLeaf(keys[x]);
            }
            else
            {
                node = node.getLeaf().get(keys[x]);
            }
        }
        return null;
    }

    @Override
    public T add(String key, T value)
    {
        this.checkKey(key);
        // Storing null is treated as removing the key's value, and the value that was there is
        // returned.
        if (value == null)
            return removeValue(key);

        String[] keys = FastSplitUtil.fastSplit(key, separator);
        Node node = this.root;
        lock.readLock().lock();
        try
        {
            // Creates missing nodes on the way down; computeIfAbsent makes concurrent adders on
            // the same segment share one node.
            for (int x = 0; x < keys.length; x++)
            {
                Map<String, Node> leaf = node.getLeaf();
                node = leaf.computeIfAbsent(keys[x], k -> new Node());
            }
            return node.setValue(value);
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    public char getSeparator()
    {
        return separator;
    }

    protected final void checkKey(String key)
    {
        // Rejects null and empty keys, but individual segments may still be empty, as "a." splits
        // into "a" and "".
        if (key == null || key.equals(""))
        {
            throw new IllegalArgumentException("trieTree的节点key不能时null或\"\"。");
        }
    }

    @Override
    public String getFormatString(String title)
    {
        StringBuilder value = new StringBuilder(1024);
        value.append("====== " + title + " ======\n");
        String prefix = "|---";
        StringBuilder prefixBuffer = new StringBuilder(prefix);
        // Used as a stack of child-map iterators, one per open level; push and peek both work on
        // the head.
        Deque<Iterator<Map.Entry<String, Node>>> queue = new ArrayDeque<>();
        queue.add(root.getLeaf().entrySet().iterator());

        Iterator<Map.Entry<String, Node>> iter;
        while((iter = queue.peek()) != null)
        {
            boolean pop = true;
            while (iter.hasNext())
            {
                Map.Entry<String, Node> entry = iter.next();
                value.append(prefixBuffer).append(entry.getKey()).append('\n');
                Node n = entry.getValue();
                if (!n.hasLeaf())
                    continue;
                // Descends into the first child that has children and pauses the parent iterator.
                // The parent resumes once the child level's iterator is exhausted and popped,
                // which also trims one prefix.
                prefixBuffer.append(prefix);
                queue.push(n.getLeaf().entrySet().iterator());
                pop = false;
                break;
            }
            if (pop)
            {
                prefixBuffer.delete(prefixBuffer.length() - prefix.length(), prefixBuffer.length());
                queue.poll();
            }
        }
        return value.toString();
    }
}
