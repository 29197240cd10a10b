package com.elrivia.ui.homedoctor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.utils.LayoutToBitmap;
import com.elrivia.utils.ShotImageUtlis;
import com.elrivia.view.imge.FreeView;
import com.calvono.publicframework.tool.ToastUtil;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/**
 * 打印 预览界面
 */

public class PrintingPreviewActivity extends AppCompatActivity {
    private Button printButton;
    private PDFView pdfview;
    private String mFileName;
    private String mFileImage;
    private RelativeLayout rl_root;
    private String savePath;                     //生成图片的名称

    /**
     * Seal position: 0 to 3 each pick a preset placement in the switch below. Any other value adds
     * no rules, so the seal sits at the top-left of rl_root.
     */
    private int type = 0; //决定印章图片的位置



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printing_preview_activity);
        initView();
        initOnClick();
    }


    /**
     * FileName must be a path to a PDF file. FileImage is handed to Glide as the seal image.
     */
    private void initView() {
        mFileName = getIntent().getStringExtra("FileName");
        mFileImage = getIntent().getStringExtra("FileImage");
        type = getIntent().getIntExtra("type", 0);


        TextView txtTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        txtTitle.setText("打印预览");

        ImageView imgLeft = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        printButton = findViewById(R.id.button_print);
        rl_root = findViewById(R.id.rl_root);
        pdfview = findViewById(R.id.pdfview);


        pdfview.fromFile(new File(mFileName))
                .defaultPage(0)//要显示的默认page
                .enableSwipe(false)//启用滑动 默认是启用
                .enableAnnotationRendering(false)//启用注释呈现 默认是禁用
                .enableDoubletap(false)//启用双击 默认是启用
                .load();
        // A max zoom of 0 and the touch listener below keep the page where it was first laid out.
        // The fixed seal margins depend on that.
        pdfview.setMaxZoom(0.0f);
        pdfview.setBackgroundColor(getResources().getColor(R.color.white));
        pdfview.setDrawingCacheBackgroundColor(getResources().getColor(R.color.white));

        // Returning true takes every touch event, so the user cannot swipe, scroll or zoom the
        // PDF.
        pdfview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A negative margin lets the view reach 115 px past the bottom of rl_root. All margins
        // here are raw pixels, not dp, so placement shifts between screen densities.
        layoutParams1.bottomMargin = -115;//负数往上，或者正数往下，设置位置本身不能设置，在设置bottomMargin的时候应该考虑到 pdfview自身整体上移或者下移的prddng值，然后设置
        pdfview.setLayoutParams(layoutParams1);
        pdfview.setPadding(10, 10, 10, 50); //已上下左右 pdf距离自身界限的位置


        // Fixed seal height of 70 px; the width follows the loaded image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 70);

        // Margins are pixels from the right or bottom edge of rl_root. Type 3 is type 0 moved 20
        // px lower (bottom margin 240 instead of 260).
        switch (type) {
            case 0:
                layoutParams.bottomMargin = 260;
                layoutParams.leftMargin = 140;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            case 1:
                layoutParams.bottomMargin = 175;        //距离底部
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);        //右边对齐方式
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);    //底部对齐方式
                layoutParams.rightMargin = 40;
                break;

            case 2:
                layoutParams.bottomMargin = 105;        //距离底部
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);        //右边对齐方式
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);    //底部对齐方式
                layoutParams.rightMargin = 40;
                break;

            case 3:
                layoutParams.bottomMargin = 260 - 20;
                layoutParams.leftMargin = 140;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            default:
        }

        // The seal is added after pdfview, so it draws on top of the page. Being a child of
        // rl_root, it is part of the bitmap captured for printing.
        final FreeView sealImage = new FreeView(PrintingPreviewActivity.this);
        sealImage.setLayoutParams(layoutParams);
        Glide.with(PrintingPreviewActivity.this).load(mFileImage).into(sealImage);
        rl_root.addView(sealImage);


    }

    private void initOnClick() {
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePath = ShotImageUtlis.createImagePath();

                ////从构造器中开始绘制
                Bitmap bitmapRL = null;
                // The capture is the whole rl_root, so the PDF page and the seal make up one
                // image.
                bitmapRL = LayoutToBitmap.getBitmap(rl_root);
                ////裁剪图片
                LayoutToBitmap.saveCroppedImage(bitmapRL, savePath);
                // This path has to match the location where saveCroppedImage writes the file for
                // savePath.
                queuePdfFileForPrinting(PrintingPreviewActivity.this, new File(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + savePath + ".jpg"));
            }
        });

    }



    /**
     * Always returns true, even when only the install dialog is shown and nothing is sent to
     * print.
     */
    public boolean queuePdfFileForPrinting(final Context context, final File file) {

        //如果未安装HP打印服务
        if (!isAppInstalled(context, "com.hp.android.printservice")) {

            final CommonDialogssss dialogssss = new CommonDialogssss(context, R.style.dialog);
            dialogssss.setContent("该服务需要安装HP打印服务插件");
            dialogssss.setRightBtnText("确定");
            dialogssss.setLeftBtnText("取消");
            dialogssss.setListener(new CommonDialogssss.DialogClickListener() {
                @Override
                public void onLeftBtnClick(Dialog dialog) {
                    dialog.dismiss();
                }
                @Override
                public void onRightBtnClick(Dialog dialog) {
                    // If the plugin APK is not in the DoctorAideImg folder, the user only gets a
                    // toast. After installing, the user has to press print again.
                    if (new File(SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk").exists()){
                        File file = new File(SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk");
                        SystemUpdate.installAPK(context, Uri.fromFile(file), file);
                    }else {
                        ToastUtil.showShort(PrintingPreviewActivity.this, "请安装最新医师宝");
                    }
                }

            });
            dialogssss.show();

        } else {
            Uri uri = Uri.fromFile(file);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // setPackage limits ACTION_SEND to the HP print service. No other app can receive the
            // image.
            intent.setPackage("com.hp.android.printservice");
            intent.setDataAndType(uri, "image/jpeg");
            intent.putExtra("deleteAfterPrint", true);//成功打印后，将自动删除临时文件

            context.startActivity(intent);
        }
        return true;
    }



    /**
     * The uri argument is a package name. NameNotFoundException means the package is not
     * installed.
     */
    public static boolean isAppInstalled(Context packageContext, String uri) {
        PackageManager pm = packageContext.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
