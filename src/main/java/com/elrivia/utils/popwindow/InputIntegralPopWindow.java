/*
 * Full-screen transparent popup for typing a value. The constructor inflates the input layout from
 * the anchor's context and wires close, confirm and outside-tap handlers. show centres the popup,
 * and on confirm a listener set through setOnPopListener receives the typed text. The listener is
 * read only at confirm time, so it may be set after construction.
 */
package com.elrivia.utils.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.utils.byme.StringUtils;

public class InputIntegralPopWindow extends PopupWindow{
    private static final String TAG="InputIntegralPopWindow";
    private Context context;
    /**
     * May stay null; confirm then only closes the window.
     */
    private OnPopListener mOnPopListener;
    private View anchorView;
    public InputIntegralPopWindow(View anchorView){
        super(anchorView.getContext());
        this.anchorView=anchorView;
        this.context = anchorView.getContext();
        Init();
    }

    private void Init() {
        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_input_integral, null);
        final EditText edPrice = (EditText) view.findViewById(R.id.et_price);
        ImageView IvClose=(ImageView)view.findViewById(R.id.iv_close);
        IvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView TvConfirm=(TextView)view.findViewById(R.id.tvConfirm);
        TvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String price = edPrice.getText().toString();
                // Text is passed on only when a listener exists and StringUtils.isNotNullOrBlank
                // accepts it. The window closes either way, so an empty entry behaves like close.
                if (mOnPopListener != null && StringUtils.isNotNullOrBlank(price)) {
                    mOnPopListener.onConfirm(price);
                }
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the full-screen window extend beyond the screen's usual bounds instead of being
        // clipped to them.
        setClippingEnabled(false);
        setFocusable(true);
        // A fully transparent background, so only what the layout itself draws is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // rl_pop's top is in its parent's coordinates and y is in the root view's; with
                // top = 400, a release at y = 80 is above the panel and dismisses.
                int height = view.findViewById(R.id.rl_pop).getTop();
                int y=(int) motionEvent.getY();
                if(motionEvent.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Consumes every touch on the root so nothing beneath reacts.
                return true;
            }
        });
    }
    public void show(){
        // With Gravity.CENTER and zero offsets the popup is centred in the anchor's window; the
        // anchor supplies only that window.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);

    }
    public interface  OnPopListener{
        void onConfirm(String input);
    }
    public void setOnPopListener(OnPopListener onPopListener){
        this.mOnPopListener=onPopListener;
    }
}
