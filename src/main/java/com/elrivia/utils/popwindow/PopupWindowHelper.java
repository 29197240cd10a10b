/*
 * Shows an image full screen in a popup anchored to a given root view, loaded from a local file or
 * a web address through GetImageUtil. Each call builds a new window, shows it at the bottom of the
 * root's window, then loads the image into it, and tapping the image closes it. No window is kept
 * between calls, so repeated calls open separate popups.
 */
package com.elrivia.utils.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elrivia.ui.R;
import com.elrivia.utils.network.GetImageUtil;

import java.io.File;

public class PopupWindowHelper {
    /**
     * Used only as the anchor whose window showAtLocation attaches to.
     */
    private final View mRootview;
    private Context   mContext;

    public PopupWindowHelper(Context mContext,View mParent) {
        this.mContext = mContext;
        this.mRootview=mParent;
    }

    public void showImageWindow(File file){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_imgeview_layout, null);
        final PopupWindow mImagePopwindow=new PopupWindow(view,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        mImagePopwindow.setOutsideTouchable(true);
        mImagePopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus makes the popup receive key events such as back ahead of the activity.
        mImagePopwindow.setFocusable(true);
        //设置弹出窗体的背景
        mImagePopwindow.setBackgroundDrawable(new BitmapDrawable());
        // The window is already on screen when GetImageUtil fills imageshow, so the picture
        // appears inside an open popup.
        mImagePopwindow.showAtLocation(mRootview, Gravity.BOTTOM, 0, 0);
        ImageView imageshow= (ImageView) view.findViewById(R.id.pop_image_show);
        GetImageUtil.getImageViewFromFile(mContext,file,imageshow);
        imageshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view!=null){
                    mImagePopwindow.dismiss();
                }
            }
        });
    }
    /**
     * Same as the File variant except that the image comes from an address string.
     */
    public void showImageWindow(String url){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_imgeview_layout, null);
        final PopupWindow mImagePopwindow=new PopupWindow(view,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        mImagePopwindow.setOutsideTouchable(true);
        mImagePopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mImagePopwindow.setFocusable(true);
        //设置弹出窗体的背景
        mImagePopwindow.setBackgroundDrawable(new BitmapDrawable());
        mImagePopwindow.showAtLocation(mRootview, Gravity.BOTTOM, 0, 0);
        ImageView imageshow= (ImageView) view.findViewById(R.id.pop_image_show);
        // 相对路径补全为完整地址
        if(url.contains("http://www.clinic-host.example/")){
            GetImageUtil.getImageView(mContext,url,imageshow);
        }else {
            String url1="http://www.clinic-host.example/"+url;
            GetImageUtil.getImageView(mContext,url1,imageshow);
        }
        imageshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view!=null){
                    mImagePopwindow.dismiss();
                }
            }
        });
    }

}
