// Stand-in for the maker's core API library, which can't be had: only the members the welcome
// screen calls.
package com.im.ijc.core.api.cookie;

import org.openide.nodes.Node;

/**
 * Marks the node of a schema whose state is shown, such as a schema not connected.
 */
public interface SchemaStateCookie extends Node.Cookie {
}
