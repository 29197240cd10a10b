// Stand-in for RecyclerTreeView's TreeViewAdapter (tellh.com.recyclertreeview_lib): shows the visible nodes of a tree; a click expands or collapses a folder.
package tellh.com.recyclertreeview_lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens the trees into shown rows, each node followed depth first by its expanded descendants,
 * and indents each row 16 dp per level; a click goes to the listener first, else a folder's shown
 * descendants are inserted or removed below it.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> binders;
    private OnTreeNodeListener listener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.binders = binders;
        if (nodes != null) {
            for (TreeNode node : nodes) {
                addVisible(node, displayNodes);
            }
        }
    }

    private static void addVisible(TreeNode node, List<TreeNode> out) {
        out.add(node);
        if (node.isExpand()) {
            for (Object child : node.getChildList()) {
                addVisible((TreeNode) child, out);
            }
        }
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) return binder;
        }
        throw new IllegalStateException("no binder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        TreeViewBinder.ViewHolder holder = binderFor(viewType).provideViewHolder(view);
        holder.basePaddingLeft = view.getPaddingLeft();
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View view = holder.itemView;
        int indent = (int) (16 * view.getResources().getDisplayMetrics().density);
        view.setPadding(((TreeViewBinder.ViewHolder) holder).basePaddingLeft + node.getHeight() * indent,
                view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                TreeNode clicked = displayNodes.get(pos);
                if (listener != null && listener.onClick(clicked, holder)) return;
                if (!clicked.isLeaf()) {
                    // This stub never calls the listener's onToggle, unlike the library, which
                    // calls it when a folder opens or closes.
                    toggle(clicked, pos);
                }
            }
        });
        binderFor(getItemViewType(position)).bindView((TreeViewBinder.ViewHolder) holder, position, node);
    }

    private void toggle(TreeNode node, int position) {
        if (node.isExpand()) {
            List<TreeNode> shown = new ArrayList<>();
            addVisible(node, shown);
            int count = shown.size() - 1;
            for (int i = 0; i < count; i++) {
                displayNodes.remove(position + 1);
            }
            node.toggle();
            notifyItemRangeRemoved(position + 1, count);
        } else {
            node.toggle();
            List<TreeNode> shown = new ArrayList<>();
            addVisible(node, shown);
            shown.remove(0);
            displayNodes.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        }
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    public interface OnTreeNodeListener {
        /** Return true to handle the click alone; false lets the adapter expand or collapse the folder. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /** For the listener's own use when a folder's state changes. */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
