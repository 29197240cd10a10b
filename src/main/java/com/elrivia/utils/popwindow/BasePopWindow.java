/*
 * Base for full-screen popups tied to an Activity. The constructor keeps the activity and a layout
 * inflater for subclasses to use. initPopwindow installs the content view with parent-matching
 * size, focus, the bottom animation style and a background drawable. touchDismiss closes the
 * window when a touch ends above a given view, then routes each later dismissal to the subclass's
 * setOnCance hook.
 */
package com.elrivia.utils.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elrivia.ui.R;

/**
 * popwindow基类
 */
public abstract class BasePopWindow extends PopupWindow{

    public Activity activity;
    private boolean isEditBackground=false;
    public LayoutInflater inflater;

    /**
     * Leaves activity and inflater null, so a subclass using this constructor cannot rely on them.
     */
    public BasePopWindow() {

    }

    public BasePopWindow(Activity activity) {
        super(activity);
        this.activity=activity;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void initPopwindow(View popView){
        this.setContentView( popView);
        this.setWidth( WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight( WindowManager.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new BitmapDrawable());
    }
    /**
     * 在PopWindow外触碰dismiss
     * 点击窗口以外的地方dismiss掉PopupWindow
     */
    public void touchDismiss(View btn,final View contentView) {
       btn.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View view, MotionEvent motionEvent) {

               // y is in btn's coordinates and the top is in contentView's parent's coordinates,
               // so with top = 300 a release at y = 120 lies above the panel and dismisses.
               int height = contentView.getTop();

               int y=(int) motionEvent.getY();
               if(motionEvent.getAction()== MotionEvent.ACTION_UP){
                   if(y<height){
                       dismiss();
                   }
               }
               // Returning true consumes every touch on btn, so btn's own click handling never
               // runs.
               return true;
           }
       });
        // Replaces any earlier dismiss listener, so setOnCance runs on every dismissal, not only
        // touch-triggered ones.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setOnCance();
            }
        });
    }
    public  abstract void setOnCance();


}
