// Stand-in for the maker's core API library, which can't be had: only the members the welcome
// screen calls.
package com.im.ijc.core.api.ui;

import javax.swing.JTextField;

/**
 * A text field for search terms.
 */
public class SearchField extends JTextField {

    private static final long serialVersionUID = 1L;

    /**
     * @return the text the user typed
     */
    public String getUserText() {
        return getText();
    }
}
