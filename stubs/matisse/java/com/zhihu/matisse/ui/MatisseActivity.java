// Stand-in for Matisse's picker screen (com.zhihu.matisse.ui): a grid of the device's images to choose from.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.SelectionCreator;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /** Set by SelectionCreator.forResult just before this screen starts. */
    public static SelectionCreator spec;

    private final List<Uri> images = new ArrayList<>();
    private final ArrayList<Uri> selected = new ArrayList<>();
    private Button apply;
    private BaseAdapter adapter;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (spec == null) {
            finish();
            return;
        }
        if (spec.getOrientation() != -1) {
            setRequestedOrientation(spec.getOrientation());
        }
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(Color.BLACK);
        title.setPadding(24, 0, 0, 0);
        apply = new Button(this);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Only the URIs go back; Matisse also returns the file paths of the chosen images.
                result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(apply);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(MatisseActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    ImageView image = new ImageView(MatisseActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView badge = new TextView(MatisseActivity.this);
                    badge.setTextColor(Color.WHITE);
                    badge.setBackgroundColor(0xFF1E8AE8);
                    badge.setGravity(Gravity.CENTER);
                    cell.addView(badge, new FrameLayout.LayoutParams(cellSize / 4, cellSize / 4, Gravity.TOP | Gravity.END));
                }
                Uri uri = images.get(position);
                spec.getImageEngine().loadThumbnail(MatisseActivity.this, (int) (cellSize * spec.getThumbnailScale()),
                        (ImageView) cell.getChildAt(0), uri);
                TextView badge = (TextView) cell.getChildAt(1);
                int order = selected.indexOf(uri);
                badge.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
                badge.setText(spec.isCountable() ? String.valueOf(order + 1) : "✓");
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = images.get(position);
                if (selected.contains(uri)) {
                    selected.remove(uri);
                } else if (selected.size() >= spec.getMaxSelectable()) {
                    Toast.makeText(MatisseActivity.this, "最多只能选择" + spec.getMaxSelectable() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(uri);
                }
                updateApply();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Reads the media store at once on the main thread and offers no albums, preview or camera
        // cell (the capture strategy is never read), where Matisse loads through a background
        // loader.
        loadImages();
        updateApply();
    }

    private void updateApply() {
        apply.setText("确定(" + selected.size() + "/" + spec.getMaxSelectable() + ")");
        apply.setEnabled(!selected.isEmpty());
    }

    private void loadImages() {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(collection, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                if (spec.accepts(cursor.getString(1))) {
                    images.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }
}
