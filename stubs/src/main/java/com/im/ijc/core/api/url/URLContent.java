// Stand-in for the maker's core API library, which can't be had: only the members the welcome
// screen calls.
package com.im.ijc.core.api.url;

/**
 * What an application link points at.
 */
public interface URLContent {

    /**
     * Opens the content in the application.
     */
    void execute();
}
