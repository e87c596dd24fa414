/*
 * Shows the view and schema leaves found under the logical views of all open projects as one flat
 * list, narrowed by a text filter. Any of these calls updateNodesIfNeeded, which schedules a
 * rebuild on the event thread: a change in the open projects, a new filter, or children added,
 * removed or reordered under a visited non-leaf node. A rebuild creates fresh project views, walks
 * them all at once into a Views object, and sets that as the explorer manager's root. Selection
 * moves and the preferred action work on the FormView table and the explorer manager's selection.
 */
package com.im.ijc.welcome.ui;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.spi.ChildrenKeys;
import com.im.ijc.core.api.cookie.SchemaStateCookie;
import com.im.ijc.core.api.cookie.ViewCookie;
import com.im.ijc.core.api.util.NodeFilter;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

import net.jcip.annotations.GuardedBy;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.WeakListeners;

/**
 * The UI component shows the views and schemas of the open projects as a flat list.
 * <p> The list can be narrowed by a text filter, see {@link #setNodeFilter(String)}.
 */
public class FormExplorer extends JComponent implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    /**
     * Only for access from EDT.
     */
    @GuardedBy("EventQueue")
    private final FormView view;
    /**
     * Only for access from EDT.
     */
    @GuardedBy("EventQueue")
    private AbstractNode root;
    /**
     * Only for access from EDT.
     */
    private String nodeFilter;
    /**
     * True from the moment a rebuild is scheduled until it starts, so requests that arrive in that
     * time join the one rebuild. It is atomic because any thread can set it.
     */
    private final AtomicBoolean nodesWillGetUpdated;
    /**
     * Only for access from EDT.
     */
    @GuardedBy("EventQueue")
    private ExplorerManager explorerManager;
    /**
     * Only for access from EDT.
     */
    @GuardedBy("EventQueue")
    private final OpenProjects openProjects;

    public FormExplorer() {
        nodeFilter = "";
        view = new FormView();
        nodesWillGetUpdated = new AtomicBoolean(false);
        setLayout(new BorderLayout());
        add(view);
        openProjects = OpenProjects.getDefault();
    }

    @Override
    public void addNotify() {
        super.addNotify();

        // Added on each attach and removed on each detach, so registrations stay paired.
        openProjects.addPropertyChangeListener(this);
        if (explorerManager == null) {
            // Found from the component hierarchy on the first attach only, then kept.
            explorerManager = ExplorerManager.find(this);
        }
        updateNodesIfNeeded();
    }

    @Override
    public void removeNotify() {
        openProjects.removePropertyChangeListener(this);
        super.removeNotify();
    }

    private void updateNodes() {
        // Cleared before the projects are read, so a change that arrives during this rebuild
        // schedules another one and is not lost.
        nodesWillGetUpdated.set(false);
        Project[] projects = openProjects.getOpenProjects();
        Node[] projectNodes = new Node[projects.length];
        for (int i = 0; i < projects.length; i++) {
            // Each open project must offer a LogicalViewProvider in its lookup.
            projectNodes[i] = projects[i].getLookup().lookup(LogicalViewProvider.class).createLogicalView();
        }
        // The Views constructor walks every project node with the current filter, so the whole
        // list is built here and not on demand.
        root = new AbstractNode(new Views(projectNodes));
        explorerManager.setRootContext(root);
    }

    private void updateNodesIfNeeded() {
        // getAndSet lets only the first caller since the last rebuild started schedule a run.
        // Three project events in a row therefore lead to one updateNodes call.
        boolean wasUpdating = nodesWillGetUpdated.getAndSet(true);
        if (!wasUpdating) {
            UIUtilities.invokeInAwtOrLater(new Runnable() {

                @Override
                public void run() {
                    updateNodes();
                }
            });
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        updateNodesIfNeeded();
    }

    public void setNodeFilter(final String newFilter) {
        UIUtilities.checkEDT();
        // A filter equal to the current one returns early, so setting the same text again does not
        // rebuild.
        if (Objects.equal(nodeFilter, newFilter)) {
            return;
        }
        // The current filter is never null, so a null filter gets past the equality check and
        // throws NullPointerException here.
        this.nodeFilter = Preconditions.checkNotNull(newFilter, "newFilter");
        updateNodesIfNeeded();
    }

    void performPreferredAction(ActionEvent e) {
        Node[] selectedNodes = explorerManager.getSelectedNodes();
        for (Node node : selectedNodes) {
            Action preferredAction = node.getPreferredAction();
            if (preferredAction != null) {
                // Each selected node that has a preferred action gets the same event. Nodes
                // without one are skipped.
                preferredAction.actionPerformed(e);
            }
        }
    }

    void selectPrevious() {
        final int rowCount = view.getOutline().getRowCount();
        if (rowCount == 0) {
            return;
        }
        ListSelectionModel selModel = view.getOutline().getSelectionModel();
        // With no selection, getMinSelectionIndex is -1, so max(0, -2) = 0 selects the first row.
        // From row 0 the selection stays at 0.
        int toSelect = Math.max(0, selModel.getMinSelectionIndex() - 1);
        selModel.setSelectionInterval(toSelect, toSelect);
        ensureVisible(toSelect);
    }

    void selectNext() {
        final int rowCount = view.getOutline().getRowCount();
        if (rowCount == 0) {
            return;
        }
        ListSelectionModel selModel = view.getOutline().getSelectionModel();
        // With 5 rows, row 3 moves to row 4, and row 4 stays at 4. With no selection, min(0, 4) =
        // 0 selects the first row.
        int toSelect = Math.min(selModel.getMinSelectionIndex() + 1, rowCount - 1);
        selModel.setSelectionInterval(toSelect, toSelect);
        ensureVisible(toSelect);
    }

    private void ensureVisible(int idx) {
        final Rectangle tableRect = view.getOutline().getVisibleRect();
        final Rectangle cellRect = view.getOutline().getCellRect(idx, 0, true);
        // Keeps the current horizontal position, so only vertical scrolling happens.
        cellRect.x = tableRect.x;
        view.getOutline().scrollRectToVisible(cellRect);
    }

    /**
     * Children keyed by the project nodes. Each key's child nodes are the filtered leaves worked
     * out in the constructor.
     */
    private final class Views extends ChildrenKeys<Node> {

        private final ChildrenListener listener = new ChildrenListener();
        /**
         * Maps each project node to its leaves. ImmutableMap keeps the order of the projects and
         * fails on build if a project node appears twice.
         */
        private final java.util.Map<Node, Node[]> myNodes;

        private Views(final Node[] originalNodes) {
            ImmutableMap.Builder<Node, Node[]> map = ImmutableMap.builder();
            for (final Node originalNode : originalNodes) {
                map.put(originalNode, createNodesInternal(originalNode));
            }
            this.myNodes = map.build();
        }

        @Override
        protected void addNotify() {
            super.addNotify();
            // Keys are set only when the children are first needed and cleared when they are
            // released.
            setKeysInEDT(Iterables.toArray(myNodes.keySet(), Node.class));
        }

        @Override
        protected void removeNotify() {
            super.removeNotify();
            setKeysInEDT(new Node[0]);
        }

        private Node[] createNodesInternal(final Node t) {
            List<Node> leaves = Lists.newArrayList();
            NodeVisitor.go(t, new NodeVisitor.Handler() {
                // Uses the filter as it was when this Views was created, so a later filter change
                // needs a new Views.
                private final NodeFilter f = new NodeFilter(nodeFilter, new Class[0]);

                @Override
                protected void visitLeaf(Node n) {
                    // Only leaves that are views or schemas are listed.
                    ViewCookie cookie = n.getCookie(ViewCookie.class);
                    SchemaStateCookie ssc = n.getCookie(SchemaStateCookie.class);
                    if ((cookie != null || ssc != null) && f.isNodeMatchingFilter(n)) {
                        leaves.add(new FormExplorerNode(n));
                    }
                }

                @Override
                protected void visitNonLeaf(Node n) {
                    // The node holds the listener only weakly, so it can be collected with this
                    // Views once a rebuild replaces the root. Every rebuild adds new listeners.
                    NodeListener weakL = WeakListeners.create(NodeListener.class, listener, n);
                    n.addNodeListener(weakL);
                }
            });
            return Iterables.toArray(leaves, Node.class);
        }

        @Override
        protected Node[] createNodes(final Node t) {
            // t is always one of the map's keys, because the keys come from its key set.
            return myNodes.get(t);
        }
    }

    private class ChildrenListener implements NodeListener {

        @Override
        public void childrenAdded(NodeMemberEvent nme) {
            // Any change in structure under a visited non-leaf node rebuilds the whole list.
            // Destruction and property changes are ignored.
            updateNodesIfNeeded();
        }

        @Override
        public void childrenRemoved(NodeMemberEvent nme) {
            updateNodesIfNeeded();
        }

        @Override
        public void childrenReordered(NodeReorderEvent nre) {
            updateNodesIfNeeded();
        }

        @Override
        public void nodeDestroyed(NodeEvent ne) {
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
        }
    }
}
