// Stand-in for the maker's web browser library, which can't be had: only the members the welcome
// screen calls. The host's implementation is in com.im.ijc.host.
package chemaxon.ijc.webbrowser.api;

import java.awt.Component;
import java.net.URI;
import java.net.URL;

/**
 * A browser component embedded in the application.
 */
public interface WebBrowser {

    /**
     * Handles the links that the user activates.
     */
    interface LinkHandler {

        void onLink(URI target);
    }

    /**
     * @param handler handler of the links that no scheme handler takes
     */
    void setDefaultLinkHandler(LinkHandler handler);

    /**
     * @param scheme URI scheme of the links that go to the handler
     * @param handler handler of those links
     */
    void registerLinkHandler(String scheme, LinkHandler handler);

    /**
     * @param html page shown when a page can't be loaded
     */
    void registerErrorPage(String html);

    Component getComponent();

    void setUrl(URL url);
}
