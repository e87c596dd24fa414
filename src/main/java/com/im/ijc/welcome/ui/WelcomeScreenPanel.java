/*
 * Builds the welcome screen: a title label and search field sit above a vertical split, with the
 * form explorer on top and an embedded web browser below. Typing in the search field filters the
 * form explorer, and the arrow keys and Enter move or act on its selection without leaving the
 * field. The dashboard URL is chosen on a background RequestProcessor thread and handed to the
 * browser under its lock. The split divider position is saved to module preferences in
 * removeNotify and restored once, on the first resize to a non-empty size.
 */
package com.im.ijc.welcome.ui;

import chemaxon.ijc.webbrowser.api.WebBrowser;

import com.google.common.base.Optional;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.ijc.core.api.ui.SearchField;
import com.im.ijc.welcome.WSBrowsers;
import com.im.ijc.welcome.WelcomeScreenUrlOption;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.RequestProcessor;

public final class WelcomeScreenPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final String PREF_DIVIDER_LOCATION = "dividerLocation";

    //
    // WelcomeScreenPanel Fields
    //

    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(WelcomeScreenPanel.class);
    /**
     * Shared with the background loader, which sets its URL; both uses take place while holding
     * its monitor.
     */
    private final WebBrowser browser;

    private final FormExplorer formExplorer;
    private JPanel formExplorerPane;
    private JLabel formsLbl;
    private JPanel linksPane;
    private SearchField searchField;
    private JSplitPane splitPanel;

    public WelcomeScreenPanel() {
        browser = WSBrowsers.createWelcomeScreenBrowser();
        formExplorer = new FormExplorer();

        // Must run first, because the following lines fill panes that it creates and use the
        // search field it builds.
        initComponents();
        formExplorerPane.add(formExplorer);
        // Replaces the GroupLayout set in initComponents with a BorderLayout, so the browser
        // component fills the lower pane.
        linksPane.setLayout(new BorderLayout());

        final Component browserComponent;

        // Taken under the same lock as setUrl in the loader, so the two calls never overlap.
        synchronized (browser) {
            browserComponent = browser.getComponent();
        }

        linksPane.add(browserComponent);

        // The listener restores the stored divider location once the panel has a real size.
        addComponentListener(new WSPComponentListener());
        tieSearchFieldWithFormExplorer();

        // Loads the dashboard in the background: custom first, then online, then local.
        REQUEST_PROCESSOR.post(new Runnable() {

            @Override
            public void run() {

                final URL dashboardUrl;
                Optional<URL> dashboard = WelcomeScreenUrlOption.getCustomDashboard();

                if (dashboard.isPresent()) {
                    dashboardUrl = dashboard.get();
                } else {
                    dashboard = WelcomeScreenUrlOption.getOnlineDashboard();

                    if (dashboard.isPresent()) {
                        dashboardUrl = dashboard.get();
                    } else {
                        dashboardUrl = WelcomeScreenUrlOption.getLocalDashboard();
                    }
                }

                synchronized (browser) {
                    browser.setUrl(dashboardUrl);
                }

            }

        });
    }

    @Override
    public void removeNotify() {
        // Saved before super.removeNotify, while the split pane still reports its divider.
        saveDividerLocation();
        super.removeNotify();
    }

    public JTextField getSearchField() {
        return searchField;
    }

    //
    // Helper Methods
    //

    private void saveDividerLocation() {
        int dividerLocation = splitPanel.getDividerLocation();

        // A location of 0 or less, such as -1, is not stored, so the last positive value stays.
        if (dividerLocation > 0) {
            NbPreferences.forModule(WelcomeScreenPanel.class).putInt(PREF_DIVIDER_LOCATION, dividerLocation);
        }

    }

    private void tieSearchFieldWithFormExplorer() {
        searchField.getDocument().addDocumentListener(new DocumentAdapter() {

            public void change(DocumentEvent e) {
                // Each reported document change re-filters the form explorer with getUserText.
                formExplorer.setNodeFilter(searchField.getUserText());
            }

        });

        // Distinct new objects link each keystroke in the input map to its action in the action
        // map without colliding with existing keys.
        Object down = new Object();
        Object up = new Object();
        Object enter = new Object();

        // Bound in the field's focused input map with no modifiers, so only plain Down, Up and
        // Enter pressed while the field has focus reach the explorer.
        searchField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), down);
        searchField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), up);
        searchField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enter);

        searchField.getActionMap().put(down, new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                formExplorer.selectNext();
            }

        });

        searchField.getActionMap().put(up, new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                formExplorer.selectPrevious();
            }

        });

        searchField.getActionMap().put(enter, new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The Enter event itself is passed on to the explorer's preferred action.
                formExplorer.performPreferredAction(e);
            }

        });

    }

    //
    // Private Nested Classes
    //

    private class WSPComponentListener extends ComponentAdapter {

        @Override
        public void componentResized(ComponentEvent e) {
            Dimension size = getSize();

            // A 0 x 0 size comes before layout, so the listener stays attached until a real size
            // arrives.
            if (size.equals(new Dimension(0, 0))) {
                return;
            }

            // Removed after the first real size, so later resizes never move a divider the user
            // has dragged.
            removeComponentListener(this);
            int storedDividerLoc = NbPreferences.forModule(WelcomeScreenPanel.class).getInt(PREF_DIVIDER_LOCATION, -1);

            // The default of -1 means nothing is stored, which keeps the 300 pixel location set in
            // initComponents.
            if (storedDividerLoc > 0) {
                splitPanel.setDividerLocation(storedDividerLoc);
            }

        }

    }

    private void initComponents() {

        formsLbl = new JLabel();
        splitPanel = new JSplitPane();
        formExplorerPane = new JPanel();
        linksPane = new JPanel();
        searchField = new SearchField();

        setBackground(WSPalette.TOP_COMPONENT_BG);

        // The title font is 10 points larger than the label default, so 12 point becomes 22.
        formsLbl.setFont(formsLbl.getFont().deriveFont(formsLbl.getFont().getSize() + 10F));
        Mnemonics.setLocalizedText(formsLbl, NbBundle.getMessage(WelcomeScreenPanel.class, "WelcomeScreenPanel.formsLbl")); // NOI18N

        splitPanel.setDividerLocation(300);
        splitPanel.setDividerSize(3);
        splitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPanel.setMinimumSize(new Dimension(300, 150));

        formExplorerPane.setLayout(new BorderLayout());
        // In a vertical split the "left" component is the top pane and the "right" one is the
        // bottom pane.
        splitPanel.setLeftComponent(formExplorerPane);

        GroupLayout linksPaneLayout = new GroupLayout(linksPane);
        linksPane.setLayout(linksPaneLayout);
        // These gaps size the links pane only until the constructor swaps in a BorderLayout.
        linksPaneLayout.setHorizontalGroup(
            linksPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1278, Short.MAX_VALUE)
        );
        linksPaneLayout.setVerticalGroup(
            linksPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 83, Short.MAX_VALUE)
        );

        splitPanel.setRightComponent(linksPane);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the label and a fixed 270 pixel search field share the top row with a
        // stretchable gap between them, and the split pane spans the full width below.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(formsLbl)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(searchField, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE))
                    .addComponent(splitPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the non-resizable parallel group keeps the top row at its preferred height
        // with the search field stretched to match it, and the split pane takes the remaining
        // height, 304 pixels preferred.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(formsLbl)
                    .addComponent(searchField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(splitPanel, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE))
        );
    }

}
