package com.elrivia.view;

import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.annotation.StyleableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.utils.byme.ContextUtils;

/****************************************************************************
 * Use {@link Toolbar} as the core of TitleBar.
 *
 ****************************************************************************/
@SuppressWarnings("RestrictedApi")
public class TitleBar extends RelativeLayout {

    private static final int[] ATTRS = new int[]{
            R.attr.titleBarSize
    };

    // ---------------------------------------------------------------------------------------------
    private int mWindowInsertTop;

    private Toolbar mToolbar;
    // The {@link ActionBar} used by this Toolbar
    private ActionBar mActionBar;
    // Custom {@link TextView} instead of the toolbar text.
    private TextView mTitleTextView;
    // The toolbar's title
	private CharSequence mTitleText;
    // The toolbar's subtitle
	private CharSequence mSubtitleText;
    // The drawable of navigation icon
    private Drawable mNavigationIcon;
    // Accessible description which will be used if navigation icon is set
	private CharSequence mNavigationContentDescription;
    // The color of the toolbar's title
    private int mTitleTextColor;
    // The subtitle of ToolBar's color
    private int mSubtitleTextColor;
    // The title of ToolBar's appearance
    private int mTitleTextAppearance;
    // The subtitle of ToolBar's appearance
    private int mSubtitleTextAppearance;
    // Whether the toolbar's own title is used instead of the custom title view
	private boolean mUseToolbarTitle;
    // The title bar whether enable the elevation
    private boolean mElevationEnabled;
    // The title bar whether show the home button
    private boolean mShowHomeEnabled;
    // The title bar's home button whether enable the home as up
    private boolean mHomeAsUpEnabled;
    // The color state list of navigation icon
    private ColorStateList mNavigationIconTint;
    // The mode state of navigation icon
    private int mNavigationIconTintMode;
    // ---------------------------------------------------------------------------------------------

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        // The styled attributes below are read by raw index into the array from
        // R.styleable.TitleBar, so each number depends on the attribute order in that styleable.
        super(context, attrs);

        // The layout must be inflated before findViewById, and every setter below relies on
        // mToolbar being non-null.
        inflate(context, R.layout.universal_design_titlebar, this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, R.attr.titleBarStyle, 0);

