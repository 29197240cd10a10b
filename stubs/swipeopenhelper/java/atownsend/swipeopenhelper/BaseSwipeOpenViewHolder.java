// Stand-in for SwipeOpenItemTouchHelper (atownsend.swipeopenhelper): a row whose front view slides aside to show hidden views at its start or end.
package atownsend.swipeopenhelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSwipeOpenViewHolder extends RecyclerView.ViewHolder {

    public BaseSwipeOpenViewHolder(View itemView) {
        super(itemView);
    }

    /** The view that slides. */
    public abstract View getSwipeView();

    /** How far (px) the row slides to show the view hidden at its end. */
    public abstract float getEndHiddenViewSize();

    /** How far (px) the row slides to show the view hidden at its start. */
    public abstract float getStartHiddenViewSize();

    /** The view hidden at the start is now shown. */
    public void notifyStartOpen() {
    }

    /** The view hidden at the end is now shown. */
    public void notifyEndOpen() {
    }
}
