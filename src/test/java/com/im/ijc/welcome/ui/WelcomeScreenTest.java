/*
 * Before each test, starts the example main with the shared server's dashboard, and closes the
 * screen after. The parts of the screen are found by type: browser pane, label, search field,
 * split pane and Outline. Links are fired straight into the pane's hyperlink listeners, and keys
 * are dispatched as events, so no real input is needed. Results are read from the status line or
 * from a key listener that records what reaches the search field.
 */
package com.im.ijc.welcome.ui;

import chemaxon.ijc.webbrowser.api.WebBrowser;

import com.im.ijc.host.Main;
import com.im.ijc.welcome.TestSupport;
import com.im.ijc.welcome.TypeToFilterSupport;
import com.im.ijc.welcome.WSBrowsers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.swing.outline.Outline;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

import static com.im.ijc.welcome.TestSupport.find;
import static com.im.ijc.welcome.TestSupport.onEdt;
import static com.im.ijc.welcome.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1, 3, 4 and 8: the screen as the example main opens it, its dashboard links, its error
 * page and type to filter.
 */
public class WelcomeScreenTest {

    private WelcomeScreenTopComponent screen;

    /**
     * Filled by the listener that listenToKeysTyped adds; JUnit makes a new instance for each
     * test, so it starts empty.
     */
    private final StringBuilder typedInSearchField = new StringBuilder();

    @Before
    public void open() throws Exception {
        screen = Main.start("--dashboardURL=" + TestSupport.url("/dashboard.html"));
    }

    @After
    public void close() throws Exception {
        onEdt(() -> screen.close());
    }

    @Test
    public void opensWithTheChosenDashboard() throws Exception {
        final URL dashboard = new URL(TestSupport.url("/dashboard.html"));
        // The wait covers the page loading after start; URL.equals compares it with the pane's
        // page.
        waitUntil("the dashboard shows", () -> dashboard.equals(find(screen, JEditorPane.class).getPage()));
        onEdt(() -> {
            // find takes the first label in depth order, which is expected to be the forms label;
            // the form view is expected in the split pane's top part, with the browser below.
            assertEquals(NbBundle.getMessage(WelcomeScreenPanel.class, "WelcomeScreenPanel.formsLbl"),
                    find(screen, JLabel.class).getText());
            assertTrue(find(screen, JTextField.class).isShowing());
            final JSplitPane split = find(screen, JSplitPane.class);
            assertNotNull(find(split.getTopComponent(), FormView.class));
            assertNotNull(find(split.getBottomComponent(), JEditorPane.class));
            return null;
        });
    }

    @Test
    public void ijcLinksRunInTheApplication() throws Exception {
        final JEditorPane pane = onEdt(() -> find(screen, JEditorPane.class));
        // An ijc-url link is expected to run its inner URL in the application, shown here as
        // Opening and that URL. An inner value with no protocol gives the error message filled
        // with the text that new URL raises for such a string.
        activate(pane, "ijc-url:http://localhost/forms/1");
        assertEquals("Opening http://localhost/forms/1", StatusDisplayer.getDefault().getStatusText());

        activate(pane, "ijc-url:nonsense");
        assertEquals(NbBundle.getMessage(WSBrowsers.class, "ERR_cantOpenIJCLink", "no protocol: nonsense"),
                StatusDisplayer.getDefault().getStatusText());
    }

    @Test
    public void errorPageShowsWhenAPageCannotBeLoaded() throws Exception {
        // A browser made on its own, outside the screen, asked for a page the server answers with
        // 404; its registered error page is expected to contain "cannot be shown".
        final WebBrowser browser = onEdt(() -> WSBrowsers.createWelcomeScreenBrowser());
        browser.setUrl(new URL(TestSupport.url("/missing.html")));
        final JEditorPane pane = find(browser.getComponent(), JEditorPane.class);
        waitUntil("the error page shows", () -> pane.getText().contains("cannot be shown"));
    }

    @Test
    public void keysTypedInTheWindowGoToTheSearchField() throws Exception {
        final JTextField field = onEdt(() -> find(screen, JTextField.class));
        final Outline list = onEdt(() -> find(screen, Outline.class));
        listenToKeysTyped(field);

        // g typed on the Outline is expected to reach the search field both as an event and as
        // text, while the tab is not forwarded, so both read g.
        type(list, 'g');
        type(list, '\t');
        assertEquals("g", typedInSearchField.toString());
        assertEquals("g", onEdt(() -> field.getText()));

        // While a dialog of the main window is showing, typing is expected not to be forwarded, so
        // x never reaches the field; the dialog is disposed even on failure.
        final JDialog dialog = onEdt(() -> new JDialog(WindowManager.getDefault().getMainWindow()));
        try {
            onEdt(() -> {
                dialog.setVisible(true);
                return null;
            });
            type(list, 'x');
            assertEquals("g", typedInSearchField.toString());
        } finally {
            onEdt(() -> {
                dialog.dispose();
                return null;
            });
        }
    }

    @Test
    public void aNewTieReleasesTheOldOne() throws Exception {
        // Closing the screen hides it, which unties the screen's own support, so only this support
        // can forward here. Tying the same field twice is expected to leave a single tie. So a
        // arrives once, not twice, and after the one untie b does not arrive at all.
        final JTextField field = new JTextField();
        final JTextField other = new JTextField();
        final JFrame window = (JFrame) WindowManager.getDefault().getMainWindow();
        final TypeToFilterSupport support = new TypeToFilterSupport();
        onEdt(() -> {
            screen.close();
            window.getContentPane().add(field, BorderLayout.NORTH);
            window.getContentPane().add(other, BorderLayout.SOUTH);
            window.setVisible(true);
            support.tieTo(field);
            support.tieTo(field);
            return null;
        });
        try {
            listenToKeysTyped(field);
            type(other, 'a');
            onEdt(() -> {
                support.untie();
                return null;
            });
            type(other, 'b');
            assertEquals("a", typedInSearchField.toString());
        } finally {
            // The main window is emptied and hidden even when an assertion fails, so later tests
            // don't find these fields.
            onEdt(() -> {
                window.getContentPane().removeAll();
                window.setVisible(false);
                return null;
            });
        }
    }

    private void listenToKeysTyped(final JTextField field) throws Exception {
        onEdt(() -> {
            field.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(final KeyEvent e) {
                    typedInSearchField.append(e.getKeyChar());
                }
            });
            return null;
        });
    }

    private static void type(final Component target, final char c) throws Exception {
        onEdt(() -> {
            // KeyEvent requires VK_UNDEFINED as the key code of a KEY_TYPED event and throws
            // otherwise; dispatchEvent delivers it to the target's listeners at once.
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, c));
            return null;
        });
    }

    private static void activate(final JEditorPane pane, final String link) throws Exception {
        onEdt(() -> {
            // The URL is null and the link travels only in the description, so the listener must
            // build its target from that; fireHyperlinkUpdate calls the listeners directly.
            pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, link));
            return null;
        });
    }
}
