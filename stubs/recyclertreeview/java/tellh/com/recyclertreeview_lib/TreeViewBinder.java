// Stand-in for RecyclerTreeView's TreeViewBinder (tellh.com.recyclertreeview_lib): makes and binds the rows of one layout.
package tellh.com.recyclertreeview_lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TreeViewBinder<VH extends TreeViewBinder.ViewHolder> implements LayoutItemType {
    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        int basePaddingLeft;

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
