/*
 * Bundles what one popup or menu entry shows and does: a title, an optional drawable, a numeric
 * id, two counters and a TitlePopup.OnItemOnClickListener, all kept as public mutable fields. Each
 * constructor fills a different subset. Where a title or drawable is given as an int, it is
 * resolved through the Context's Resources at construction time. The constructors that take no
 * drawable leave mDrawable null, and any field a constructor does not set keeps its default: count
 * and updatacount 0, id 0, clickListener null.
 */
package com.elrivia.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrivia.view.TitlePopup;

public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;
    public int id;
    public int count = 0;
    public int updatacount = 0;
    public TitlePopup.OnItemOnClickListener clickListener;

    /**
     * Both ints are resource ids; getText keeps any styling in the string, and an unknown id makes
     * Resources throw NotFoundException here rather than later.
     */
    public ActionItem(Context context, int title, int drawable) {
        mTitle = context.getResources().getText(title);
        mDrawable = context.getResources().getDrawable(drawable);
    }

    public ActionItem(Drawable image, CharSequence title) {
        mDrawable = image;
        mTitle = title;
    }

    public ActionItem(Context context, CharSequence title, int drawable) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawable);
    }

    /**
     * The Context is accepted but not read; callers rendering this item must cope with a null
     * icon.
     */
    public ActionItem(Context context, CharSequence title) {
        this.mTitle = title;
        this.mDrawable = null;
    }

    public ActionItem(Context context, int id,
                      CharSequence title) {
        super();
        this.mTitle = title;
        this.id = id;
        this.mDrawable = null;
    }
    public ActionItem(Context context, int id,
                      CharSequence title, int count,
                      TitlePopup.OnItemOnClickListener clickListener) {
        super();
        this.mTitle = title;
        this.id = id;
        this.count = count;
        this.mDrawable = null;
        this.clickListener = clickListener;
    }

    /**
     * Putting count first keeps this signature apart from the (Context, int, CharSequence)
     * overload, whose int is the id; here id stays 0.
     */
    public ActionItem(int count, Context context, CharSequence title) {
        super();
        this.count = count;
        this.mTitle = title;
        this.mDrawable = null;
    }
    public ActionItem(Context context, int id,
                      CharSequence title, TitlePopup.OnItemOnClickListener clickListener) {
        super();
        this.mTitle = title;
        this.id = id;
        this.mDrawable = null;
        this.clickListener = clickListener;
    }
    public ActionItem(Context context, int id,
                      CharSequence title, int count) {
        super();
        this.mTitle = title;
        this.id = id;
        this.count = count;
        this.mDrawable = null;
    }

    /**
     * The third int is passed to getDrawable, so it must be a drawable resource id; count stays 0
     * while updatacount is set.
     */
    public ActionItem(Context context, int title, int texttext, int updatacount) {

        this.mTitle = context.getResources().getText(title);
        this.mDrawable = context.getResources().getDrawable(texttext);
        this.updatacount = updatacount;

    }
}
