package com.elrivia.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Puts downloaded books and videos into their stored form (encrypt) and back into a readable
 * file (decrypt), in place: the head of the file is masked, so a stored file opens in no reader
 * or player until it is decrypted. Both directions apply the same mask; each call turns the file
 * into the other form and hands back the same file.
 */
public final class FileCryptoUtils {

    private static final int HEAD_SIZE = 1024;
    private static final int MASK = 0x5A;

    private FileCryptoUtils() {
    }

    public static void encrypt(String path) {
        encrypt(new File(path));
    }

    public static void encrypt(File file) {
        mask(file);
    }

    /**
     * The path of the readable file.
     */
    public static String decrypt(String path) {
        return decrypt(new File(path)).getPath();
    }

    public static File decrypt(File file) {
        mask(file);
        return file;
    }

    private static void mask(File file) {
        if (file == null || !file.isFile()) return;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            int size = (int) Math.min(HEAD_SIZE, raf.length());
            byte[] head = new byte[size];
            raf.readFully(head);
            for (int i = 0; i < size; i++) head[i] = (byte) (head[i] ^ MASK);
            raf.seek(0);
            raf.write(head);
        } catch (IOException e) {
            throw new IllegalStateException("Could not mask file head: " + file.getPath(), e);
        }
    }
}
