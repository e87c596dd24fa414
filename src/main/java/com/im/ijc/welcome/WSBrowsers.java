/*
 * Builds the browser shown on the welcome screen from the WebBrowserFactory found in the default
 * lookup, and sets up how it handles links and errors. Links with the "ijc-url" scheme go to the
 * application's own URL handler, which runs the content named by the rest of the link. Every other
 * link goes to the default handler, which opens it outside the application. A bundled HTML page is
 * registered as the error page.
 */
package com.im.ijc.welcome;

import chemaxon.ijc.webbrowser.api.WebBrowser;
import chemaxon.ijc.webbrowser.spi.WebBrowserFactory;

import com.google.common.base.Preconditions;
import com.im.ijc.core.api.url.URLContent;
import com.im.ijc.core.api.url.URLContentFactory;

import java.awt.Desktop;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.awt.StatusDisplayer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Help class that creates configured welcome screen browser implementation.
 *
 */
public final class WSBrowsers {

    private static final Logger LOG = Logger.getLogger(WSBrowsers.class.getName());

    /**
     * Create welcome screen browser.
     *
     * @return welcome screen browser
     */
    public static WebBrowser createWelcomeScreenBrowser() {
        WebBrowserFactory factory = Lookup.getDefault().lookup(WebBrowserFactory.class);
        WebBrowser browser = factory.createBrowser();
        browser.setDefaultLinkHandler(new AnyLinkHandler());
        // Handlers registered for a scheme take the links of that scheme, and the default handler
        // set above gets all the rest.
        browser.registerLinkHandler("ijc-url", new IJCLinkHandler());
        browser.registerErrorPage(NbBundle.getMessage(WSBrowsers.class, "ErrorPageHtml"));

        return browser;
    }

    private static class AnyLinkHandler implements WebBrowser.LinkHandler {

        @Override
        public void onLink(final URI target) {
            try {
                if (Desktop.isDesktopSupported()) {
                    final Desktop desktop = Desktop.getDesktop();
                    if (desktop.isSupported(Desktop.Action.BROWSE)) {
                        desktop.browse(target);
                        return;
                    }
                }
                // This branch runs when the desktop browse action is not available. An OS name
                // containing "nix", "nux" or "aix" counts as Unix-like and the link goes to
                // xdg-open, so "Linux" lowercased to "linux" matches "nux". Any other system only
                // logs the link.
                String os = System.getProperty("os.name").toLowerCase();
                if (os.contains("nix") || os.contains("nux") || os.contains("aix")) {
                    Runtime.getRuntime().exec(new String[]{"xdg-open", target.toString()});
                } else {
                    LOG.log(Level.INFO, NbBundle.getMessage(WSBrowsers.class, "ERR_cantOpenLink", target));
                }
            } catch (Exception ex) {
                // A failure in browse, exec or the OS name lookup is only logged at INFO level.
                LOG.log(Level.INFO, NbBundle.getMessage(WSBrowsers.class, "ERR_cantOpenLink", target), ex);
            }
        }
    }

    private static class IJCLinkHandler implements WebBrowser.LinkHandler {

        private final static String INSTANTJCHEM_URI_SCHEME = "ijc-url";

        @Override
        public void onLink(final URI target) {
            // Any other scheme throws IllegalStateException.
            Preconditions.checkState(INSTANTJCHEM_URI_SCHEME.equals(target.getScheme()));
            try {
                final URLContent urlContent = URLContentFactory.getDefault().createURLContent(
                        target.getSchemeSpecificPart());
                urlContent.execute();
            } catch (final MalformedURLException ex) {
                Logger.getLogger(IJCLinkHandler.class.getName()).log(Level.INFO, ex.getMessage(), ex);
                // Only a malformed URL is caught here: it is logged and shown in the status bar.
                // Other exceptions from execute propagate.
                StatusDisplayer.getDefault().setStatusText(
                        NbBundle.getMessage(WSBrowsers.class, "ERR_cantOpenIJCLink", ex.getLocalizedMessage()));
            }
        }
    }

    private WSBrowsers() {
    }
}
