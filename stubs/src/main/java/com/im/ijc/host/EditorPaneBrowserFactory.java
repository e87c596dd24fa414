// Stand-in for the host application's web browser, which can't be had: a plain Swing editor pane.
package com.im.ijc.host;

import chemaxon.ijc.webbrowser.api.WebBrowser;
import chemaxon.ijc.webbrowser.spi.WebBrowserFactory;

import com.im.commons.ui.UIUtilities;

import java.awt.Component;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.openide.util.lookup.ServiceProvider;

/**
 * Creates browsers that show pages in a non-editable editor pane.
 */
@ServiceProvider(service = WebBrowserFactory.class)
public class EditorPaneBrowserFactory implements WebBrowserFactory {

    private static final Logger LOG = Logger.getLogger(EditorPaneBrowserFactory.class.getName());

    @Override
    public WebBrowser createBrowser() {
        return new EditorPaneBrowser();
    }

    private static final class EditorPaneBrowser implements WebBrowser, HyperlinkListener {

        private final Map<String, LinkHandler> handlers = new HashMap<String, LinkHandler>();

        private final JEditorPane pane = new JEditorPane();

        private final JScrollPane scrollPane = new JScrollPane(pane);

        private LinkHandler defaultHandler;

        private String errorPage;

        private EditorPaneBrowser() {
            pane.setEditable(false);
            pane.addHyperlinkListener(this);
        }

        @Override
        public void setDefaultLinkHandler(final LinkHandler handler) {
            defaultHandler = handler;
        }

        @Override
        public void registerLinkHandler(final String scheme, final LinkHandler handler) {
            handlers.put(scheme, handler);
        }

        @Override
        public void registerErrorPage(final String html) {
            errorPage = html;
        }

        @Override
        public Component getComponent() {
            return scrollPane;
        }

        @Override
        public void setUrl(final URL url) {
            UIUtilities.invokeInAwtOrLater(new Runnable() {

                @Override
                public void run() {
                    try {
                        pane.setPage(url);
                    } catch (final IOException ex) {
                        LOG.log(Level.INFO, url.toString(), ex);
                        pane.setContentType("text/html");
                        pane.setText(errorPage);
                    }
                }
            });
        }

        @Override
        public void hyperlinkUpdate(final HyperlinkEvent e) {
            if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
                return;
            }
            // Swing gives no URL for a scheme it doesn't know, such as ijc-url.
            final URI target = URI.create(e.getURL() != null ? e.getURL().toString() : e.getDescription());
            final LinkHandler handler = handlers.get(target.getScheme());
            (handler != null ? handler : defaultHandler).onLink(target);
        }
    }
}
