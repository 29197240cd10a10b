// Stand-in for the facerec module's FaceRectView: an overlay that outlines the faces found in the camera preview.
package com.elrivia.facerec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FaceRectView extends View {

    private final List<Rect> faces = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.GREEN);
    }

    /**
     * Outlines these face rectangles (in this view's coordinates); an empty list clears them.
     */
    public void drawFaceInfo(List<Rect> rects) {
        faces.clear();
        faces.addAll(rects);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Rect rect : faces) {
            canvas.drawRect(rect, paint);
        }
    }
}
