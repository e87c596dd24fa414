// Stand-in for the maker's commons UI library, which can't be had: only the members the welcome
// screen calls.
package com.im.commons.ui.spi;

import com.im.commons.ui.UIUtilities;

import org.openide.nodes.Children;

/**
 * Children whose keys are set on the event dispatch thread.
 *
 * @param <T> type of the keys
 */
public abstract class ChildrenKeys<T> extends Children.Keys<T> {

    protected final void setKeysInEDT(final T[] keys) {
        UIUtilities.invokeInAwtOrLater(new Runnable() {

            @Override
            public void run() {
                setKeys(keys);
            }
        });
    }
}
