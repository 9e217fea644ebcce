/*
 * Each helper turns both sequences into Strings and calls the matching String method. Results and
 * index rules are String's, such as -1 when nothing is found or false for a region that runs out
 * of range.
 */
package com.lorvatec.ceekr.util.mentions;

/**
 * The CharSequence helpers StringUtils relies on. Arguments are non-null; StringUtils checks that.
 */
class CharSequenceUtils {

    static int indexOf(CharSequence cs, CharSequence search, int start) {
        return cs.toString().indexOf(search.toString(), start);
    }

    static int lastIndexOf(CharSequence cs, CharSequence search, int start) {
        return cs.toString().lastIndexOf(search.toString(), start);
    }

    static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart,
                                 CharSequence substring, int start, int length) {
        return cs.toString().regionMatches(ignoreCase, thisStart, substring.toString(), start, length);
    }
}
