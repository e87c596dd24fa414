// Stand-in for the maker's core API library, which can't be had: only the members the welcome
// screen calls.
package com.im.ijc.core.api.cookie;

import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/**
 * Gives the schema that a node belongs to.
 */
public interface SchemaProviderCookie extends Node.Cookie {

    /**
     * @return the schema's file
     */
    DataObject getDataObject();
}
