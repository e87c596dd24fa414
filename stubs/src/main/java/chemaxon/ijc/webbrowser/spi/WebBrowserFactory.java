// Stand-in for the maker's web browser library, which can't be had: only the members the welcome
// screen calls. The host's implementation is in com.im.ijc.host.
package chemaxon.ijc.webbrowser.spi;

import chemaxon.ijc.webbrowser.api.WebBrowser;

/**
 * Creates browsers; registered in the default lookup.
 */
public interface WebBrowserFactory {

    WebBrowser createBrowser();
}
