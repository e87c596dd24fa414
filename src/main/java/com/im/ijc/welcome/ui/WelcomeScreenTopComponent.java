/*
 * Builds the welcome panel once in the constructor and makes it fill the window through a
 * BorderLayout. The window opens in the editor mode at startup and is never persisted. Each show
 * ties the type-to-filter support to the panel's search field. Each hide unties it again, and the
 * tied flag pairs the two.
 */
package com.im.ijc.welcome.ui;

import com.im.ijc.welcome.TypeToFilterSupport;

import java.awt.BorderLayout;

import org.openide.explorer.ExplorerManager;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * The welcome screen window. It gives the form list its explorer manager and, while it is shown,
 * sends the keys typed anywhere in the main window to the search field.
 */
@TopComponent.Description(preferredID = "WelcomeScreenTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
@TopComponent.Registration(mode = "editor", openAtStartup = true)
public final class WelcomeScreenTopComponent extends TopComponent implements ExplorerManager.Provider {

    private static final long serialVersionUID = 1L;

    private final ExplorerManager explorerManager = new ExplorerManager();

    private final TypeToFilterSupport typeToFilter = new TypeToFilterSupport();

    private final WelcomeScreenPanel panel;

    /**
     * Set after each tie and cleared after the untie, so a hide with no show before it, or a
     * second hide in a row, calls nothing.
     */
    private boolean tied;

    public WelcomeScreenTopComponent() {
        setDisplayName(NbBundle.getMessage(WelcomeScreenTopComponent.class, "CTL_WelcomeScreenTopComponent"));
        setLayout(new BorderLayout());
        panel = new WelcomeScreenPanel();
        add(panel);
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    protected void componentShowing() {
        super.componentShowing();
        typeToFilter.tieTo(panel.getSearchField());
        tied = true;
    }

    @Override
    protected void componentHidden() {
        // untie works only after a tie.
        if (tied) {
            typeToFilter.untie();
            tied = false;
        }
        super.componentHidden();
    }
}
