/*
 * Shows a grid of locally downloaded books whose titles match a search keyword. The keyword comes
 * from the fragment arguments, the matching items are loaded once in onViewCreated, and they are
 * handed to BookListAdapter, which highlights the keyword in each title and loads the cover with
 * Glide. A tap on a folder opens its contents in a list screen, and a tap on a single book opens
 * the reader. An empty-result view is shown when nothing matches.
 */
package com.elrivia.ui.downsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.LocalDownBean;
import com.elrivia.comm.DownFileManager;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.BookReadListActivity;
import com.elrivia.ui.new_activity.ReadBookActivity;
import com.elrivia.utils.search.FindUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalBookSearchListFragment extends Fragment {

    /**
     * Created in onViewCreated; the click listener reads tapped items back from it, so it must be
     * set before any click can arrive.
     */
    private BookListAdapter mAdapter;

    /**
     * The keyword travels in the arguments Bundle, which Android restores when it recreates the
     * fragment, so use this factory rather than the bare constructor.
     */
    public static LocalBookSearchListFragment newInstance(String keywords) {
        LocalBookSearchListFragment fragment = new LocalBookSearchListFragment();
        Bundle args = new Bundle();
        args.putString("keywords", keywords);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_local_book_search_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        GridView gridView = view.findViewById(R.id.listview);
        // getArguments() is null if the fragment was built without newInstance, and this line
        // would then throw.
        String keywords = getArguments().getString("keywords");
        // Type 1 is the same value LocalDownSearchListActivity uses for the book search, so this
        // fragment only asks for downloaded books.
        mAdapter = new BookListAdapter(DownFileManager.searchLocalDownFiles(1, keywords), keywords);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map straight onto the adapter list, since the adapter keeps the
                // items in the same order it shows them.
                LocalDownBean item = mAdapter.getItem(position);
                // A folder passes its path to the list screen, while a single book passes its book
                // path, catalog path and title to the reader.
                if (item.isDir()) {
                    Intent intent = new Intent(getActivity(), BookReadListActivity.class);
                    intent.putExtra("url", item.getPath());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ReadBookActivity.class);
                    intent.putExtra("bookpath", item.getBookPath());
                    intent.putExtra("bookmulu", item.getCatalogPath());
                    intent.putExtra("bookname", item.getTitle());
                    startActivity(intent);
                }
            }
        });
        // The list is loaded only once, so the empty view only needs to be shown here and is never
        // hidden again.
        if (mAdapter.getCount() == 0) {
            view.findViewById(R.id.not_result).setVisibility(View.VISIBLE);
        }
    }

    private static class BookListAdapter extends BaseAdapter {
        private final List<LocalDownBean> list = new ArrayList<>();
        private final String keywords;

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list do not change the grid; a null list would throw here.
         */
        BookListAdapter(List<LocalDownBean> list, String keywords) {
            this.keywords = keywords;
            this.list.addAll(list);
        }

        public void setItems(List<LocalDownBean> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public LocalDownBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, because the items carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle; a recycled row gets its
            // ViewHolder back from the tag set in the ViewHolder constructor.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.book_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LocalDownBean item = getItem(position);
            // FindUtil.findSearch gets the theme colour, the title and the keyword, and the result
            // is set as the text, so the match is coloured.
            holder.title.setText(FindUtil.findSearch(ContextCompat.getColor(context, R.color.them_color), item.getTitle(), keywords));
            // The load is made on every bind, so a recycled row gets this item's cover in place of
            // the one it showed before.
            Glide.with(context)
                    .load(item.getImagePath())
                    .into(holder.image);
            return holder.itemView;
        }

        static class ViewHolder {
            View itemView;
            ImageView image;
            TextView title;

            ViewHolder(View itemView) {
                this.itemView = itemView;
                // The tag must be set here, because getView casts convertView.getTag() back to
                // ViewHolder when it recycles a row.
                itemView.setTag(this);
                title = itemView.findViewById(R.id.title);
                image = itemView.findViewById(R.id.image);
                // The shared book_item layout holds two child views that search results do not
                // use, so both are hidden once, when the row is first built.
                itemView.findViewById(R.id.sp_new).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_progress).setVisibility(View.GONE);
            }
        }
    }
}
