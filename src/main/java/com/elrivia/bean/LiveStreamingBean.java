/*
 * Holds one live-streaming session record and turns its raw string fields into display text, state
 * codes and URLs for the UI. Price parsing drives isFree. isFree, together with is_pay and the
 * status text held in md5code, picks a button label in getLiveOperate and one of the STATE_* codes
 * in getLiveState. For ended sessions the replay address in jj feeds getDownloadUrl and
 * getDownloadPath, and through a file-existence check it also feeds isDownloaded. The object moves
 * between Android components as a Parcelable, so its Parcel constructor and writeToParcel must
 * keep one shared field order.
 */
package com.elrivia.bean;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.utils.byme.StringUtils;

import java.io.File;

public class LiveStreamingBean implements Parcelable {

    public String id;
    public String title;
    public String jj;
    public String json_str;
    public String size;
    public String dir;
    public String content;
    public String pic;
    public String hits;
    public String author;
    public String state;
    public String addtime;
    public String orderid;
    public String is_free;
    public String disease;
    public String md5code;
    public String abstract1;
    public String abstract2;
    public String teacher;
    public String job;
    public String start_time;
    /**
     * Kept private so that reads go through getPrice, which fills in a default, or getPriceExact,
     * which parses the text.
     */
    private String price;
    public String admin;
    public String roomid;
    public String video_categary;
    public String video_aggregate;
    public String video_number;
    public String video_status;
    public String dirname;

    public int is_new;
    public int sign_up;
    /**
     * Only the value 1 counts as paid in isPay, getLiveOperate and getLiveState; any other number
     * is treated as unpaid.
     */
    public int is_pay;//0或者1，
    public boolean isFirstOpen;

    /**
     * These are the codes returned by getLiveState: 10 to 13 cover sessions that have not ended,
     * and 14 to 16 cover ended ones.
     */
    public static final int STATE_LIVE_NOT_REGISTER = 10; // 直播未报名
    public static final int STATE_PENDING_PLAY = 11; // 待直播状态
    public static final int STATE_FREE_PENDING_PLAY = 12; // 免费待直播状态
    public static final int STATE_PLAYING = 13;  // 播放中状态

    public static final int STATE_PLAY_BACK_NOT_REGISTER = 14;   // 回放未报名
    public static final int STATE_FINISHED_NOT_DOWNLOADED = 15; // 回放未下载
    public static final int STATE_FINISHED_DOWNLOADED = 16;  // 回放已下载

    /**
     * No method in this class reads these two values; they are only carried through the parcel.
     */
    public int downloadState;
    public int progress;

