/*
 * Builds a dot-separated key/value trie behind a caching wrapper, stores three keys, then prints
 * lookups, a replacement, a subtree removal and the indented tree dump.
 */
import com.dalvilix.datastructure.trie.CacheStorageTrieTreeWrapper;
import com.dalvilix.datastructure.trie.SeparatorTrieTree;
import com.dalvilix.datastructure.trie.StorageTrieTree;

/**
 * Example for the README: a cached SeparatorTrieTree used as a key/value store.
 */
public class TrieTreeExample
{
    public static void main(String[] args)
    {
        StorageTrieTree<String> tree = new CacheStorageTrieTreeWrapper<>(new SeparatorTrieTree<>());
        tree.add("com.dalvilix.trie", "trie");
        tree.add("com.dalvilix.cache", "cache");
        tree.add("org.example", "example");
        System.out.println("com.dalvilix.trie -> " + tree.find("com.dalvilix.trie"));
        // Prints null, because "com.dalvilix" is only a path node and holds no value of its own.
        System.out.println("com.dalvilix -> " + tree.find("com.dalvilix"));
        // add returns the value it replaced, here "trie".
        System.out.println("replaced: " + tree.add("com.dalvilix.trie", "trie v2"));
        System.out.println("com.dalvilix.trie -> " + tree.find("com.dalvilix.trie"));
        // Removing "org" drops its whole subtree, so "org.example" is reported as false below.
        tree.remove("org");
        System.out.println("org.example found: " + tree.containsKey("org.example"));
        System.out.print(tree.getFormatString("example"));
    }
}
