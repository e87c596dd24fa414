// Stand-in for the maker's core API library, which can't be had: only the members the welcome
// screen calls.
package com.im.ijc.core.api.cookie;

import org.openide.nodes.Node;

/**
 * Gives the data tree that a node belongs to.
 */
public interface DataTreeCookie extends Node.Cookie {

    /**
     * @return the data tree
     */
    Object getItem();
}
