/*
 * Caches each child lookup in a SparseArray stored as the view's tag. The view's tag must be unset
 * or already be such an array, otherwise the cast fails.
 */
package com.elrivia.view;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    // 子View按id缓存在view的tag中的SparseArray里
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id){
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if(viewHolder==null){
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if(childView==null){
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
