/*
 * Declares storage of per-thread download progress records keyed by url and thread id: insert,
 * update finished, delete, list, existence.
 */
package com.elrivia.ui.download;

import java.util.List;

/**
 * Dao接口，定义对数据库访问的一些操作方法
 */
public interface ThreadDAO {
	void insertThread(ThreadInfo threadInfo);

	void deleteThread(String url, int thread_id);

	void deleteThread(String url);

	void updateThread(String url, int thread_id, int finished);

	List<ThreadInfo> getThread(String url);

	boolean isExists(String url, int thread_id);
}
