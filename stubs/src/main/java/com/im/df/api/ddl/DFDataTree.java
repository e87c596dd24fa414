// Stand-in for the maker's data model library, which can't be had: only the members the welcome
// screen calls.
package com.im.df.api.ddl;

/**
 * A data tree of a schema.
 */
public interface DFDataTree {

    String getName();
}
