package com.elrivia.ui;

// 服务器上版本信息
public class UpDataData {
    public String last_version;// 版本
    public String upgrade_url;// APP网址
}
