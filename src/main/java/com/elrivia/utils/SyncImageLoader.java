package com.elrivia.utils;

/**
 * Loader of list images; the book list holds one but calls none of its members.
 */
public class SyncImageLoader {
}
