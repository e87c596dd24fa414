// Stand-in for the host application's project type, which can't be had.
package com.im.ijc.host;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;

/**
 * Recognises a directory that holds schema files as a project.
 */
@ServiceProvider(service = ProjectFactory.class)
public class SchemaProjectFactory implements ProjectFactory {

    @Override
    public boolean isProject(final FileObject dir) {
        return !SchemaProject.findSchemaFiles(dir).isEmpty();
    }

    @Override
    public Project loadProject(final FileObject dir, final ProjectState state) {
        return isProject(dir) ? new SchemaProject(dir) : null;
    }

    @Override
    public void saveProject(final Project project) {
    }
}
