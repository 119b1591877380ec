/*
 * Moves JSON text between strings and files in two ways. jsonToFile and fileToJson go by file name
 * through the application's private storage, reached via VCleanerApp. filePathToJson and
 * jsonToFilePath open a filesystem path directly. Every method is static and returns early when an
 * argument is null. Errors are logged rather than thrown, so a caller sees a null element or an
 * unwritten file instead of an exception.
 */
package com.telnovel.vcleaner.manager;

import android.content.Context;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.util.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class FilePathManager {

    public static void jsonToFile(String file, String path)
    {
        if(file == null || path == null){
            return;
        }
        try
        {
            // MODE_PRIVATE replaces any existing file of that name instead of appending to it.
            FileOutputStream outputStream = VCleanerApp.getInstance().openFileOutput(path, Context.MODE_PRIVATE);
            try {
                // getBytes uses the platform default charset, whereas filePathToJson decodes the
                // bytes as UTF-8.
                outputStream.write(file.getBytes());
            } finally {
                outputStream.close();
            }
            LogUtils.v("TELNOVEL_DEBUG", "jsonToFile:" + path);
        }
        catch(Exception e)
        {
            LogUtils.e(e);
        }
    }

    public static JsonElement fileToJson(String path)
    {
        // Stays null when the path is null, the file is missing, or the content cannot be parsed.
        JsonElement element = null;
        if(path == null){
            return element;
        }
        FileInputStream fis = null;
        Reader reader = null;
        try
        {
            fis = VCleanerApp.getInstance().openFileInput(path);
            reader = new InputStreamReader(fis);
            // The parser consumes the whole reader, and the InputStreamReader decodes with the
            // default charset.
            element = new JsonParser().parse(reader);
        }
        catch(FileNotFoundException e)
        {
            LogUtils.w("fileToJson", "FileNotFoundException " + path);
        }
        catch(Exception e)
        {
            LogUtils.w("fileToJson", "IOException " + path);
        }
        finally
        {
            try
            {
                if(fis != null)
                {
                    fis.close();
                }
                if(reader != null)
                {
                    reader.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return element;
    }

    public static JsonElement filePathToJson(String path)
    {
        JsonElement element = null;

            if(path != null){
                try {
                    FileInputStream inputStream = new FileInputStream(path);
                    String string;
                    try {
                        // The buffer is sized from available() and then filled by a single read
                        // call.
                        int size = inputStream.available();
                        byte[] bytes = new byte[size];
                        inputStream.read(bytes);
                        string = new String(bytes, "UTF-8");
                    } finally {
                        inputStream.close();
                    }
                    // Parsing runs only after the stream is closed, so a parse error leaves no
                    // file open and ends in the catch below with a null result.
                    element = new JsonParser().parse(string);
                    LogUtils.v("TELNOVEL_DEBUG", "filePathToJson:" + path);
                } catch (Exception e) {
                    LogUtils.e(e);
                }

            }
        return element;
    }
    public static void jsonToFilePath(String file, String path)
    {
        if(file == null || path == null){
            return;
        }
        FileOutputStream fileOutputStream = null;
        try
        {
            // Creates the file if its directory exists and truncates any existing content at that
            // path.
            fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(file.getBytes());
            LogUtils.v("TELNOVEL_DEBUG", "jsonToFile:" + path);
        }
        catch(Exception e)
        {
            LogUtils.e(e);
        }finally {
            // Closing in finally also covers a write that threw partway.
            try {
                if(fileOutputStream != null){
                    fileOutputStream.close();
                }

            } catch (IOException e) {
                LogUtils.e(e);
            }

        }
    }
}
