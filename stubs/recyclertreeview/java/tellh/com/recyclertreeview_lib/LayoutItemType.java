// Stand-in for RecyclerTreeView's LayoutItemType (tellh.com.recyclertreeview_lib): a node content names its row layout.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
