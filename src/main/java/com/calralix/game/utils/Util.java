/*
 * Recursive file helpers: deleteDirectory removes a tree depth-first, and browserDir writes the
 * tree to the debug log as an indented listing.
 */
package com.calralix.game.utils;

import android.content.Context;

import java.io.File;

public class Util {
    private static String TAG = "Util";

    /**
     * 删除文件夹及其中所有内容
     */
    public static boolean deleteDirectory(String path) {
        return _delete(new File(path));
    }

    private static boolean _delete(File file) {
        // listFiles returns null for a plain file or when the folder cannot be listed, so
        // recursion stops there and only delete runs.
        File[] children = file.listFiles();
        if(children != null) {
            for(File child : children) {
                // Child results are ignored; the return value is only the top deletion, which
                // fails if any child is left inside.
                _delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 在日志中列出文件夹的目录树
     */
    public static void browserDir(Context ctx, File dir) {
        _browser(dir, "");
    }

    private static void _browser(File file, String indent) {
        // Folders get a trailing slash and files their size in bytes, e.g. "  a.txt (12)" one
        // level down.
        Logger.debug(TAG, indent + file.getName() + (file.isDirectory() ? "/" : " (" + file.length() + ")"));
        File[] children = file.listFiles();
        if(children != null) {
            for(File child : children) {
                _browser(child, indent + "  ");
            }
        }
    }
}
