// Stand-in for the maker's commons UI library, which can't be had: only the members the welcome
// screen calls.
package com.im.commons.ui;

import java.awt.EventQueue;

/**
 * Helpers for work on the event dispatch thread.
 */
public final class UIUtilities {

    /**
     * @throws IllegalStateException when called off the event dispatch thread
     */
    public static void checkEDT() {
        if (!EventQueue.isDispatchThread()) {
            throw new IllegalStateException("Not in the event dispatch thread: " + Thread.currentThread());
        }
    }

    /**
     * Runs the task at once on the event dispatch thread, else queues it there.
     */
    public static void invokeInAwtOrLater(final Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    private UIUtilities() {
    }
}
