/*
 * Copies a file or a whole tree by recursion: a folder is recreated and each entry is copied under
 * the same name, and a file is streamed into the target, creating its parent folders first.
 */
package com.torririo.livepreviw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies.
 */
public class FileUtils {
    /** Copies a file, or a folder with all it holds, to the target. */
    public static void copyDirOneToAnotherLocation(File source, File target) throws IOException {
        // A folder whose listing fails gives null, so only the empty target folder is made.
        if (source.isDirectory()) {
            target.mkdirs();
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyDirOneToAnotherLocation(new File(source, child), new File(target, child));
                }
            }
            return;
        }
        // FileOutputStream replaces an existing target file.
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        // Both streams are closed even if the copy throws; the IOException reaches the caller.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            Utils.CopyStream(in, out);
        }
    }
}
