/*
 * Holds the single file name returned by an image upload.
 */
package com.elrivia.ui.consulting.doctor.model;

/**
 * 图片上传（upImg.php）的应答：服务器保存的文件名
 */
public class PostFileBeen {
    private String filename;

    public String getFilename() {
        return filename;
    }
}
