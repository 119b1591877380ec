/*
 * Static file helpers that read an asset into a UTF-8 string, append an input stream to a file
 * under a directory, and copy one file path to another. Each method catches its own exceptions and
 * reports them through logging or stack traces instead of throwing. The only failure a caller can
 * see is the empty string that readAssetText returns.
 */
package com.prilevio.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description: 文件工具类
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileUtils2 {

    private static final String TAG = FileUtils2.class.getSimpleName();

    /**
     * 读取assets下的文件，返回utf-8 String，出错时返回空串
     *
     * @param context  上下文
     * @param fileName 文件名
     */
    public static String readAssetText(Context context, String fileName) {
        String result = "";
        try {
            //获得assets资源管理器
            AssetManager assetManager = context.getResources().getAssets();
            //使用IO流读取文件内容
            InputStream inputStream = assetManager.open(fileName);
            try {
                // The buffer is sized from available() and filled by one read() call; an empty
                // asset yields an empty string.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);

                result = new String(buffer, "UTF-8");
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            // LogUtils2.error prints only while its debug flag is on, and the method then returns
            // the empty string.
            LogUtils2.error(TAG, "readJson error --" + e.getMessage());
        }
        return result;
    }

    /**
     * 保存 InputStream 到硬盘（追加写入）
     *
     * @param dirPath  保存文件夹  "mnt/sdcard/V-OL"
     * @param savePath 保存文件名 如：readme.txt
     * @param inStream 流
     */
    public static void saveStreamToFile(String dirPath, String savePath, InputStream inStream) {
        // The result of mkdirs is not checked; if the directory cannot be created, opening the
        // file below fails with FileNotFoundException.
        File dir = new File(dirPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = null;
        FileOutputStream out = null;
        byte[] buffer = new byte[2048];
        try {
            file = new File(dir, savePath);
            // The file is opened in append mode, so repeated calls with the same name add to the
            // existing file rather than replacing it.
            out = new FileOutputStream(file, true);
            //写入文件
            int len;
            // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
            while ((len = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                BufferedWriter bufferedWriter = null;
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The caller's input stream is closed here on every path, so callers must not read
                // from it afterwards.
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            // If the source does not exist, the method returns without copying or logging
            // anything.
            if (oldfile.exists()) {
                //文件存在时
                // 复制文件前先创建目录
                File newFile = new File(newPath);
                // For a newPath with no parent directory this is null, and no directory is created.
                File newFileDir = newFile.getParentFile();
                if (newFileDir != null && !newFileDir.exists()) {
                    newFileDir.mkdirs();
                }

                InputStream inStream = new FileInputStream(oldPath);
                FileOutputStream fs = null;
                try {
                    // The target is opened without append, so an existing file at newPath is
                    // overwritten.
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    // bytesum is the running total of copied bytes, printed to standard output
                    // after each chunk of up to 1444 bytes.
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread;
                        //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // The nested finally closes the input stream even if closing the output stream
                    // throws.
                    try {
                        if (fs != null) {
                            fs.close();
                        }
                    } finally {
                        inStream.close();
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including a target directory that could not be created, ends here; a
            // partly written target may remain.
            Log.e(TAG, "复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
