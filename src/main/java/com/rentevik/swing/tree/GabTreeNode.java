package com.rentevik.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Se desarrolla por su necesidad de transformar directamente un GabTreeInfo
 * <p> para ello necesitamos obtener datos del padre, es obligado pues el padre
 * <p> es una entidad tipo nodo.
 */
public class GabTreeNode extends DefaultMutableTreeNode {

    public GabTreeNode(GabTreeInfo infoNode) {
        super(infoNode); //la información es el user object del nodo
    }

    public GabTreeInfo getParentAsGabTreeInfo() {
        // This fails with a cast or null error on the root, whose parent is null, and on any
        // parent that is not a GabTreeNode.
        return (GabTreeInfo) ((GabTreeNode) parent).getUserObject();
    }

    public GabTreeInfo getAsGabTreeInfo() {
        return (GabTreeInfo) this.getUserObject();
    }

    /**
     * The Swing node and its GabTreeInfo are linked together, so both trees stay in step; both
     * nodes must be GabTreeNode holding a GabTreeInfo.
     */
    public void add(DefaultMutableTreeNode newChild) {
        if (newChild != null && newChild.getParent() instanceof GabTreeNode) {
            ((GabTreeNode) newChild.getParent()).remove(newChild);
        }
        super.add(newChild);
        GabTreeNode newChildNode = (GabTreeNode) newChild;
        GabTreeInfo newChildNodeInfo = (GabTreeInfo) newChildNode.getUserObject();
        GabTreeNode thisNode = this;
        GabTreeInfo thisNodeInfo = (GabTreeInfo) thisNode.getUserObject();
        thisNodeInfo.add(newChildNodeInfo);
    }

    public void remove(DefaultMutableTreeNode oldChild) {
        super.remove(oldChild);
        GabTreeNode oldChildNode = (GabTreeNode) oldChild;
        GabTreeInfo oldChildNodeInfo = (GabTreeInfo) oldChildNode.getUserObject();
        GabTreeNode thisNode = this;
        GabTreeInfo thisNodeInfo = (GabTreeInfo) thisNode.getUserObject();
        // The info link is dropped as well, so both trees stay in step.
        thisNodeInfo.remove(oldChildNodeInfo);
    }

    public void removeExtrangeObject() {
        for (int i = 0; i < this.getChildCount(); i++) {
            GabTreeNode child = (GabTreeNode) this.getChildAt(i);
            if (!(child.getUserObject() instanceof GabTreeInfo)) {
                this.remove(i);
                // The index steps back because remove(i) shifts the later children down one place;
                // without it the next child would be skipped.
                i--;
            }
        }
    }
}
