// Stand-in for the maker's commons UI library, which can't be had: only the members the welcome
// screen calls.
package com.im.commons.ui.beans;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document listener that reports every kind of change through {@link #change(DocumentEvent)}.
 */
public abstract class DocumentAdapter implements DocumentListener {

    public abstract void change(DocumentEvent e);

    @Override
    public void insertUpdate(final DocumentEvent e) {
        change(e);
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        change(e);
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        change(e);
    }
}
