/*
 * Renders the health-info edit form as a RecyclerView list of EditInfoItem rows, picking one of
 * three layouts from each item's type: free text, select or image upload. Binding pushes item
 * fields into the row, and a text watcher copies each edit back into the item at the holder's
 * current position, so the item list always holds the form's latest input. Click listeners are
 * registered per row for selectable text and for image slots; whoever listens on the adapter
 * handles those clicks.
 */
package com.elrivia.ui.healthinfo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.SimpleTextWatcher;

import java.util.List;

public class EditInfoAdapter extends BaseRecyclerAdapter<EditInfoItem> {

    EditInfoAdapter(Context context) {
        super(context);
    }

    EditInfoAdapter(Context context, List<EditInfoItem> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type constant doubles as the view type, so onCreateItemView receives
        // ITEM_TYPE_EDIT, ITEM_TYPE_SELECT or ITEM_TYPE_IMAGE.
        return requireItem(position).getType();
    }

    @Override
    public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case EditInfoItem.ITEM_TYPE_SELECT:
                // 选择类型
                view = inflater.inflate(R.layout.item_edit_info_type_2, parent, false);
                break;
            case EditInfoItem.ITEM_TYPE_IMAGE:
                // 图片上传类型
                view = inflater.inflate(R.layout.item_edit_info_type_3, parent, false);
                break;
            case EditInfoItem.ITEM_TYPE_EDIT:
            // Any unknown type value falls through to the edit layout instead of failing.
            default:
                // 编辑类型
                view = inflater.inflate(R.layout.item_edit_info_type_1, parent, false);
                break;
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull EditInfoItem item, @NonNull List<Object> payloads) {
        if (holder.getItemViewType() == EditInfoItem.ITEM_TYPE_IMAGE) {
            // 图片上传类型
            if (item.isShowImage1()) {
                holder.setImage(R.id.image_1, item.getImage1());
                holder.setVisible(R.id.image_description_1, false);
            } else {
                holder.setImage(R.id.image_1, R.drawable.add_pic_information_icon);
                holder.setVisible(R.id.image_description_1, true);
            }
            if (item.isShowImage2()) {
                holder.setImage(R.id.image_2, item.getImage2());
                holder.setVisible(R.id.image_description_2, false);
            } else {
                holder.setImage(R.id.image_2, R.drawable.add_pic_information_icon);
                holder.setVisible(R.id.image_description_2, true);
            }
            // The third slot's container is hidden unless the item enables it, and its content is
            // only rebound while visible.
            holder.setVisible(R.id.layout_image_3, item.isImage3Visible());
            if (item.isImage3Visible()) {
                if (item.isShowImage3()) {
                    holder.setImage(R.id.image_3, item.getImage3());
                    holder.setVisible(R.id.image_description_3, false);
                } else {
                    holder.setImage(R.id.image_3, R.drawable.add_pic_information_icon);
                    holder.setVisible(R.id.image_description_3, true);
                }
            }
        } else {
            holder.setHint(R.id.text, item.getHint());
            holder.setText(R.id.text, item.getText());
            TextView textView = (TextView) holder.findView(R.id.text);
            // The minimum line count comes from the item, 1 unless a constructor or setter changed
            // it, so multi-line fields get a taller box.
            textView.setMinLines(item.getLines());
        }
        // When an original value is present, its string form replaces the text set above, for
        // every row type.
        if (item.getOriginal() != null) {
            holder.setText(R.id.text, StringUtils.valueOf(item.getOriginal()));
        }
        holder.setImage(R.id.icon, item.getIcon());
        holder.setText(com.baidu.ocr.ui.R.id.title, item.getTitle());

        // The text view reacts to taps only on clickable select rows, so edit rows stay typeable;
        // the listener is removed otherwise so a recycled holder does not keep it.
        if (item.isClickable() && holder.getItemViewType() == EditInfoItem.ITEM_TYPE_SELECT) {
            holder.addOnClickListener(R.id.text);
        } else {
            holder.removeOnClickListener(R.id.text);
        }

        // Image slot taps depend only on isClickable, not on the row type.
        if (item.isClickable()) {
            holder.addOnClickListener(R.id.layout_image_1, R.id.layout_image_2, R.id.layout_image_3);
        } else {
            holder.removeOnClickListener(R.id.layout_image_1, R.id.layout_image_2, R.id.layout_image_3);
        }

        holder.addTextWatcher(R.id.text, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Looks up the item by the holder's position at the moment of the edit instead of
                // capturing item, so after recycling the text lands in the row currently shown; a
                // null lookup is ignored.
                EditInfoItem infoItem = getItem(holder.getAdapterPosition());
                if (infoItem != null) {
                    infoItem.setText(StringUtils.valueOf(s));
                }
            }
        });
    }
}
