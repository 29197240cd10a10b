package com.elrivia.ui.downloaddemo.utils;

/**
 * 一个文件的下载线程（App 按文件 id 保存）
 */
public class DownloanThread extends Thread {
}
