/*
 * Passes --dashboardURL to the default command line, then reads the outcome from
 * WelcomeScreenUrlOption's static getters. The tests expect a page that answers 200 to become the
 * custom dashboard. A 404, a value that is not a URL, or the local page's own URL are expected to
 * leave no custom dashboard. The local page is expected to be release/LocalDashboard.html resolved
 * against the working directory.
 */
package com.im.ijc.welcome;

import com.google.common.base.Optional;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.netbeans.api.sendopts.CommandLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Job 2, the dashboard choice, through the command line as the host passes it.
 */
public class WelcomeScreenUrlOptionTest {

    @Test
    public void customDashboardThatAnswersIsChosen() throws Exception {
        final String dashboard = TestSupport.url("/dashboard.html");
        CommandLine.getDefault().process("--dashboardURL=" + dashboard);
        assertEquals(Optional.of(new URL(dashboard)), WelcomeScreenUrlOption.getCustomDashboard());
    }

    @Test
    public void customDashboardThatFailsLeavesTheLocalPage() throws Exception {
        CommandLine.getDefault().process("--dashboardURL=" + TestSupport.url("/missing.html"));
        assertFalse(WelcomeScreenUrlOption.getCustomDashboard().isPresent());
        assertEquals(new File("release/LocalDashboard.html").getAbsoluteFile().toURI().toURL(),
                WelcomeScreenUrlOption.getLocalDashboard());

        CommandLine.getDefault().process("--dashboardURL=not a url");
        assertFalse(WelcomeScreenUrlOption.getCustomDashboard().isPresent());

        CommandLine.getDefault().process("--dashboardURL=" + WelcomeScreenUrlOption.getLocalDashboard());
        assertFalse(WelcomeScreenUrlOption.getCustomDashboard().isPresent());
    }
}
