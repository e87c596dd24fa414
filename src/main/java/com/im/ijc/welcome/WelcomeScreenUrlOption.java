/*
 * Registers the "dashboardURL" command-line option, which needs one argument, and decides which
 * dashboard page the welcome screen can load. The option's value is kept under a shared lock and
 * replaces the built-in default address. The custom and online choices are returned only after an
 * HTTP request to them answers 200, and are absent otherwise. The local choice is a file installed
 * with the module.
 */
package com.im.ijc.welcome;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jcip.annotations.GuardedBy;

import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.modules.InstalledFileLocator;

/**
 * Options processor for the dashboard option. This dashboard is visible in the welcome
 * screen.
 */
public class WelcomeScreenUrlOption extends OptionProcessor {
    
    private static final Logger LOG = Logger.getLogger(WelcomeScreenUrlOption.class.getName());
    
    private static final String DASHBOARD_URL_OPTION_NAME = "dashboardURL";
    private static final String DASHBOARD_OLD = "https://downloads.example/app/dashboard.html";
    private static final String DASHBOARD_NEW = "https://dashboard.cloud.example/";
    private static final String DASHBOARD_LOCAL = "LocalDashboard.html";
    
    /**
     * Set once the option has been built, so later calls reuse the option instead of building it
     * again.
     */
    private static volatile boolean init = false;
    private static final Object LOCK = new Object();
    
    @GuardedBy("LOCK")
    private static String dashboardUrlOptionValue;
    
    private Option dashboardUrlOption;
    
    @Override
    protected Set<Option> getOptions() {
        if (!init) {
            Option o = Option.requiredArgument(Option.NO_SHORT_NAME, DASHBOARD_URL_OPTION_NAME);
            dashboardUrlOption = Option.shortDescription(o, "com.im.ijc.welcome.Bundle", "MSG_dashboardURL");
            init = true;
        }
        
        return Collections.singleton(dashboardUrlOption);
    }
    
    @Override
    protected void process(Env env, Map<Option, String[]> maps) throws CommandException {
        synchronized (LOCK) {
            // The option needs an argument, so the first element is that argument. Each call
            // overwrites the value before it.
            dashboardUrlOptionValue = maps.get(dashboardUrlOption)[0];
        }
    }
    
    public static Optional<URL> getCustomDashboard() {
        synchronized (LOCK) {
            // When no option was given, DASHBOARD_NEW is checked instead.
            String dashboard = dashboardUrlOptionValue != null ? dashboardUrlOptionValue : DASHBOARD_NEW;
            
            try {
                URL url = new URL(dashboard);
                // Only a page that answers HTTP 200 is returned. A malformed address is logged as
                // a warning, with the stack trace at INFO level.
                if (isUrlOk(url)) {
                    return Optional.of(url);
                }
            } catch (MalformedURLException e) {
                LOG.log(Level.WARNING, "Invalid URL: {0}", dashboard);
                LOG.log(Level.INFO, dashboard, e);
            }
            
            return Optional.absent();
        }
    }
    
    public static Optional<URL> getOnlineDashboard() {
        try {
            // This fixed address cannot be changed by any option.
            URL url = new URL(DASHBOARD_OLD);
            if (isUrlOk(url)) {
                return Optional.of(url);
            }
        } catch (MalformedURLException e) {
            LOG.log(Level.WARNING, "Invalid URL: {0}", DASHBOARD_OLD);
            LOG.log(Level.INFO, DASHBOARD_OLD, e);
        }
        
        return Optional.absent();
    }
    
    public static URL getLocalDashboard() throws RuntimeException {
        try {
            // Finds the file among the installed files of the "com.im.ijc.welcome" module, without
            // looking for localized variants.
            File dashboard = InstalledFileLocator.getDefault().locate(DASHBOARD_LOCAL, "com.im.ijc.welcome", false);
            return dashboard.toURI().toURL();
        } catch (MalformedURLException ex) {
            // A malformed file URL is rethrown as an unchecked exception, so callers need no
            // checked catch.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * A URL that is not http or https, any status other than 200, or an I/O error yields false
     * and is logged. The connection is closed after the check.
     */
    private static boolean isUrlOk(URL url) {
        if (url == null) {
            return false;
        }
        HttpURLConnection huc = null;
        try {
            URLConnection connection = url.openConnection();
            // A file: or jar: URL opens a connection that is not HTTP, so it is rejected here.
            if (!(connection instanceof HttpURLConnection)) {
                LOG.log(Level.WARNING, "Cannot load dashboard from URL: {0}, not an HTTP URL", url);
                return false;
            }
            huc = (HttpURLConnection) connection;
            // getResponseCode sends the request and waits for the reply. Only exactly 200 passes,
            // so a 204 or a 404 is logged and gives false.
            int responseCode = huc.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                LOG.log(Level.WARNING, "Cannot load dashboard from URL: {0}, HTTP status code: {1}", new Object[]{url, responseCode});
            }
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "Cannot load dashboard from URL: {0}", url);
            LOG.log(Level.INFO, url.toString(), ex);
        } finally {
            if (huc != null) {
                // Runs on every exit, including the early return of true.
                huc.disconnect();
            }
        }
        return false;
    }
}
