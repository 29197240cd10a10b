/*
 * Backs a grid of image URLs by loading each entry through Glide into an inflated item, opening a
 * pager activity on tap and, when long-click removal is enabled, deleting an entry once a dialog
 * confirms it. Every mutator works on one backing list and calls notifyDataSetChanged so the grid
 * redraws, except clear(), which notifies only when asked. isOverCount, getAll and getPics read
 * the same list for callers that cap, serialize or copy the selection.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.comm.DialogHelper;
import com.elrivia.ui.R;
import com.calvono.publicframework.activity.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds the list passed to the constructor itself, not a copy, so changes made here show in
     * the caller's list and the reverse; it is never null.
     */
    private final List<String> beanList;
    private boolean isLongClickable = false;

    public ShowImageAdapter(Context context, List<String> imageString) {
        super();
        this.context = context;
        if (imageString != null)
            beanList = imageString;
        else
            beanList = new ArrayList<>();
    }

    public ShowImageAdapter(Context context) {
        this(context, null);
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public String getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 检查数量
     *
     * @return true 达到限制数量
     * false 没有达到限制数量
     */
    public boolean isOverCount() {
        // The cap is ten entries: with ten or more URLs this returns true, with nine it returns
        // false.
        if (beanList.size() >= 10)
            return true;
        else
            return false;
    }

    public void setImages(List<String> str) {
        // When the caller hands back the backing list itself, clearing first would empty the
        // source before addAll, so only a redraw is done.
        if (str == beanList) {
            notifyDataSetChanged();
            return;
        }
        beanList.clear();
        if (str != null)
            beanList.addAll(str);
        notifyDataSetChanged();
    }

    public boolean addImage(String url) {
        // Duplicates are found by equals, so the same URL string is rejected with a toast and
        // false.
        if (beanList.contains(url)) {
            Toast.makeText(context, "不能添加重复的图片！", Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean result = beanList.add(url);
        notifyDataSetChanged();
        return result;
    }

    public void removeImage(String url) {
        if (url == null)
            return;
        // Removes only the first equal entry, and redraws only if something was removed.
        if (beanList.remove(url)) {
            notifyDataSetChanged();
        }
    }

    public void removeImage(int index) {
        // Out-of-range indexes are ignored instead of throwing.
        if (index < 0 || index >= beanList.size())
            return;
        beanList.remove(index);
        notifyDataSetChanged();
    }

    public void clear() {
        // Clears without notifying, so the grid keeps showing old items until a later notify.
        clear(false);
    }

    public void clear(boolean notify) {
        if (beanList != null && !beanList.isEmpty())
            beanList.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public String getAll() {
        int count = 0;
        if (beanList != null)
            count = beanList.size();

        StringBuilder stringBuilder = new StringBuilder();

        // Joins with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c"; an empty list
        // gives "".
        if (count > 0) {
            for (int i = 0; i < count - 1; i++) {
                stringBuilder.append(beanList.get(i)).append(",");
            }

            stringBuilder.append(beanList.get(count - 1));
        }
        return stringBuilder.toString();
    }

    public ArrayList<String> getPics() {
        // Returns a copy so callers can change it without touching the adapter.
        return new ArrayList<>(beanList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view carries its holder in its tag, which skips the findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.show_image_gridview_item, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String pic = beanList.get(position);

        Glide.with(context).load(pic).placeholder(R.mipmap.defaultimage).into(holder.img);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                // Passes a snapshot of all URLs plus the tapped URL and its position so the pager
                // can open at that image.
                intent.putStringArrayListExtra("imagepath", new ArrayList<String>(beanList));
                intent.putExtra("url", pic);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press; returning false when disabled lets it
                // pass to other handlers.
                if (isLongClickable) {
                    DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                        @Override
                        public void onClicked(int button) {
                            // Only button 1 removes the item; any other button leaves the list
                            // unchanged.
                            if (button != 1) {
                                return;
                            }
                            if (beanList.size() == 0) {
                                return;
                            }
                            beanList.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    return true;
                }

                return false;
            }
        });

        return convertView;
    }

    public boolean isLongClickable() {
        return isLongClickable;
    }

    public void setLongClickable(boolean longClickable) {
        isLongClickable = longClickable;
    }

    static class ViewHolder {

        ImageView img;

    }
}
