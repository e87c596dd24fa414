/*
 * Walks a node tree depth first, calling visitLeaf for each leaf and visitNonLeaf for each other
 * node before visiting its children; getNodes(true) requests the full child list.
 */
package com.im.ijc.welcome.ui;

import org.openide.nodes.Node;

public final class NodeVisitor {

    public static void go(Node parent, Handler handler) {

        if (parent.isLeaf()) {
            handler.visitLeaf(parent);
            return;
        }

        handler.visitNonLeaf(parent);

        for (Node node : parent.getChildren().getNodes(true)) {
            go(node, handler);
        }

    }

    public static abstract class Handler {
        protected void visitLeaf(Node leaf) { /* no-op */ }
        protected void visitNonLeaf(Node node) { /* no-op */ }
    }

    private NodeVisitor() { /* Disables instantiation. */ }

}
