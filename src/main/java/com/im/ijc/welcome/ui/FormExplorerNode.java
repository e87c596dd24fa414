/*
 * Wraps a leaf node and adds one property set with three read-only text properties: the schema's
 * name, the name of the project that owns it, and the data tree's name. Each value is looked up in
 * the node's lookup when it is read, and a missing cookie gives an empty string.
 */
package com.im.ijc.welcome.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.im.df.api.ddl.DFDataTree;
import com.im.ijc.core.api.cookie.DataTreeCookie;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

/**
 * Form explorer node that exposes the schema, project and data tree names as properties.
 */
public class FormExplorerNode extends FilterNode {

    public static final String PROP_SCHEMA_NAME = "FormExplorerNode.schemaName";
    public static final String PROP_DATATREE_NAME = "FormExplorerNode.dataTreeName";
    public static final String PROP_PROJECT_NAME = "FormExplorerNode.projectName";
    private final List<? extends Property<?>> props;

    public FormExplorerNode(Node original) {
        super(original);
        // Built before the leaf check, so a non-leaf node still fails with IllegalStateException.
        props = ImmutableList.of(new SchemaNameProperty(), new ProjectNameProperty(), new DatatreeNameProperty());
        Preconditions.checkState(original.isLeaf(), "Form explorer should be flat.");
    }

    @Override
    public PropertySet[] getPropertySets() {
        final PropertySet[] originalSets = super.getPropertySets();
        // Copies the original sets into an array one slot longer and puts the new set in the last
        // slot. Two original sets become three, with the extra set last.
        PropertySet[] newSets = Arrays.copyOf(originalSets, originalSets.length + 1);
        // A new set is built on each call.
        newSets[newSets.length - 1] = createPropertySet();
        return newSets;
    }

    private PropertySet createPropertySet() {
        Sheet.Set mySet = new Sheet.Set();
        mySet.setName(NbBundle.getMessage(FormExplorerNode.class, "FormExplorerNode.extraProps"));
        for (final Property<?> property : props) {
            mySet.put(property);
        }
        return mySet;
    }

    private abstract class LocalProp<T> extends PropertySupport<T> {

        private LocalProp(String name, Class<T> type) {
            // Readable but not writable, with no display name or description given here.
            super(name, type, null, null, true, false);
            // Tells property sheets not to offer a custom editor.
            setValue("suppressCustomEditor", Boolean.TRUE);
        }

        @Override
        public void setValue(T t) {
            // Any write fails, in line with the non-writable flag.
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    private final class SchemaNameProperty extends LocalProp<String> {

        private SchemaNameProperty() {
            super(PROP_SCHEMA_NAME, String.class);
            setDisplayName(NbBundle.getMessage(FormExplorerNode.class, PROP_SCHEMA_NAME));
        }

        @Override
        public String getValue() {
            // Looked up on this node at each read, so the value follows the node's current lookup.
            SchemaProviderCookie spc = getLookup().lookup(SchemaProviderCookie.class);
            if (spc == null) {
                return "";
            }
            // The schema name is the name of the provider's data object.
            return spc.getDataObject().getName();
        }
    }

    private final class ProjectNameProperty extends LocalProp<String> {

        ProjectNameProperty() {
            super(PROP_PROJECT_NAME, String.class);
            setDisplayName(NbBundle.getMessage(FormExplorerNode.class, PROP_PROJECT_NAME));
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            SchemaProviderCookie spc = getLookup().lookup(SchemaProviderCookie.class);
            if (spc == null) {
                return "";
            }
            // The project name is the name of the directory of the project that owns the schema
            // file; a file that no project owns shows an empty string.
            Project project = FileOwnerQuery.getOwner(spc.getDataObject().getPrimaryFile());
            return project == null ? "" : project.getProjectDirectory().getName();
        }
    }

    private final class DatatreeNameProperty extends LocalProp<String> {

        private DatatreeNameProperty() {
            super(PROP_DATATREE_NAME, String.class);
            setDisplayName(NbBundle.getMessage(FormExplorerNode.class, PROP_DATATREE_NAME));
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            DataTreeCookie dtc = getLookup().lookup(DataTreeCookie.class);
            if (dtc == null) {
                return "";
            }
            // The item must be a DFDataTree, and any other type fails with ClassCastException.
            return ((DFDataTree) dtc.getItem()).getName();
        }
    }
}
