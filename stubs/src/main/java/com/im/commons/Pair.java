// Stand-in for the maker's commons library, which can't be had: only the members the welcome
// screen calls.
package com.im.commons;

/**
 * Two values kept together.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public final class Pair<A, B> {

    private final A first;

    private final B second;

    private Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(final A first, final B second) {
        return new Pair<A, B>(first, second);
    }
}
