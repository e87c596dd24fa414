// Stand-in for the maker's core API library, which can't be had: only the members the welcome
// screen calls.
package com.im.ijc.core.api.util;

import java.util.Locale;

import org.openide.nodes.Node;

/**
 * Matches nodes by a text in their display names and, where cookie classes are given, by one of
 * those cookies.
 */
public class NodeFilter {

    private final String text;

    private final Class[] cookies;

    public NodeFilter(final String text, final Class[] cookies) {
        this.text = text.toLowerCase(Locale.ROOT);
        this.cookies = cookies;
    }

    public boolean isNodeMatchingFilter(final Node node) {
        if (!node.getDisplayName().toLowerCase(Locale.ROOT).contains(text)) {
            return false;
        }
        if (cookies.length == 0) {
            return true;
        }
        for (final Class cookie : cookies) {
            if (node.getLookup().lookup(cookie) != null) {
                return true;
            }
        }
        return false;
    }
}
