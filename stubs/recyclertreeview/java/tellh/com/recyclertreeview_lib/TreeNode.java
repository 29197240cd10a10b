// Stand-in for RecyclerTreeView's TreeNode (tellh.com.recyclertreeview_lib): a node of the tree with its children and expand state.
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;
    private int height;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode addChild(TreeNode node) {
        node.parent = this;
        node.setHeight(height + 1);
        childList.add(node);
        return this;
    }

    private void setHeight(int height) {
        this.height = height;
        for (TreeNode child : childList) {
            child.setHeight(height + 1);
        }
    }

    /** Depth in the tree; 0 for a root. */
    public int getHeight() {
        return height;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Flips the expand state and returns the new one. */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }
}
