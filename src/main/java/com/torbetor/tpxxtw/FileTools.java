/*
 * Deletes files or the contents of directories recursively, and prints directory trees to standard
 * output. deleteFile deletes a plain file directly and hands a directory to delAllFile. delAllFile
 * deletes the files it finds and passes each subfolder to delFolder, which empties and removes it.
 */
package com.torbetor.tpxxtw;

import java.io.File;

public class FileTools {

    /** 删除单个文件
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true,否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // 如果是目录，则先删除其中的所有内容
        if (file.exists()) {

            // For an existing directory, true means at least one entry inside was deleted; the
            // directory itself is kept.
            if(file.isDirectory()){
                file.listFiles();
                // 删除所有文件
                if(delAllFile(filePath)) {
                    return true;
                }
            }
        }
        // A directory from which nothing was removed returns false; a file returns the result of
        // delete.
        if (file.isDirectory()) {
            return false;
        } else {
            if (file.delete()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 删除文件夹下所有文件，不包括此目录
     * 参数 path为路径
     */
    private static boolean delAllFile(String path) {
        // Becomes true as soon as any file or subdirectory is met, even if deleting it fails.
        boolean isDeletePath = false;
        File file = new File(path);
        if (!file.exists()) {
            return isDeletePath;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
                isDeletePath = true;
            }
            if (temp.isDirectory()) {
                // 先删除文件夹里面的文件
                delAllFile(path + "/" + tempList[i]);

                // 再删除空文件夹
                delFolder(path + "/" + tempList[i]);


                isDeletePath = true;
            }

        }
        return isDeletePath;
    }


    //删除文件夹
    private static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            new File(folderPath).delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the tree depth first and prints each folder before its contents.
     */
    public static void showFiles(String dir) {
        File root = new File(dir);
        if (root.exists())  // 如果存在文件
        {
            File[] files = root.listFiles(); // 获取该目录的所有文件
            if(files != null){
                for (File f : files) {
                    if (f.isDirectory()) {   // 如果是目录型的文件，递归调用
                        System.out.println("文件夹:" + f.getAbsolutePath());
                        showFiles(f.getAbsolutePath());
                    } else {
                        System.out.println("文件:" + f.getAbsolutePath());
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
    }
}
