/*
 * Zips files and folders into one archive, or unpacks an archive into a folder, each job on its
 * own new thread. Zipping walks folders recursively, writing a folder entry ending in a slash
 * before its children, and only logs failures. Unpacking reports start, one progress step per
 * entry, and end through post, which hands each call to mHandler. The end call is sent even after
 * an error. One shared instance comes from the synchronized getInstance.
 */
package com.elrivia.ui.archiver;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Packs and unpacks zip archives on a worker thread; the listener is called on the thread that
 * first asked for the instance (the main thread). The password is not used: zip entries are
 * read as stored.
 */
public class ArchiverManager extends BaseArchiver {

    private static ArchiverManager instance;

    public static synchronized ArchiverManager getInstance() {
        if (instance == null) {
            instance = new ArchiverManager();
        }
        return instance;
    }

    private ArchiverManager() {
    }

    @Override
    public void doArchiver(final File[] fileOrDirectory, final String outFullName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Closing the stream finishes the zip. Any IOException, including the one
                // putNextEntry throws when two top-level inputs share a name, stops the rest of
                // the archive and is only logged.
                try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outFullName)))) {
                    for (File file : fileOrDirectory) {
                        zip(out, file, file.getName());
                    }
                } catch (IOException e) {
                    android.util.Log.e(TAG, "doArchiver: " + outFullName, e);
                }
            }
        }).start();
    }

    private void zip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            // listFiles returns null for a folder that cannot be listed; such a folder stays as an
            // empty entry.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    @Override
    public void doUnArchiver(final String zipPath, final String outFullDir, String password, final IArchiverListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Start is posted before the archive is opened, so a bad path still produces start
                // and then end.
                post(listener, -1, 0);
                try (ZipFile zipFile = new ZipFile(zipPath)) {
                    int count = zipFile.size();
                    int progress = 0;
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    // Each entry's canonical target must be the output folder itself or lie below
                    // it. Appending the separator keeps a sibling folder such as out2 from
                    // matching out. A name like ../x fails the check and aborts the rest of the
                    // unpacking.
                    String outCanonical = new File(outFullDir).getCanonicalPath();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        File target = new File(outFullDir, entry.getName());
                        String targetCanonical = target.getCanonicalPath();
                        if (!targetCanonical.equals(outCanonical) && !targetCanonical.startsWith(outCanonical + File.separator)) {
                            throw new IOException("Entry outside target directory: " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            target.mkdirs();
                        } else {
                            // A file entry may come before its folder entry, so the parent folders
                            // are created here as well.
                            target.getParentFile().mkdirs();
                            try (InputStream in = zipFile.getInputStream(entry);
                                 OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                                copy(in, out);
                            }
                        }
                        // Progress counts entries, folders included, out of zipFile.size().
                        post(listener, ++progress, count);
                    }
                } catch (IOException e) {
                    android.util.Log.e(TAG, "doUnArchiver: " + zipPath, e);
                }
                // This is outside the try, so end is posted both after success and after a logged
                // failure.
                post(listener, -2, 0);
            }
        }).start();
    }

    /**
     * progress -1: start, -2: end, otherwise the count of files unpacked so far.
     */
    private void post(final IArchiverListener listener, final int progress, final int count) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progress == -1) {
                    listener.onStartArchiver();
                } else if (progress == -2) {
                    listener.onEndArchiver();
                } else {
                    listener.onProgressArchiver(progress, count);
                }
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1. Neither stream is closed here: the callers'
        // try blocks own them, and the zip stream stays open for further entries.
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
