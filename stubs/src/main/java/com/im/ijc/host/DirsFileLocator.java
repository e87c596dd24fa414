// Stand-in for the host application's locator of installed files, which can't be had.
package com.im.ijc.host;

import java.io.File;

import org.openide.modules.InstalledFileLocator;
import org.openide.util.lookup.ServiceProvider;

/**
 * Finds installed files under the directories named in the netbeans.dirs system property.
 */
@ServiceProvider(service = InstalledFileLocator.class)
public class DirsFileLocator extends InstalledFileLocator {

    /**
     * Ignores localized, which in the platform's contract asks for a localized, branded lookup.
     */
    @Override
    public File locate(final String relativePath, final String codeNameBase, final boolean localized) {
        for (final String dir : System.getProperty("netbeans.dirs", "").split(File.pathSeparator)) {
            final File file = new File(dir, relativePath);
            if (!dir.isEmpty() && file.exists()) {
                return file;
            }
        }
        return null;
    }
}
