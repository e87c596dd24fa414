// Stand-in for the maker's core API library, which can't be had: only the members the welcome
// screen calls.
package com.im.ijc.core.api.url;

import java.net.MalformedURLException;

import org.openide.util.Lookup;

/**
 * Turns application links into their content. The implementation is the host application's.
 */
public abstract class URLContentFactory {

    /**
     * @return the factory registered in the default lookup
     */
    public static URLContentFactory getDefault() {
        return Lookup.getDefault().lookup(URLContentFactory.class);
    }

    public abstract URLContent createURLContent(String url) throws MalformedURLException;
}