        // The title setting
        mTitleText = a.getString(18);
        mSubtitleText = a.getString(15);
        // The navigation icon setting
        mNavigationIcon = getDrawable(context, a, 9);
        mNavigationContentDescription = a.getText(8);
        // The ToolBar's flag setting.
        mUseToolbarTitle = a.getBoolean(21, false);
        mElevationEnabled = a.getBoolean(5, true);
        mShowHomeEnabled = a.getBoolean(13, true);
        mHomeAsUpEnabled = a.getBoolean(6, true);
        // The navigation icon tint setting.
        mNavigationIconTint = a.getColorStateList(10);
        // When the attribute is unset, 9 is used, which intToMode maps to SRC_ATOP.
        mNavigationIconTintMode = a.getInt(11, 9);
        // The Divider setting
        ViewCompat.setBackground(this, a.getDrawable(0));
        // Divider mode 0 adds a divider only below API 21, mode 1 always adds one, and any other
        // value never does.
        int dividerMode = a.getInt(12, 0);
        if ((dividerMode == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || dividerMode == 1) {
            // An unset color falls back to gray. A size of -1 falls back to 1 px.
            addBottomDivider(context,
                    a.getColor(2, Color.GRAY),
                    a.getDimensionPixelSize(3, -1));
        }

        // The elevation setting
        if (!isInEditMode() && mElevationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and above.
            if (a.hasValue(14)) {
                // Outline and animator apply only from API 21, outside the layout editor, and only
                // when elevation is enabled.
                setOutlineProvider(ViewOutlineProvider.BOUNDS);
                setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, a.getResourceId(14, 0)));
            }
        }
        // The fixed elevation is applied after the state list animator, so when both are set it is
        // the last value written.
        if (!isInEditMode() && mElevationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and above.
            if (a.hasValue(4)) {
                setOutlineProvider(ViewOutlineProvider.BOUNDS);
                setElevation(a.getDimensionPixelSize(4, 0));
            }
        }

        // The ToolBar's title and sub-title setting
		if(!TextUtils.isEmpty(mTitleText)) {
			// Without the toolbar title, the text goes to the centered custom view. The subtitle
			// is then stored but never shown.
			if (mUseToolbarTitle) {
				mToolbar.setTitle(mTitleText);
			} else {
				ensureTitleTextView();
				mTitleTextView.setText(mTitleText);
			}
		}

		if(!TextUtils.isEmpty(mSubtitleText)) {
			if (mUseToolbarTitle) {
				mToolbar.setSubtitle(mSubtitleText);
			}
		}

        // The navigation icon & content desc must set after the title to avoid they didn't display.
        if (mNavigationIcon != null) {
            mNavigationIcon = DrawableCompat.wrap(mNavigationIcon.mutate());
            wrapDrawableTint(mNavigationIcon, mNavigationIconTint, mNavigationIconTintMode);
            mToolbar.setNavigationIcon(mNavigationIcon);
        }
        // A description is applied only when there is an icon to describe.
        if (mNavigationContentDescription != null && mNavigationIcon != null) {
            mToolbar.setNavigationContentDescription(mNavigationContentDescription);
        }

        // The appearance setting
        if (a.hasValue(19)) {
            // Appearance is applied before color, so an explicit color overrides the appearance's
            // color.
            setTitleTextAppearance(a.getResourceId(19, 0));
        }
        if (a.hasValue(20)) {
            setTitleTextColor(a.getColor(20, Color.WHITE));
        }
        if (a.hasValue(16)) {
            setSubtitleTextAppearance(a.getResourceId(16, 0));
        }
        if (a.hasValue(17)) {
            setSubtitleTextColor(a.getColor(17, Color.WHITE));
        }

        // The menu setting
        if (a.hasValue(7)) {
            inflateMenu(a.getResourceId(7, 0));
        }

        // This must be read before recycle(), because a recycled TypedArray can no longer be read.
        boolean autoAttachActivity = a.getBoolean(1, true);

        a.recycle();

        // Wrap the {@link ActionBar} to this title bar.
        if (autoAttachActivity) {
            // Attaching happens only when the context resolves to an AppCompatActivity; with any
            // other context the bar is not bound to an action bar.
            AppCompatActivity activity = ContextUtils.getCompatActivity(context); // Get the activity by context.
            if (activity != null) {
                attachToActivity(activity);
            }
        }
    }

    /**
     * Stores the top system-window inset so onMeasure can extend the height by it.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Remember the top inset, it is added to the measured height.
        mWindowInsertTop = insets.top;

        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored, and the height is always exact. For example, 48dp
        // at density 3.0 with a 72 px inset gives 144 + 72 = 216 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getTitleBarHeight(getContext()) + mWindowInsertTop, MeasureSpec.EXACTLY));
    }

    /**
     * Attach to the app compat activity
     * @param activity the {@link AppCompatActivity} which contains the {@link #mToolbar}
     */
    private void attachToActivity(@NonNull AppCompatActivity activity) {
        // The toolbar must be set before getSupportActionBar; the returned action bar can still be
        // null, so its flags are applied only when present.
        activity.setSupportActionBar(mToolbar);
        mActionBar = activity.getSupportActionBar();

        if (mActionBar != null) {
            // If the toolbar use their's title, hide the title of action bar
            // to avoid title conflict.
            mActionBar.setDisplayShowTitleEnabled(mUseToolbarTitle);
            mActionBar.setDisplayShowHomeEnabled(mShowHomeEnabled);
            mActionBar.setDisplayHomeAsUpEnabled(mHomeAsUpEnabled);
        }
    }

    /********************************************************************
     ********************************************************************
     ******************************* API ********************************
     ********************************************************************
     ********************************************************************/

    /**
     * 获得导航图标
     */
    public Drawable getNavigationIcon() {
        // Falls back to the toolbar's own icon when none was stored here.
        return mNavigationIcon == null ? mToolbar.getNavigationIcon() : mNavigationIcon;
    }

    /**
     * 获得导航图标说明
     */
    public CharSequence getNavigationContentDescription() {
        return mNavigationContentDescription == null ? mToolbar.getNavigationContentDescription() : mNavigationContentDescription;
    }

    /**
     * 设置导航图标的说明文字
     */
    public void setNavigationContentDescription(CharSequence description) {
        this.mNavigationContentDescription = description;
        mToolbar.setNavigationContentDescription(description);
    }

    public void setNavigationContentDescription(@StringRes int resId) {
		// A resource id of 0 clears the description.
		setNavigationContentDescription(resId != 0 ? getContext().getText(resId) : null);
    }

    /**
     * 设置导航，显示Home 图标
     */
    public void setNavigationIcon(Drawable icon) {
        // While the home button is disabled, set, show and hide all do nothing.
        if (!mShowHomeEnabled)return;

        this.mNavigationIcon = icon == null ? null : DrawableCompat.wrap(icon.mutate());
        wrapDrawableTint(this.mNavigationIcon, mNavigationIconTint, mNavigationIconTintMode);
        mToolbar.setNavigationIcon(mNavigationIcon);
    }

    public void showNavigationIcon() {
        if (!mShowHomeEnabled)return;

        // Restores the icon that hideNavigationIcon removed, because hiding does not clear
        // mNavigationIcon.
        mToolbar.setNavigationIcon(this.mNavigationIcon);
    }


    public void hideNavigationIcon() {
        if (!mShowHomeEnabled)return;

        mToolbar.setNavigationIcon(null);
    }

    @SuppressWarnings("deprecation")
    public void setNavigationIcon(@DrawableRes int resId) {
        // Unlike the constructor, this goes through Resources rather than AppCompatResources.
        setNavigationIcon(getResources().getDrawable(resId));
    }

    /**
     * 设置导航点击监听
     */
    public void setNavigationOnClickListener(OnClickListener listener) {
        mToolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Return the {@link #mToolbar} used by the title bar.
     * @return {@link #mToolbar}
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Return the {@link #mTitleTextView} used by the title bar.
     * @return {@link #mTitleTextView}
     */
    public TextView getTitleView() {
        return mTitleTextView;
    }

    /**
     * Return the menu's value
     *
     * @return Menu
     */
    public @NonNull
    Menu getMenu() {
        return mToolbar.getMenu();
    }

    /**
     * Inflate Menu to the TitleBar
     *
     * @param resId The resource of menu
     * @return Menu
     */
    public Menu inflateMenu(@MenuRes int resId) {
        mToolbar.inflateMenu(resId);
        return mToolbar.getMenu();
    }

    /**
     * Add a menu item to the end of the menu.
     * @param title The title of menu item being added.
     */
    public MenuItem addMenu(CharSequence title) {
        return mToolbar.getMenu().add(title);
    }

    /**
     * Variation on {@link #addMenu(CharSequence)} with group, id and order.
     *
     * @param groupId The group identifier that this item should be part of. This can be used to define groups of items for batch state changes. Normally use {@link Menu#NONE} if an item should not be in a group.
     * @param itemId Unique item ID. Use {@link Menu#NONE} if you do not need a unique ID.
     * @param order The order for the item. Use {@link Menu#NONE} if you do not care about the order. See {@link MenuItem#getOrder()}.
     * @param title The title of menu item being added.
     */
    public MenuItem addMenu(int groupId, int itemId, int order, CharSequence title) {
        return mToolbar.getMenu().add(groupId, itemId, order, title);
    }

    /**
     * @see {@link #addMenu(int, int, int, CharSequence)}
     * @param order The order for the item. Use {@link Menu#NONE} if you do not care about the order. See {@link MenuItem#getOrder()}.
     * @param title The title of menu item being added.
     */
    public MenuItem addMenu(int order, CharSequence title) {
        return mToolbar.getMenu().add(Menu.NONE, Menu.NONE, order, title);
    }

    /**
     * @see {@link #addMenu(CharSequence)}
     * @param resourceId 字符串资源ID
     */
    public MenuItem addMenu(@StringRes int resourceId) {
        return mToolbar.getMenu().add(resourceId);
    }

    /**
     * @see {@link #addMenu(int, int, int, CharSequence)}
     * @param groupId 分组ID，通常使用{@link Menu#NONE} 表示不需要分组
     * @param itemId 唯一标识，一般使用{@link Menu#NONE} 就好
     * @param order 排序，使用{@link Menu#NONE} 按默认顺序添加
     * @param title 字符串资源ID
     */
    public MenuItem addMenu(int groupId, int itemId, int order, @StringRes int title) {
        return mToolbar.getMenu().add(groupId, itemId, order, title);
    }

    /**
     * @see {@link #addMenu(int, int, int, CharSequence)}
     * @param order 排序，使用{@link Menu#NONE} 按默认顺序添加
     * @param title 字符串资源ID
     */
    public MenuItem addMenu(int order, @StringRes int title) {
        return mToolbar.getMenu().add(Menu.NONE, Menu.NONE, order, title);
    }

    /**
     * 移除所有菜单
     */
    public void removeAllMenus() {
        mToolbar.getMenu().clear();
    }

    /**
     * Find the menu item by id.
     *
     * @param id MenuItem id
     * @return the item, or null if nothing was found
     */
    public MenuItem findMenuItem(@IdRes int id) {
        return getMenu().findItem(id);
    }

    /**
     * Get the menu item at the given index.
     *
     * @param index MenuItem index
     * @return the item at the index
     */
    public MenuItem getMenuItem(int index) {
        // Index range follows the underlying Menu implementation.
        return getMenu().getItem(index);
    }

    /**
     * 设置菜单单击事件监听
     */
    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        mToolbar.setOnMenuItemClickListener(listener);
    }

    @Override
    public void setElevation(float elevation) {
        // While elevation is disabled, any value is replaced with 0.
        super.setElevation(mElevationEnabled ? elevation : 0);
    }

    @Override
    public float getElevation() {
        // Reports 0 while elevation is disabled, matching setElevation.
        return mElevationEnabled ? super.getElevation() : 0;
    }

    /**
     * 显示自定义的标题View
     */
    public void showCustomTitleView() {
        // Does nothing in toolbar-title mode. A freshly created view is visible by default.
        if (!mUseToolbarTitle) {
            if (mTitleTextView != null) {
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                ensureTitleTextView();
            }
        }
    }

    /**
     * 隐藏自定义的标题View
     */
    public void hideCustomTitleView() {
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
		this.mTitleText = title;

        // In toolbar-title mode both the action bar and the toolbar get the text. Otherwise the
        // custom view is created on first use.
        if (mUseToolbarTitle) {
            if (mActionBar != null) {
                mActionBar.setTitle(mTitleText);
            }

            mToolbar.setTitle(mTitleText);
        } else {
            ensureTitleTextView();
            mTitleTextView.setText(mTitleText);
        }
    }

    public void setTitle(int resId) {
		mTitleText = getResources().getString(resId);
		setTitle(mTitleText);
    }

    /**
     * 设置副标题
     */
	public void setSubtitle(CharSequence title) {
		this.mSubtitleText = title;

		// Outside toolbar-title mode the subtitle is only stored and returned by getSubtitle.
		if (mUseToolbarTitle) {
			if (mActionBar != null) {
				mActionBar.setSubtitle(title);
			}

			mToolbar.setSubtitle(title);
		}
    }

    public void setSubtitle(int resId) {
		setSubtitle(getResources().getString(resId));
    }

	public CharSequence getTitle() {
		return mTitleText;
	}

	public CharSequence getSubtitle() {
		return mSubtitleText;
	}

    /**
     * 设置标题文本颜色
     */
    public void setTitleTextColor(@ColorInt int color) {
        this.mTitleTextColor = color;

        // The color is stored in both modes, so getTitleTextColor reports it even before any view
        // shows it.
        if (mUseToolbarTitle) {
            mToolbar.setTitleTextColor(color);
        } else {
            ensureTitleTextView();
            mTitleTextView.setTextColor(color);
        }
    }

    /**
     * @see {@link #setTitleTextColor(int)}
     */
    public int getTitleTextColor() {
        return mTitleTextColor;
    }

    /**
     * Set the title text appearance by special resource id.
     *
     * @param resId Text appearance resource id.
     */
    public void setTitleTextAppearance(@StyleRes int resId) {
        this.mTitleTextAppearance = resId;

        if (mUseToolbarTitle) {
            mToolbar.setTitleTextAppearance(getContext(), resId);
        } else {
            ensureTitleTextView();
            mTitleTextView.setTextAppearance(getContext(), mTitleTextAppearance);
        }
    }

    /**
     * @see {@link #setTitleTextAppearance(int)}
     */
    public int getTitleTextAppearance() {
        return mTitleTextAppearance;
    }

    /**
     * Set the sub-title text color.
     *
     * @param color Text color.
     */
    public void setSubtitleTextColor(@ColorInt int color) {
        this.mSubtitleTextColor = color;

        // Outside toolbar-title mode the color is only stored.
        if (mUseToolbarTitle) {
            mToolbar.setSubtitleTextColor(this.mSubtitleTextColor);
        }
    }

    /**
     * @see {@link #setSubtitleTextColor(int)}
     */
    public int getSubtitleTextColor() {
        return mSubtitleTextColor;
    }

    /**
     * Set the sub-title text appearance by special resource id.
     *
     * @param resId text appearance resource id.
     */
    public void setSubtitleTextAppearance(@StyleRes int resId) {
        this.mSubtitleTextAppearance = resId;

        // Outside toolbar-title mode the appearance is only stored.
        if (mUseToolbarTitle) {
            mToolbar.setSubtitleTextAppearance(getContext(), mSubtitleTextAppearance);
        }
    }

    /**
     * @see {@link #setSubtitleTextAppearance(int)}
     */
    public int getSubtitleTextAppearance() {
        return mSubtitleTextAppearance;
    }

    @SuppressLint("PrivateResource")
    private void ensureTitleTextView() {
        // Creates and adds the custom title view at most once. It is centered, single-line, at
        // most 20 ems wide, and ellipsized at the end.
        if (mTitleTextView == null) {
            Context context = getContext();
            mTitleTextView = new AppCompatTextView(context);
            mTitleTextView.setTextAppearance(context, R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
            mTitleTextView.setGravity(Gravity.CENTER);
            mTitleTextView.setMaxEms(20);
            mTitleTextView.setSingleLine();
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mToolbar.addView(mTitleTextView, params);
        }
    }

    private void addBottomDivider(Context context, @ColorInt int color, int size) {
        View divider = new View(context);
        divider.setBackgroundColor(color);

        // Define the layout params.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, size == -1 ? 1 : size);
        // Pinned to the bottom edge, full width.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, lp);
    }

    /******************************************************************************
     ******************************************************************************
     ************************************* Util ***********************************
     ******************************************************************************
     ******************************************************************************/

    private static void wrapDrawableTint(Drawable target, ColorStateList tint, int tintMode) {
        if (target == null) {
            return;
        }
        // mutate() keeps the tint from spreading to other drawables loaded from the same resource.
        target = target.mutate();
        target = DrawableCompat.wrap(target);
        DrawableCompat.setTintList(target, tint);
        DrawableCompat.setTintMode(target, intToMode(tintMode));
    }

    /**
     * Get default title bar height
     * @param context Context
     * @return The default height of title bar in pixels.
     */
    private static int getTitleBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Falls back to 48dp, rounded to the nearest pixel. For example, at density 2.75 that is
        // 132.5 → 132 px.
        int height = a.getDimensionPixelSize(0, (int) (context.getResources().getDisplayMetrics().density * 48 + 0.5f));
        a.recycle();
        return height;
    }

    /**
     * Returns the drawable referenced by the given attribute, or null if there is none.
     */
    private static Drawable getDrawable(@NonNull Context context, @NonNull TypedArray a, @StyleableRes int themeAttr) {
        if (a.hasValue(themeAttr)) {
            // A present attribute without a resource id yields null, the same as an absent one.
            int resourceId = a.getResourceId(themeAttr, -1);
            if (resourceId != -1) {
                return AppCompatResources.getDrawable(context, resourceId);
            }
        }
        return null;
    }

    /**
     * Values 1 to 17 map to the modes below; anything else, including 0, gives CLEAR.
     */
    private static PorterDuff.Mode intToMode(int value) {
        switch (value) {
            case 1:
                return PorterDuff.Mode.SRC;
            case 2:
                return PorterDuff.Mode.DST;
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 4:
                return PorterDuff.Mode.DST_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 6:
                return PorterDuff.Mode.DST_IN;
            case 7:
                return PorterDuff.Mode.SRC_OUT;
            case 8:
                return PorterDuff.Mode.DST_OUT;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 10:
                return PorterDuff.Mode.DST_ATOP;
            case 11:
                return PorterDuff.Mode.XOR;
            case 12:
                return PorterDuff.Mode.ADD;
            case 13:
                return PorterDuff.Mode.MULTIPLY;
            case 14:
                return PorterDuff.Mode.SCREEN;
            case 15:
                return PorterDuff.Mode.OVERLAY;
            case 16:
                return PorterDuff.Mode.DARKEN;
            case 17:
                return PorterDuff.Mode.LIGHTEN;
            default:
                return PorterDuff.Mode.CLEAR;
        }
    }
}
