/*
 * Represents one downloadable knowledge resource, a book or a video, read by Gson and passed
 * between components as a Parcelable. Server fields supply its link, cover, catalogue string and
 * free and new flags. progress, maxProgress and downloadState track a download in memory. File
 * locations come from a root folder: KnowledgeCategory picks the type folder, dirname the
 * subfolder and title the file name, with the extension chosen by type. checkDownloaded finds the
 * root that already holds the file and stores it in directory, which the no-argument path getters
 * then use.
 */
package com.elrivia.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.elrivia.ui.knowledge.DownloadResource;
import com.elrivia.utils.byme.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeItem implements Parcelable {

    /**
     * Rebuilds items through the Parcel constructor, whose reads must follow the write order of
     * writeToParcel.
     */
    public static final Parcelable.Creator<KnowledgeItem> CREATOR = new Parcelable.Creator<KnowledgeItem>() {
        @Override
        public KnowledgeItem createFromParcel(Parcel source) {
            return new KnowledgeItem(source);
        }

        @Override
        public KnowledgeItem[] newArray(int size) {
            return new KnowledgeItem[size];
        }
    };

    private String id;

    private String dir;

    private String dirname;

    /**
     * 链接
     */
    @SerializedName("jj")
    private String link;

    private String title;

    @SerializedName("abstract2")
    private String info;

    @SerializedName("abstract1")
    private String introduce;

    @SerializedName("json_str")
    private String catalogue;

    private String pic;

    /**
     * 是否免费（1 -> 免费 0 -> 收费）
     */
    @SerializedName("is_free")
    private String isFree;

    /**
     * 是否为最新（1 -> 是）
     */
    @SerializedName("is_new")
    private String isNew;

    @KnowledgeCategory.Type
    private int type;

    /**
     * Root folder where checkDownloaded found the file. It is transient, so Gson skips it, and it
     * is not written to the parcel either.
     */
    private transient String directory;

    /**
     * An attached object of any kind. It is not written to the parcel, so it is null after an item
     * is rebuilt from a parcel.
     */
    private Object original;

    private int progress;
    private int maxProgress;

    /**
     * Transient and not parcelled, so it is 0 after JSON parsing or unparcelling.
     */
    private transient long contentLength;

    /**
     * Starts at state 16, the same value reset restores. checkDownloaded sets 14 when a saved file
     * exists.
     */
    @DownloadResource.State
    private int downloadState = 16;

    /**
     * Reads fields in exactly the order writeToParcel writes them: eleven strings, then four ints.
     * directory, original and contentLength are not carried and keep their defaults.
     */
    protected KnowledgeItem(Parcel in) {
        id = in.readString();
        dir = in.readString();
        dirname = in.readString();
        link = in.readString();
        title = in.readString();
        info = in.readString();
        introduce = in.readString();
        catalogue = in.readString();
        pic = in.readString();
        isFree = in.readString();
        isNew = in.readString();
        type = in.readInt();
        progress = in.readInt();
        maxProgress = in.readInt();
        downloadState = in.readInt();
    }

    public KnowledgeItem() {
    }

    /**
     * Builds an item that carries only download progress for an id. Because equals compares only
     * id, it equals any item with the same id.
     */
    public KnowledgeItem(String id, int progress, int maxProgress, int downloadState) {
        this.id = id;
        this.progress = progress;
        this.maxProgress = maxProgress;
        this.downloadState = downloadState;
    }

    /**
     * Builds an item from a folder name, a subfolder name and a type. The id stays null.
     */
    public KnowledgeItem(String dir, String dirname, int type) {
        this.dir = dir;
        this.dirname = dirname;
        this.type = type;
    }

    /**
     * This order is the wire format. A new field must be written here and read at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dir);
        dest.writeString(dirname);
        dest.writeString(link);
        dest.writeString(title);
        dest.writeString(info);
        dest.writeString(introduce);
        dest.writeString(catalogue);
        dest.writeString(pic);
        dest.writeString(isFree);
        dest.writeString(isNew);
        dest.writeInt(type);
        dest.writeInt(progress);
        dest.writeInt(maxProgress);
        dest.writeInt(downloadState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public String getLink() {
        if (!StringUtils.startsWith(link, "http://") && !StringUtils.startsWith(link, "https://")) {
            return "http://www.knowledge-host.example" + link;
        } else {
            return link;
        }
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCatalogue() {
        return catalogue;
    }

    public void setCatalogue(String catalogue) {
        this.catalogue = catalogue;
    }

    /**
     * Applies the same rule as getLink to the cover image address.
     */
    public String getPic() {
        if (!StringUtils.startsWith(pic, "http://") && !StringUtils.startsWith(pic, "https://")) {
            return "http://www.knowledge-host.example" + pic;
        } else {
            return pic;
        }
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    @KnowledgeCategory.Type
    public int getType() {
        return type;
    }

    public void setType(@KnowledgeCategory.Type int type) {
        this.type = type;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public Object getOriginal() {
        return original;
    }

    public void setOriginal(Object original) {
        this.original = original;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    @DownloadResource.State
    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(@DownloadResource.State int downloadState) {
        this.downloadState = downloadState;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    /**
     * Anything other than exactly "1" counts as paid, including null and "0".
     */
    public boolean isVip() {
        return !"1".equals(isFree);
    }

    /**
     * Only exactly "1" marks the item as new. Null gives false.
     */
    public boolean isNew() {
        return "1".equals(isNew);
    }

    /**
     * Nests dirname inside the type folder. For example, root "/r", type 15 and dirname "d" give
     * "/r/.中医视频/d".
     */
    public File getDownloadDirectory(String root) {
        return new File(KnowledgeCategory.getDownloadExtendDirectory(type, root), dirname);
    }

    /**
     * The two video types get the .mp4 path and every other type gets the .pdf path. For example,
     * title "A" of type 13 with dirname "d" under root "/r" resolves to "/r/.中医书籍/d/A.pdf".
     */
    public String getDownloadPath(String root) {
        if (type == KnowledgeCategory.TYPE_CHINESE_VIDEOS || type == KnowledgeCategory.TYPE_WESTERN_VIDEOS) {
            return getSavePath(root, "mp4");
        } else {
            return getSavePath(root, "pdf");
        }
    }

    private String getSavePath(String root, String extension) {
        return getSaveFile(root, extension).getAbsolutePath();
    }

    /**
     * The file name is the title plus the extension. Items with the same type, dirname and title
     * therefore point at the same file.
     */
    private File getSaveFile(String root, String extension) {
        return new File(getDownloadDirectory(root), this.title + "." + extension);
    }

    public String getBookSavePath(String root) {
        return getSavePath(root, "pdf");
    }

    public String getCataloguesSavePath(String root) {
        return getSavePath(root, "txt");
    }

    public String getVideoSavePath(String root) {
        return getSavePath(root, "mp4");
    }

    public String getCoverSavePath(String root) {
        return getSavePath(root, "png");
    }

    /**
     * These no-argument getters resolve against the directory field, which checkDownloaded or
     * setDirectory fills in.
     */
    public String getBookPath() {
        return getBookSavePath(directory);
    }

    public String getCataloguesPath() {
        return getCataloguesSavePath(directory);
    }

    public String getVideoPath() {
        return getVideoSavePath(directory);
    }

    public String getCoverPath() {
        return getCoverSavePath(directory);
    }

    /**
     * Books get the .pdf path and any other type gets the .mp4 path. getDownloadPath differs: it
     * gives .pdf to every type except the two video codes.
     */
    public String getSavedPath() {
        return isBookType() ? getBookPath() : getVideoPath();
    }

    public boolean isBookType() {
        return type == KnowledgeCategory.TYPE_CHINESE_BOOKS || type == KnowledgeCategory.TYPE_WESTERN_BOOKS;
    }

    public boolean isVideoType() {
        return type == KnowledgeCategory.TYPE_CHINESE_VIDEOS || type == KnowledgeCategory.TYPE_WESTERN_VIDEOS;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Parses the catalogue string as comma-separated entries of the form name#page, so
     * "Preface#1,Part One#7" gives two entries with pages 1 and 7. Entries without a # are
     * skipped, and anything after a second # in an entry is ignored. Every entry also receives the
     * book title and the book and catalogue paths under root, which are computed once before the
     * loop. A null or blank string gives a new empty list.
     */
    public List<Catalogue> getCatalogues(String root) {
        if (StringUtils.isNullOrBlank(this.catalogue)) {
            return new ArrayList<>();
        }
        String bookSavePath = getBookSavePath(root);
        String cataloguesSavePath = getCataloguesSavePath(root);

        String[] cs = this.catalogue.split(",");
        List<Catalogue> catalogueList = new ArrayList<>();
        Catalogue catalogue;
        for (String str : cs) {
            String[] catalogueStrs = str.split("#");
            if (catalogueStrs.length > 1) {
                catalogue = new Catalogue(catalogueStrs[0], StringUtils.parseInt(catalogueStrs[1]));
                catalogue.setTitle(title);
                catalogue.setBookPath(bookSavePath);
                catalogue.setCataloguesPath(cataloguesSavePath);

                catalogueList.add(catalogue);
            }
        }
        return catalogueList;
    }

    /**
     * Checks each root in list order and stops at the first one where getDownloadPath names an
     * existing file. It stores that root in directory and sets downloadState to 14. If the list is
     * null or no root matches, both fields keep their current values.
     */
    public void checkDownloaded(List<File> externalFiles) {
        if (externalFiles == null) {
            return;
        }
        for (File file : externalFiles) {
            if (new File(getDownloadPath(file.getAbsolutePath())).exists()) {
                directory = file.getAbsolutePath();
                downloadState = 14;
                break;
            }
        }
    }

    /**
     * Clears both progress counters and returns downloadState to its starting value 16. id, the
     * server fields and directory are left unchanged.
     */
    public void reset() {
        this.progress = 0;
        this.maxProgress = 0;
        this.downloadState = 16;
    }

    @Override
    public String toString() {
        return "KnowledgeItem{" +
                "id='" + id + '\'' +
                ", dir='" + dir + '\'' +
                ", dirname='" + dirname + '\'' +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", introduce='" + introduce + '\'' +
                ", catalogue='" + catalogue + '\'' +
                ", pic='" + pic + '\'' +
                ", isFree='" + isFree + '\'' +
                ", isNew='" + isNew + '\'' +
                ", type=" + type +
                ", directory='" + directory + '\'' +
                ", original=" + original +
                ", progress=" + progress +
                ", maxProgress=" + maxProgress +
                ", downloadState=" + downloadState +
                ", downloadStateDesc=" + DownloadResource.getStateDesc(downloadState, false) +
                '}';
    }

    /**
     * Items are equal when their ids match, whatever their type, progress or paths. Two null ids
     * also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KnowledgeItem that = (KnowledgeItem) o;
        return ObjectsCompat.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashCode(id);
    }

    /**
     * One catalogue entry: a chapter name and a page, plus the book title and the saved book and
     * catalogue paths, which getCatalogues copies in. The constructor is package-private, so code
     * outside this package gets entries only from getCatalogues.
     */
    public static class Catalogue {

        private String name;
        private int page;

        private String title;

        /**
         * 书籍保存的地址
         */
        private String bookPath;

        /**
         * 目录保存的地址
         */
        private String cataloguesPath;

        Catalogue(String name, int page) {
            this.name = name;
            this.page = page;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBookPath() {
            return bookPath;
        }

        public void setBookPath(String bookPath) {
            this.bookPath = bookPath;
        }

        public String getCataloguesPath() {
            return cataloguesPath;
        }

        public void setCataloguesPath(String cataloguesPath) {
            this.cataloguesPath = cataloguesPath;
        }
    }
}
