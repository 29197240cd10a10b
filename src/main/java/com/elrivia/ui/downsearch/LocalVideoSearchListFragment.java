/*
 * Shows a grid of locally downloaded videos whose titles match a search keyword. The keyword is
 * read from the fragment arguments, and the matches are fetched once in onViewCreated and given to
 * VideoListAdapter, which colours the keyword in each title and loads a thumbnail with Glide. A
 * tap on a folder opens a video list screen for its path, and a tap on a single video starts the
 * player. The no-result view appears when the search returns nothing.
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
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.ui.new_activity.VideoWatchListActivity;
import com.elrivia.utils.search.FindUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoSearchListFragment extends Fragment {

    /**
     * Set in onViewCreated and used by the item click listener to look up the tapped entry.
     */
    private VideoListAdapter mAdapter;

    /**
     * The keyword is kept in the arguments so it survives recreation of the fragment, so build it
     * through this factory.
     */
    public static LocalVideoSearchListFragment newInstance(String keywords) {
        LocalVideoSearchListFragment fragment = new LocalVideoSearchListFragment();
        Bundle args = new Bundle();
        args.putString("keywords", keywords);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_video_search_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        GridView gridView = view.findViewById(R.id.listview);
        // This throws if the fragment was made without arguments, which is why newInstance is
        // needed.
        String keywords = getArguments().getString("keywords");
        // Type 2 asks for downloaded videos, while the book fragment passes 1.
        mAdapter = new VideoListAdapter(DownFileManager.searchLocalDownFiles(2, keywords), keywords);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalDownBean item = mAdapter.getItem(position);
                // A folder opens VideoWatchListActivity with its path, and any other item plays
                // its video path straight away, with its title.
                if (item.isDir()) {
                    Intent intent = new Intent(getActivity(), VideoWatchListActivity.class);
                    intent.putExtra("url", item.getPath());
                    startActivity(intent);
                } else {
                    IjkPlayerVideoActivity.start(getActivity(), item.getVideoPath(), item.getTitle());
                }
            }
        });
        // The grid is filled only once, so the no-result view is made visible here and nothing
        // hides it afterwards.
        if (mAdapter.getCount() == 0) {
            view.findViewById(R.id.not_result).setVisibility(View.VISIBLE);
        }
    }

    private static class VideoListAdapter extends BaseAdapter {
        private final List<LocalDownBean> list = new ArrayList<>();
        private final String keywords;

        /**
         * The items are copied into the adapter's own ArrayList, so the caller's list can change
         * without changing the grid.
         */
        VideoListAdapter(List<LocalDownBean> list, String keywords) {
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
            // Position serves as the id, since the items carry none.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewHolder holder;
            // Reuses the holder stored in the tag of a recycled row, and inflates
            // video_download_item only when there is nothing to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.video_download_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LocalDownBean item = getItem(position);
            // The title text comes from FindUtil.findSearch, given the theme colour, the raw title
            // and the keyword, which colours the match.
            holder.title.setText(FindUtil.findSearch(ContextCompat.getColor(context, R.color.them_color), item.getTitle(), keywords));
            // A load is started on every bind, so a reused row shows this item's thumbnail and not
            // the one it held before.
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
                // getView depends on this tag to find the holder again when a row is recycled.
                itemView.setTag(this);
                title = itemView.findViewById(R.id.tv_file_name);
                image = itemView.findViewById(R.id.pic);
                // The download row layout has two child views that this list does not use, so they
                // are hidden once, when the row is first built.
                itemView.findViewById(R.id.sp_new).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_progress).setVisibility(View.GONE);
            }
        }
    }
}
