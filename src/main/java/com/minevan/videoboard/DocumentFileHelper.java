package com.minevan.videoboard;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Holds DocumentFileEntry, the folder tree walked by the folder imports.
 */
public class DocumentFileHelper {

    /**
     * One file or folder. It wraps a DocumentFile made from a java.io.File, so getUri() is a
     * file:// uri whose path is the file's path.
     */
    public static class DocumentFileEntry {
        DocumentFile documentFile;

        DocumentFileEntry(DocumentFile documentFile) {
            this.documentFile = documentFile;
        }

        public static DocumentFileEntry fromFile(File file) {
            return new DocumentFileEntry(DocumentFile.fromFile(file));
        }

        public boolean isDirectory() {
            return documentFile.isDirectory();
        }

        public boolean canRead() {
            return documentFile.canRead();
        }

        /**
         * Empty for a file or a folder that cannot be listed.
         */
        public DocumentFileEntry[] listFiles() {
            DocumentFile[] files = documentFile.listFiles();
            DocumentFileEntry[] entries = new DocumentFileEntry[files.length];
            for (int i = 0; i < files.length; i++) {
                entries[i] = new DocumentFileEntry(files[i]);
            }
            return entries;
        }

        public String getName() {
            return documentFile.getName();
        }

        public Uri getUri() {
            return documentFile.getUri();
        }
    }
}
