/*
 * Holds the state of one row in the health-info edit form: its view type, icon, title, hint, the
 * text typed so far, up to three image paths and display flags. EditInfoAdapter reads these fields
 * to bind a row and writes text back as the user types, so the list of items carries the form's
 * current values. The four constructors differ only in which of hint, minimum lines or the
 * third-image flag they set on top of type, icon and title.
 */
package com.elrivia.ui.healthinfo;

import android.support.annotation.NonNull;

import com.elrivia.bean.MultiTypeItem;
import com.elrivia.utils.byme.StringUtils;

class EditInfoItem implements MultiTypeItem {

    /** 编辑类型 **/
    public static final int ITEM_TYPE_EDIT = 10;
    /** 选择类型 **/
    public static final int ITEM_TYPE_SELECT = 11;
    /** 图片上传类型 **/
    public static final int ITEM_TYPE_IMAGE = 12;

    /**
     * One of the ITEM_TYPE constants; returned by getType and used directly as the RecyclerView
     * view type.
     */
    private int type;
    /**
     * Optional value whose string form the adapter shows in place of text whenever it is non-null.
     */
    private Object original;

    private int icon;
    private String title;
    private String hint;
    /**
     * Overwritten by the adapter's text watcher on every edit, so it mirrors the current input.
     */
    private String text;
    private String image1;
    private String image2;
    /**
     * Minimum line count for the text box; stays 1 unless the five-argument constructor or
     * setLines changes it.
     */
    private int lines = 1;
    /**
     * Defaults to true; when false the adapter removes the text and image-slot click listeners on
     * bind.
     */
    private boolean isClickable = true;

    private String image3;
    /**
     * False by default, so the third image slot stays hidden unless the boolean constructor or
     * setImage3Visible turns it on.
     */
    private boolean isImage3Visible;

    public EditInfoItem(int type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }

    public EditInfoItem(int type, int icon, String title, String hint) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.hint = hint;
    }

    public EditInfoItem(int type, int icon, String title, String hint, int lines) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.hint = hint;
        this.lines = lines;
    }

    public EditInfoItem(int type, int icon, String title, boolean isImage3Visible) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.isImage3Visible = isImage3Visible;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOriginal(Object original) {
        this.original = original;
    }

    /**
     * True when the path is neither null nor blank; the adapter then shows the image instead of
     * the add-picture placeholder.
     */
    public boolean isShowImage1() {
        return StringUtils.isNotNullOrBlank(image1);
    }

    public boolean isShowImage2() {
        return StringUtils.isNotNullOrBlank(image2);
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public boolean isShowImage3() {
        return StringUtils.isNotNullOrBlank(image3);
    }

    public boolean isImage3Visible() {
        return isImage3Visible;
    }

    public void setImage3Visible(boolean image3Visible) {
        isImage3Visible = image3Visible;
    }

    @Override
    public int getType() {
        // Also serves as the adapter's view type.
        return type;
    }

    @Override
    public Object getOriginal() {
        return original;
    }

    @NonNull
    @Override
    public String toString() {
        return "EditInfoItem{" +
                "type=" + type +
                ", original=" + original +
                ", icon=" + icon +
                ", title='" + title + '\'' +
                ", hint='" + hint + '\'' +
                ", text='" + text + '\'' +
                ", image1='" + image1 + '\'' +
                ", image2='" + image2 + '\'' +
                ", lines=" + lines +
                '}';
    }
}