    /**
     * Reads fields in exactly the order writeToParcel writes them: 29 strings, then five ints,
     * then one byte for isFirstOpen. Reordering either side shifts every later value into the
     * wrong field.
     */
    protected LiveStreamingBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        jj = in.readString();
        json_str = in.readString();
        size = in.readString();
        dir = in.readString();
        content = in.readString();
        pic = in.readString();
        hits = in.readString();
        author = in.readString();
        state = in.readString();
        addtime = in.readString();
        orderid = in.readString();
        is_free = in.readString();
        disease = in.readString();
        md5code = in.readString();
        abstract1 = in.readString();
        abstract2 = in.readString();
        teacher = in.readString();
        job = in.readString();
        start_time = in.readString();
        price = in.readString();
        admin = in.readString();
        roomid = in.readString();
        video_categary = in.readString();
        video_aggregate = in.readString();
        video_number = in.readString();
        video_status = in.readString();
        dirname = in.readString();
        is_new = in.readInt();
        sign_up = in.readInt();
        is_pay = in.readInt();
        downloadState = in.readInt();
        progress = in.readInt();
        // The boolean travels as a byte, so any non-zero value reads back as true.
        isFirstOpen = in.readByte() != 0;
    }

    /**
     * Neither parcel method writes or reads this field, so a copy rebuilt from a Parcel has it
     * null.
     */
    public Object sheng;


    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<LiveStreamingBean> CREATOR = new Creator<LiveStreamingBean>() {
        @Override
        public LiveStreamingBean createFromParcel(Parcel in) {
            return new LiveStreamingBean(in);
        }

        @Override
        public LiveStreamingBean[] newArray(int size) {
            return new LiveStreamingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(jj);
        dest.writeString(json_str);
        dest.writeString(size);
        dest.writeString(dir);
        dest.writeString(content);
        dest.writeString(pic);
        dest.writeString(hits);
        dest.writeString(author);
        dest.writeString(state);
        dest.writeString(addtime);
        dest.writeString(orderid);
        dest.writeString(is_free);
        dest.writeString(disease);
        dest.writeString(md5code);
        dest.writeString(abstract1);
        dest.writeString(abstract2);
        dest.writeString(teacher);
        dest.writeString(job);
        dest.writeString(start_time);
        dest.writeString(price);
        dest.writeString(admin);
        dest.writeString(roomid);
        dest.writeString(video_categary);
        dest.writeString(video_aggregate);
        dest.writeString(video_number);
        dest.writeString(video_status);
        dest.writeString(dirname);
        dest.writeInt(is_new);
        dest.writeInt(sign_up);
        dest.writeInt(is_pay);
        dest.writeInt(downloadState);
        dest.writeInt(progress);
        // Writes 1 or 0 so that the constructor's non-zero test restores the flag.
        dest.writeByte((byte) (isFirstOpen ? 1 : 0));
    }

    /**
     * 图片
     */
    public String getPicture() {
        // Builds the image address by putting the fixed site root in front of pic. Unlike
        // getDownloadUrl, it does not check whether pic is already absolute.
        return "http://www.medsite.example" + pic;
    }

    public String getPrice() {
        // Writes "0" into the field itself when price is null or empty, so later parcelling and
        // getPriceExact also see "0".
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        return price;
    }

    /**
     * Returns 0 when price is null, empty or not a number, because the parse exception is
     * swallowed. For example, "12.5" gives 12.5 and "abc" gives 0.
     */
    public double getPriceExact() {
        double value = 0;
        try {
            value = Double.parseDouble(price);
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 是否免费
     */
    public boolean isFree() {
        // A price that parses to zero, such as "0.00", counts as free, and so does one that fails
        // to parse.
        return getPriceExact() == 0;
    }

    /**
     * 价格：价格->数值样式
     */
    public CharSequence getLivePrice() {
        // A free session shows the free label in bold red with no unit. A paid one shows its price
        // text, for example "9.9", in bold red, followed by a slightly smaller dark-gray yuan
        // unit.
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder("价格：");
        boolean isFree = isFree();
        SpannableString priceString = new SpannableString(isFree ? "免费" : getPrice());
        priceString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceString.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE); // 加粗
        priceString.setSpan(new ForegroundColorSpan(Color.RED), 0, priceString.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
        priceBuilder.append(priceString);
        if (!isFree) {
            SpannableString priceUnitString = new SpannableString("元");
            priceUnitString.setSpan(new RelativeSizeSpan(.9f), 0, priceUnitString.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE); // 缩小字号
            priceUnitString.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0,
                    priceUnitString.length(), Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
            priceBuilder.append(priceUnitString);
        }
        return priceBuilder;
    }

    /**
     * 获取直播状态描述
     */
    public String getLiveStateDesc() {
        String liveStateDesc;
        // md5code holds the status text compared here. Pending ("待直播") and ended ("已结束") get
        // longer phrases; any other value, including null, is returned unchanged.
        if ("待直播".equals(md5code)) {
            liveStateDesc = "待直播，火热报名中";
        } else if ("已结束".equals(md5code)) {
            liveStateDesc = "直播已结束，可观看回放视频";
        } else {
            liveStateDesc = md5code;
        }
        return liveStateDesc;
    }

    /**
     * 获取直播状态描述，颜色背景
     */
    public int getLiveStateBackground() {
        // Ended sessions get one semi-transparent ARGB colour, and every other status gets
        // another.
        if ("已结束".equals(md5code)) {
            return Color.parseColor("#DD332E2B");
        }
        return Color.parseColor("#DDCA5067");
    }

    @DrawableRes
    public int getLiveButtonBackground() {
        // Follows the same split as getLiveStateBackground: the gray button is only for ended
        // sessions.
        if ("已结束".equals(md5code)) {
            return R.drawable.button_gray_large_radius;
        }
        return R.drawable.button_green_large_corners;
    }

    /**
     * 主讲人信息
     */
    public String getLiveHostInfo() {
        return "主讲人：" + this.teacher + "  " + this.job;
    }

    /**
     * 直播时间
     */
    public String getLiveDate() {
        return "直播时间：" + this.start_time;
    }

    /**
     * Uses the same branches as getLiveState. Free and paid-up sessions get a label chosen by
     * status, while an unpaid session with a price always gets the sign-up label, whatever its
     * status.
     */
    public String getLiveOperate() {
        boolean isFree = isFree();
        if (isFree) {
            if ("待直播".equals(md5code)) {
                return "待直播";
            } else if ("已结束".equals(md5code)) {
                return "观看回放";
            } else {
                return "观看直播";
            }
        } else if (is_pay == 1) {
            if ("待直播".equals(md5code)) {
                return "已报名";
            } else if ("已结束".equals(md5code)) {
                return "观看回放";
            } else {
                return "观看直播";
            }
        } else {
            return "立即报名";
        }
    }

    /**
     * 播放状态：按是否免费、是否已支付、直播状态和回放是否已下载区分
     *
     * @return 播放状态int，STATE_* 常量之一
     */
    public int getLiveState() {
        // Example: price "9.9", is_pay 0 and status "待直播" give STATE_LIVE_NOT_REGISTER (10). Price
        // "0", status "已结束" and a replay file present on disk give STATE_FINISHED_DOWNLOADED (16).
        boolean isFree = isFree();
        if (isFree) {// 免费
            if ("待直播".equals(md5code)) { // 待直播 -> 免费待直播
                return STATE_FREE_PENDING_PLAY;
            } else if ("已结束".equals(md5code)) { // 已结束
                // Ended sessions are split by whether the replay file is already on disk.
                if (!isDownloaded()) {
                    return STATE_FINISHED_NOT_DOWNLOADED;
                }
                return STATE_FINISHED_DOWNLOADED;
            } else { // 播放中
                return STATE_PLAYING;
            }
        } else { // 收费
            if (is_pay == 1) { // 1已支付
                if ("待直播".equals(md5code)) { // 待直播
                    return STATE_PENDING_PLAY;
                } else if ("已结束".equals(md5code)) { // 已结束
                    if (!isDownloaded()) {
                        return STATE_FINISHED_NOT_DOWNLOADED;
                    }
                    return STATE_FINISHED_DOWNLOADED;
                } else { // 播放中
                    return STATE_PLAYING;
                }
            } else { // 未支付
                // Unpaid sessions never reach the download check; the code only tells ended apart
                // from not ended.
                if ("已结束".equals(md5code)) { // 已结束
                    return STATE_PLAY_BACK_NOT_REGISTER;
                } else {
                    return STATE_LIVE_NOT_REGISTER;
                }
            }
        }
    }

    /**
     * An ended session plays the absolute replay URL, which is null when jj is blank. Any other
     * status returns jj as stored, without the site prefix.
     */
    public String getPlayUrl() {
        if ("已结束".equals(md5code)) { // 已结束
            return getDownloadUrl();
        } else {
            return jj;
        }
    }

    /**
     * 是否直播中
     */
    public boolean isLiving() {
        // Only the exact status "直播中" counts here, while getLiveState treats any status other than
        // pending or ended as playing.
        return "直播中".equals(md5code);
    }

    public boolean isPay() {
        return is_pay == 1;
    }

    public void setPay(boolean pay) {
        // Stores true as 1 and false as 0, the encoding the other methods test for.
        is_pay = pay ? 1 : 0;
    }

    public boolean isDownloaded() {
        // Returns false unless the session has ended and jj is non-blank; only then does it check
        // whether the file at getDownloadPath exists.
        if ("已结束".equals(md5code)) {
            if (!StringUtils.isNullOrBlank(jj)) {
                File file = new File(getDownloadPath());
                return file.exists();
            }
        }
        return false;
    }

    public String getDownloadUrl() {
        String urlPath = null;
        if (!StringUtils.isNullOrBlank(jj)) {
            // Absolute http or https values are used as they are. Anything else is treated as a
            // path on the site root, so "/v/a.mp4" becomes the root followed by "/v/a.mp4".
            if (jj.startsWith("http://") || jj.startsWith("https://")) {
                urlPath = jj;
            } else {
                urlPath = "http://www.medsite.example" + jj;
            }
        }
        return urlPath;
    }

    public String getDownloadPath() {
        String path = null;
        if (!StringUtils.isNullOrBlank(jj)) {
            // Keeps jj from its last slash onward, so "/v/a.mp4" gives "/a.mp4", and places that
            // name under SystemUpdate.saveLiveBackVideo. A blank jj gives null.
            File file = new File(SystemUpdate.saveLiveBackVideo, jj.substring(jj
                    .lastIndexOf("/")));
            path = file.getAbsolutePath();
        }
        return path;
    }
}
