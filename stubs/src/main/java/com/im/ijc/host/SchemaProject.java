// Stand-in for the host application's project type, which can't be had.
package com.im.ijc.host;

import com.google.common.base.Splitter;
import com.im.df.api.ddl.DFDataTree;
import com.im.ijc.core.api.cookie.DataTreeCookie;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;
import com.im.ijc.core.api.cookie.SchemaStateCookie;
import com.im.ijc.core.api.cookie.ViewCookie;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

/**
 * A directory of schema files. A schema file is a properties file with a line for each data tree,
 * naming its views, such as {@code Compounds=Grid view,Form view}; an empty one is a schema not
 * connected. Its logical view is a project node with a node for each schema, which holds a node
 * for each data tree, which holds a leaf for each view.
 */
public final class SchemaProject implements Project, LogicalViewProvider {

    private static final Logger LOG = Logger.getLogger(SchemaProject.class.getName());

    private static final String SCHEMA_EXT = "schema";

    private final FileObject dir;

    private final Lookup lookup = Lookups.singleton(this);

    SchemaProject(final FileObject dir) {
        this.dir = dir;
    }

    /**
     * @return the schema files of the directory, by name
     */
    static Collection<FileObject> findSchemaFiles(final FileObject dir) {
        final TreeMap<String, FileObject> schemas = new TreeMap<String, FileObject>();
        for (final FileObject child : dir.getChildren()) {
            if (SCHEMA_EXT.equals(child.getExt())) {
                schemas.put(child.getNameExt(), child);
            }
        }
        return schemas.values();
    }

    @Override
    public FileObject getProjectDirectory() {
        return dir;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    @Override
    public Node createLogicalView() {
        final AbstractNode node = new AbstractNode(new SchemaFiles(dir));
        node.setName(dir.getName());
        return node;
    }

    @Override
    public Node findPath(final Node root, final Object target) {
        return null;
    }

    private static Node createSchemaNode(final FileObject schema) throws IOException {
        final DataObject dataObject = DataObject.find(schema);
        final SchemaProviderCookie provider = new SchemaProviderCookie() {

            @Override
            public DataObject getDataObject() {
                return dataObject;
            }
        };
        final Properties dataTrees = new Properties();
        try (InputStream in = schema.getInputStream()) {
            dataTrees.load(in);
        }
        if (dataTrees.isEmpty()) {
            return new LeafNode(schema.getName(), new SchemaStateCookie() { }, provider);
        }
        final Children.Array treeNodes = new Children.Array();
        for (final String treeName : new TreeSet<String>(dataTrees.stringPropertyNames())) {
            final DFDataTree dataTree = new DFDataTree() {

                @Override
                public String getName() {
                    return treeName;
                }
            };
            final DataTreeCookie tree = new DataTreeCookie() {

                @Override
                public Object getItem() {
                    return dataTree;
                }
            };
            final Children.Array viewNodes = new Children.Array();
            for (final String viewName : Splitter.on(',').trimResults().omitEmptyStrings()
                    .split(dataTrees.getProperty(treeName))) {
                viewNodes.add(new Node[]{new LeafNode(viewName, new ViewCookie() { }, provider, tree)});
            }
            final AbstractNode treeNode = new AbstractNode(viewNodes);
            treeNode.setName(treeName);
            treeNodes.add(new Node[]{treeNode});
        }
        final AbstractNode schemaNode = new AbstractNode(treeNodes);
        schemaNode.setName(schema.getName());
        return schemaNode;
    }

    /**
     * The schema files of the directory, kept up to date as files come and go.
     */
    private static final class SchemaFiles extends Children.Keys<FileObject> {

        private final FileObject dir;

        private final FileChangeListener listener = new FileChangeAdapter() {

            @Override
            public void fileDataCreated(final FileEvent fe) {
                refreshKeys();
            }

            @Override
            public void fileDeleted(final FileEvent fe) {
                refreshKeys();
            }

            @Override
            public void fileRenamed(final FileRenameEvent fe) {
                refreshKeys();
            }
        };

        private SchemaFiles(final FileObject dir) {
            this.dir = dir;
        }

        @Override
        protected void addNotify() {
            dir.addFileChangeListener(listener);
            refreshKeys();
        }

        @Override
        protected void removeNotify() {
            dir.removeFileChangeListener(listener);
            setKeys(new FileObject[0]);
        }

        private void refreshKeys() {
            setKeys(findSchemaFiles(dir));
        }

        @Override
        protected Node[] createNodes(final FileObject schema) {
            try {
                return new Node[]{createSchemaNode(schema)};
            } catch (final IOException ex) {
                LOG.log(Level.WARNING, schema.getPath(), ex);
                return new Node[0];
            }
        }
    }

    /**
     * A view, or a schema not connected; its preferred action says in the status line that it
     * was opened.
     */
    private static final class LeafNode extends AbstractNode {

        private LeafNode(final String name, final Object... cookies) {
            super(Children.LEAF, Lookups.fixed(cookies));
            setName(name);
        }

        @Override
        public Action getPreferredAction() {
            return new AbstractAction() {

                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    StatusDisplayer.getDefault().setStatusText(
                            NbBundle.getMessage(SchemaProject.class, "MSG_Opened", getDisplayName()));
                }
            };
        }
    }
}
