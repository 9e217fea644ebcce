package com.lorvatec.ceekr.util.mentions;

/**
 * Operations on {@link String} that are
 * <code>null</code> safe.
 *
 * @see String
 */
class StringUtils {

    private static final int INDEX_NOT_FOUND = -1;

    private static final String EMPTY = "";

    /**
     * Checks whether <code>str</code> contains <code>search</code>.
     *
     * @param str the CharSequence to check, may be null
     * @param search the CharSequence to find, may be null
     * @return <code>false</code> if either argument is null
     */
    static boolean contains(CharSequence str, CharSequence search) {
        if (str == null || search == null) {
            return false;
        }
        // The search starts at index 0, and any non-negative result counts as found.
        return CharSequenceUtils.indexOf(str, search, 0) >= 0;
    }

    /**
     * Compares two CharSequences, two nulls are equal.
     *
     * @param search the first CharSequence, may be null
     * @param with the second CharSequence, may be null
     * @return whether both are equal
     */
    static boolean equals(final CharSequence search, final CharSequence with) {
        if (search == with) {
            return true;
        }
        if (search == null || with == null) {
            return false;
        }
        // Two Strings are compared with String.equals.
        if (search instanceof String && with instanceof String) {
            return search.equals(with);
        }
        if (search.length() != with.length()) {
            return false;
        }
        return regionMatches(search, false, 0, with, 0, search.length());
    }

    /**
     * Checks whether a CharSequence is null, empty or whitespace only.
     *
     * @param cs the CharSequence to check, may be null
     * @return whether the CharSequence is blank
     */
    static boolean isBlank(final CharSequence cs) {
        int strLen;
        // The length is assigned inside the condition. Both null and zero length count as blank.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace is false for the non-breaking space U+00A0, so a string made
            // only of those is not blank.
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether a CharSequence is null or empty.
     *
     * @param cs the CharSequence to check, may be null
     * @return whether the CharSequence is empty
     */
    private static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * The negation of
     * {@link #isBlank(CharSequence)}.
     *
     * @param cs the CharSequence to check, may be null
     * @return <code>true</code> if the CharSequence is not
     * empty and not null <code>false</code> otherwise
     */
    static boolean isNotBlank(final CharSequence cs) {
        // Whitespace-only input also returns false.
        return !isBlank(cs);
    }

    /**
     * Finds the last index of <code>search</code> within <code>str</code>.
     *
     * @param str the CharSequence to check, may be null
     * @param search the CharSequence to find, may be null
     * @return the last index, or -1 if not found or either argument is null
     */
    static int lastIndexOf(CharSequence str, CharSequence search) {
        if (str == null || search == null) {
            return INDEX_NOT_FOUND;
        }
        // The search starts from str.length(), the end of str.
        return CharSequenceUtils.lastIndexOf(str, search, str.length());
    }

    /**
     * <p>
     * Implementation of regionMatches for CharSequences.
     * </p>
     *
     * @param cs the <code>CharSequence</code> to be processed
     * @param ignoreCase whether or not to be case insensitive
     * @param thisStart the index to start on the <code>cs</code>
     * CharSequence
     * @param substring the <code>CharSequence</code> to be looked for
     * @param start the index to start on the <code>substring</code>
     * CharSequence
     * @param length character length of the region
     * @return whether the region matched
     */
    private static boolean regionMatches(final CharSequence cs, final boolean ignoreCase, final int thisStart,
            final CharSequence substring, final int start, final int length) {
        // For two Strings, String.regionMatches returns false rather than throwing when a region
        // runs past either end. The loop below needs both regions in range, because charAt throws
        // otherwise.
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
        }
        int index1 = thisStart;
        int index2 = start;
        int tmpLen = length;

        while (tmpLen-- > 0) {
            char c1 = cs.charAt(index1++);
            char c2 = substring.charAt(index2++);

            if (c1 == c2) {
                continue;
            }

            if (!ignoreCase) {
                return false;
            }

            // Characters match when either their uppercase or their lowercase forms agree;
            // checking both covers case mappings that are not symmetric.
            if (Character.toUpperCase(c1) != Character.toUpperCase(c2)
                    && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param str the CharSequence to check, may be null
     * @param prefix the prefix to find, may be null
     * @return whether the string begins with the prefix or not.
     */
    static boolean startsWith(CharSequence str, CharSequence prefix) {
        return startsWith(str, prefix, false);
    }

    /**
     *
     * @param str the CharSequence to check, may be null
     * @param prefix the prefix to find, may be null
     * @param ignoreCase whether or not to be case insensitive
     * @return whether the string begins with the prefix or not.
     */
    private static boolean startsWith(CharSequence str, CharSequence prefix, boolean ignoreCase) {
        if (str == null || prefix == null) {
            // Two nulls count as a match; a single null does not.
            return str == null && prefix == null;
        }
        // A prefix longer than str can never match, and this check keeps the region comparison in
        // range.
        if (prefix.length() > str.length()) {
            return false;
        }
        return CharSequenceUtils.regionMatches(str, ignoreCase, 0, prefix, 0, prefix.length());
    }

    /**
     *
     * @param str the String to get a substring from, may be null
     * @param start the start position, negative counts from the end
     * @param end the end position, negative counts from the end
     * @return string between starting and end of the string.
     */
    static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        // Negative offsets count from the end. substring("hello", -3, -1) gives start 2 and end 4,
        // so the result is "ll".
        if (end < 0) {
            end += str.length();
        }
        if (start < 0) {
            start += str.length();
        }
        // An end past the string is clamped to its length.
        if (end > str.length()) {
            end = str.length();
        }
        // A start beyond end gives "" instead of throwing, e.g. start 10 on "hello".
        if (start > end) {
            return EMPTY;
        }
        // Offsets still negative after adding the length, such as -10 on "hello", are clamped to
        // 0.
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }
        return str.substring(start, end);
    }

    /**
     * <p>
     * Gets the substring after the last occurrence of a separator. The
     * separator is not returned.</p>
     *
     * <p>A <code>null</code> string input will return <code>null</code>. An
     * empty ("") string input will return the empty string. An empty or
     * <code>null</code> separator will return the empty string if the input
     * string is not <code>null</code>.</p>
     *
     * <pre>
     * StringUtils.substringAfterLast(null, *)      = null
     * StringUtils.substringAfterLast("", *)        = ""
     * StringUtils.substringAfterLast(*, "")        = ""
     * StringUtils.substringAfterLast(*, null)      = ""
     * StringUtils.substringAfterLast("abc", "a")   = "bc"
     * StringUtils.substringAfterLast("abcba", "b") = "a"
     * StringUtils.substringAfterLast("abc", "c")   = ""
     * StringUtils.substringAfterLast("a", "a")     = ""
     * StringUtils.substringAfterLast("a", "z")     = ""
     * </pre>
     *
     * @param str the String to get a substring from, may be null
     * @param separator the String to search for, may be null
     * @return the substring after the last occurrence of the separator, "" if
     * no match, <code>str</code> if {@code str} is {@code null} or empty
     */
    static String substringAfterLast(String str, String separator) {
        if (isEmpty(str)) {
            return str;
        }
        if (isEmpty(separator)) {
            return EMPTY;
        }
        int pos = str.lastIndexOf(separator);
        // A separator at the very end leaves nothing after it, so "" is returned without calling
        // substring.
        if (pos == -1 || pos == (str.length() - separator.length())) {
            return EMPTY;
        }
        return str.substring(pos + separator.length());
    }
}
