// Stand-in for the host application's handling of its own links, which can't be had: opening a
// link only says so in the status line.
package com.im.ijc.host;

import com.im.ijc.core.api.url.URLContent;
import com.im.ijc.core.api.url.URLContentFactory;

import java.net.MalformedURLException;
import java.net.URL;

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Application links are URLs; executing one puts "Opening" and the URL in the status line.
 */
@ServiceProvider(service = URLContentFactory.class)
public class StatusURLContentFactory extends URLContentFactory {

    @Override
    public URLContent createURLContent(final String url) throws MalformedURLException {
        final URL target = new URL(url);
        return new URLContent() {

            @Override
            public void execute() {
                StatusDisplayer.getDefault().setStatusText(
                        NbBundle.getMessage(StatusURLContentFactory.class, "MSG_Opening", target));
            }
        };
    }
}
