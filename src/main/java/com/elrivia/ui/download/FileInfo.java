/*
 * Holds the details and progress of one downloadable file as a plain Serializable bean.
 * Descriptive values (title, summary, author, region and disease ids, picture, price and download
 * flags) are kept as text, while total length and finished amount are ints. Values come in through
 * the 20-argument constructor or the setters, and the getters return them unchanged. No method
 * checks or derives anything; toString reports only a subset of the fields.
 */
package com.elrivia.ui.download;

import java.io.Serializable;

/**
 *  下载文件的信息
 */
public class FileInfo implements Serializable{

    /**
     * Every field is a String except lenght and finished, which are int, so a bean built with the
     * no-argument constructor reads back null or 0 until a setter fills it.
     */
    private String  id;
	// 下载文件的标题
    private String  title;
	// 下载文件的下载地址
    private String  url;
	// 下载文件的长度
    private int    lenght;
	//下载文件的下载状态
	private String download_status;
	// 当前下载长度
    private int    finished;
	// 下载文件的简介
	private String  jj;
	// 所属科室Id
	private String  dir;
	// 内容
	private String  content;
	// 下载数
	private String  hits;
	// 作者
	private String  author;
	// 所属地区区域Id
	private String  state;
	// 文件添加时间
	private String  addtime;
	// 商品编号
	private String orderid;
	// 是否是免费
	private String is_free;
	// 所属地区省份Id
	private String sheng;
	// 所属疾病Id
	private String disease;
	// 文件图片
	private String pic;
	// 文件是否能下载
	private String is_download;
	// 下载集数
	private String  num;


	/**
	 * The full constructor does not take this value, so it stays null until setDownload_status is
	 * called.
	 */
	public String getDownload_status() {
		return download_status;
	}

	public void setDownload_status(String download_status) {
		this.download_status = download_status;
	}
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJj() {
		return jj;
	}

	public void setJj(String jj) {
		this.jj = jj;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getIs_free() {
		return is_free;
	}

	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}

	public String getSheng() {
		return sheng;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIs_download() {
		return is_download;
	}

	public void setIs_download(String is_download) {
		this.is_download = is_download;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Leaves all Strings null and both ints 0, so callers fill fields one at a time through the
	 * setters.
	 */
	public FileInfo() {
    }
    /**
     * The argument order differs from the field order (pic comes between content and hits, url
     * comes after disease), so positional calls must follow this signature and not the
     * declarations above.
     */
    public FileInfo(String id, String title, String jj, String dir, String content, String pic, String hits,
			String author, String state, String addtime, String orderid, String is_free, String sheng, String disease, String url,
			String is_download, int lenght, int finished,String num,String isnew) {
        this.id = id;
        this.title = title;
        this.jj = jj;
        this.dir = dir;
        this.content = content;
        this.pic = pic;
        this.hits = hits;
        this.author = author;
        this.state = state;
        this.addtime = addtime;
        this.orderid = orderid;
        this.is_free = is_free;
        this.sheng = sheng;
        this.disease = disease;
        this.url = url;
        this.is_download = is_download;
        // Both counts are stored as given, with no check that finished lies between 0 and lenght.
        this.lenght = lenght;
        this.finished = finished;
        this.num = num;
		// The last argument fills isnew, which is declared further down; Java allows assigning a
		// field declared later in the class.
		this.isnew = isnew;
    }

	/**
	 * Returns the total length exactly as set; nothing here computes it from the url or the file.
	 */
	public int getLenght() {
        return lenght;
    }

    public int getFinished() {
        return finished;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        // Only id, url, title (printed under the key fileName), lenght and finished appear; all
        // other fields are left out of the text.
        return "FileInfotwo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", fileName='" + title + '\'' +
                ", leght=" + lenght +
                ", finished=" + finished +
                '}';
    }
	/**
	 * Set only by the last constructor argument or setIsnew, and kept as text like the other
	 * flags.
	 */
	private String isnew;

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
}
