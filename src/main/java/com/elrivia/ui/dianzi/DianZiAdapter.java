/*
 * Binds each signature row to an item view. The default row shows the marker image and a blank
 * label, which the activity treats as not clickable; other rows show the set-default text and the
 * divider. The image source is chosen from the row's local path. Both labels report clicks to the
 * activity's child-click listener.
 */
package com.elrivia.ui.dianzi;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.ui.R;

import dao.DianZiBean1;

import java.io.File;

public class DianZiAdapter extends BaseQuickAdapter<DianZiBean1, BaseViewHolder> {
    public DianZiAdapter() {
        super(R.layout.item_dianzi);
    }

    @Override
    protected void convert(BaseViewHolder helper, DianZiBean1 item) {
        ImageView mo_renImage = helper.getView(R.id.mo_renImage);
        TextView mo_renTv = helper.getView(R.id.mo_renTv);
        View line_Tv = helper.getView(R.id.line_Tv);
        ImageView mImageView = helper.getView(R.id.mImageView);
        // getLocalAddress must not be null, since the File constructor throws NullPointerException
        // on null.
        File file = new File(item.getLocalAddress());
        if (item.getMoren() == 1) {
            mo_renImage.setVisibility(View.VISIBLE);
            mo_renTv.setText("");
            line_Tv.setVisibility(View.INVISIBLE);
        } else {
            mo_renImage.setVisibility(View.GONE);
            mo_renTv.setText("设 为\n默 认");
            line_Tv.setVisibility(View.VISIBLE);
        }
        Log.i("wlb", "file ---> " + file);
        // Paths under this fixed storage folder are loaded from the server, e.g.
        // '/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/a.png' becomes the upload URL
        // plus 'a.png'; if the path already contains 'http', the rest is loaded as given.
        if (file.getAbsolutePath().contains("/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/")) {
            if (file.getAbsolutePath().contains("http")) {
                String absolutePath = item.getLocalAddress();
                String replace = absolutePath.replace("/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/", "");
                Glide.with(mContext).load(replace).into(mImageView);
            } else {
                String absolutePath = file.getAbsolutePath();
                String imageUrl = "http://www.doctorsign.example/upload/patient/" + absolutePath.replace("/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/", "");
                Glide.with(mContext).load(imageUrl).into(mImageView);
            }
        } else {
            Glide.with(mContext).load(file.toString()).into(mImageView);
        }
        // Runs after the branch above; paths outside the storage folder that contain
        // '/upload/patient/' are loaded again with the server host in front, and that load
        // replaces the earlier one on the same view.
        if (!file.getAbsolutePath().contains("/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/") && file.getAbsolutePath().contains("/upload/patient/")) {
            String imageUrl = "http://www.doctorsign.example" + file.getAbsolutePath();
            Glide.with(mContext).load(imageUrl).into(mImageView);
        }
        // Registers both labels so the activity's onItemChildClick receives their clicks with the
        // row position.
        helper.addOnClickListener(R.id.mo_renTv).addOnClickListener(R.id.delete_Tv);
    }

}
