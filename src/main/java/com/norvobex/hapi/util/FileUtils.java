/*
 * Returns the text after the last dot in a file name.
 */
package com.norvobex.hapi.util;

public class FileUtils {
    /**
     * 获取文件后缀格式
     *
     * @param fileName 完整文件名称
     * @return 文件后缀
     */
    public static String getExtensionByFilePath(String fileName) {
        String extension = "";
        int i = fileName.lastIndexOf('.');
        // i > 0 rejects names with no dot and names whose only dot comes first: ".gitignore" gives
        // "", while "a.tar.gz" gives "gz".
        if (i > 0) {
            extension = fileName.substring(i + 1);
        }
        System.out.println("File extension is : " + extension);
        return extension;
    }
}
