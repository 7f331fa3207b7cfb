/*
 * Splits a string on one character into exactly count-plus-one parts, sizing the array from a
 * first counting pass. Empty segments are kept: "a..b." split on '.' gives "a", "", "b", "". A
 * null string yields an empty array.
 */
package com.dalvilix.datastructure.trie;

import org.apache.commons.lang3.ArrayUtils;

public class FastSplitUtil
{
    private FastSplitUtil()
    {}

    public static final String[] fastSplit(String str, final char c)
    {
        if (str == null)
            return ArrayUtils.EMPTY_STRING_ARRAY;

        String[] arr = new String[countChar(str, c) + 1];
        int i = 0;
        int j;
        int k = 0;
        while ((j = str.indexOf(c, i)) != -1)
        {
            arr[k] = str.substring(i, j);
            i = j + 1;
            k++;
        }
        //最后一个
        arr[k] = str.substring(i);

        return arr;
    }

    public static final int countChar(final String str, final char c)
    {
        int count = 0;
        for (int length = str.length(), x = 0; x < length; x++)
        {
            if (str.charAt(x) == c)
                count++;
        }
        return count;
    }
}
