/*
 * Manages one data file per subclass, kept in up to three places: a bundled asset, a working copy
 * in the app's files directory (baseName + ".dat") and a staging copy in the cache directory
 * (baseName + ".datc"). The extract methods copy an asset into one of the two on-disk locations,
 * and moveCacheToFiles and copyFilesToCache copy between them. loadData reads a file that starts
 * with a header parsed by HeaderParser, optionally checks the remaining bytes' digest against the
 * header hash, then decrypts them with TccCryptor and decodes them into a DataBuffer.
 * buildFileInfoPacket reports the working copy's header timestamp and hash, using the numeric base
 * name as the file id.
 */
package calvilia;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tmsdk.common.tcc.TccCryptor;

public abstract class AssetDataFile {
    /**
     * Set by each header parse in loadData and otherwise keeps its last value, so subclasses can
     * read it after a load.
     */
    public FileHeader header;
    /**
     * Held on the instance only while copyFile runs; that method is synchronized so two concurrent
     * copies cannot overwrite each other's streams.
     */
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    /**
     * Both directory paths are resolved once at construction, so the path builders below need no
     * Context.
     */
    private final String cacheDirPath;
    private Context mContext;
    /**
     * Extension of the bundled asset name used by extractAssetToFilesDir and
     * extractAssetToCacheDir; extractLegacyAsset ignores it and looks for ".dat".
     */
    private final String suffix;
    /**
     * Shared stem for asset and on-disk names; buildFileInfoPacket parses it with
     * Integer.parseInt, so there it must be a decimal number or a NumberFormatException escapes.
     */
    protected final String baseName;
    private final String filesDirPath;

    public AssetDataFile(Context context, String fileBaseName, String fileSuffix) {
        this.baseName = fileBaseName;
        this.suffix = fileSuffix;
        this.filesDirPath = context.getFilesDir().getAbsolutePath();
        this.cacheDirPath = context.getCacheDir().getAbsolutePath();
        this.mContext = context;
    }

    /**
     * Copies src over dst with one channel transfer, closing channels before their streams in
     * finally; an IOException reaches the caller after cleanup.
     */
    private synchronized void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            this.inputStream = new FileInputStream(src);
            inChannel = this.inputStream.getChannel();
            this.outputStream = new FileOutputStream(dst);
            outChannel = this.outputStream.getChannel();
            // Writing starts at dst position 0, and opening the FileOutputStream has already
            // truncated dst, so a shorter src leaves no stale tail.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
            if (this.inputStream != null) {
                this.inputStream.close();
            }
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        }
    }

    /**
     * Looks only at the top level of the asset tree by listing the root; a listing failure is
     * swallowed and leaves the empty list, so the answer is false.
     */
    private boolean assetExists(String fileName) {
        List<String> fileList = new ArrayList();
        AssetManager assetManager = this.mContext.getResources().getAssets();
        try {
            fileList = Arrays.asList(assetManager.list(""));
        } catch (IOException e) {
        }
        return fileList.contains(fileName);
    }

    /**
     * Returns an empty DataBuffer when the file is missing, the digest check fails or any
     * Exception occurs, so callers cannot tell these cases from an empty payload. A non-empty name
     * is passed to setEncodeName before decoding; null or empty keeps the buffer's default.
     */
    protected DataBuffer loadData(Context context, String mergeFilePath, String name, boolean validate) {
        DataBuffer v = new DataBuffer();
        File mergeFile = new File(mergeFilePath);
        if (mergeFile.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(mergeFile);
                // Parsing consumes the header bytes from the stream, so what remains is the
                // encrypted payload.
                this.header = HeaderParser.parse(stream);
                // The buffer is sized by the bytes available after the header and filled by a
                // single read.
                byte[] data = new byte[stream.available()];
                stream.read(data);
                // The payload is only decrypted when its digest matches the header (or validation is off).
                if (!validate || HexUtils.bytesToHexString(DataHasher.digest(data)).equals(HexUtils.bytesToHexString(this.header.hash))) {
                    byte[] decrypted = TccCryptor.decrypt(data, null);
                    if (name != null && name.length() > 0) {
                        v.setEncodeName(name);
                    }
                    v.decode(decrypted);
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e22) {
                        e22.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e222) {
                        e222.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return v;
    }

    /**
     * With cacheDirPath "/c" and baseName "12" this yields "/c/12.datc"; the suffix field plays no
     * part.
     */
    public String getCacheFilePath() {
        StringBuffer path = new StringBuffer();
        path.append(this.cacheDirPath).append(File.separator).append(this.baseName).append(".datc");
        return path.toString();
    }

    /**
     * Same shape as the cache path but with ".dat", e.g. "/f/12.dat"; this working copy is what
     * hasFilesFile, buildFileInfoPacket and the move and copy methods use.
     */
    public String getFilesFilePath() {
        StringBuffer path = new StringBuffer();
        path.append(this.filesDirPath).append(File.separator).append(this.baseName).append(".dat");
        return path.toString();
    }

    public boolean hasFilesFile() {
        File mergeFile = new File(getFilesFilePath());
        return mergeFile.exists();
    }

    /**
     * Copies the asset baseName + "." + suffix over the working copy, returning false when the
     * asset is not listed or any IOException occurs. The existing file is deleted first, so a
     * failure partway can leave it missing or partial.
     */
    public boolean extractAssetToFilesDir() {
        FileOutputStream outputStream = null;
        File mergeFile = new File(getFilesFilePath());
        InputStream in = null;
        try {
            String legacyFileName = this.baseName + "." + this.suffix;
            if (!assetExists(legacyFileName)) {
                return false;
            }
            in = this.mContext.getResources().getAssets().open(legacyFileName, 1);
            mergeFile.delete();
            outputStream = new FileOutputStream(mergeFile);
            // Copies in 1 KB chunks until read returns -1; force(true) then pushes content and
            // metadata to storage before flush and close.
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len < 0) {
                    break;
                }
                outputStream.write(buf, 0, len);
            }
            outputStream.getChannel().force(true);
            outputStream.flush();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
            return true;
        } catch (IOException e3) {
            e3.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e4) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e5) {
                }
            }
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e6) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e7) {
                }
            }
        }
    }

    /**
     * Same steps as extractAssetToFilesDir, but the target is the ".datc" staging file in the
     * cache directory.
     */
    public boolean extractAssetToCacheDir() {
        FileOutputStream outputStream = null;
        File cacheFile = new File(getCacheFilePath());
        InputStream in = null;
        try {
            if (!assetExists(this.baseName + "." + this.suffix)) {
                return false;
            }
            in = this.mContext.getResources().getAssets().open(this.baseName + "." + this.suffix, 1);
            cacheFile.delete();
            outputStream = new FileOutputStream(cacheFile);
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len < 0) {
                    break;
                }
                outputStream.write(buf, 0, len);
            }
            outputStream.getChannel().force(true);
            outputStream.flush();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
            return true;
        } catch (IOException e3) {
            e3.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e4) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e5) {
                }
            }
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e6) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e7) {
                }
            }
        }
    }

    public String getBaseName() {
        return this.baseName;
    }

    /**
     * Subclasses supply the name lists; nothing in this class reads them.
     */
    public abstract List<String> getPrimaryNames();

    public abstract List<String> getSecondaryNames();

    /**
     * Promotes the staging copy by copying cache to files and then deleting the cache file,
     * whether the copy succeeds or throws, so a failed move discards the staging data. Returns
     * false when there is no cache file or the copy fails.
     */
    public boolean moveCacheToFiles() {
        File cacheFile = new File(getCacheFilePath());
        if (cacheFile.exists()) {
            File dataFile = new File(getFilesFilePath());
            try {
                copyFile(cacheFile, dataFile);
                cacheFile.delete();
                return true;
            } catch (IOException e) {
                cacheFile.delete();
            }
        }
        return false;
    }

    /**
     * Copies the working file to the staging path and keeps the original; an existing staging file
     * is overwritten. False means no working file or a failed copy.
     */
    public boolean copyFilesToCache() {
        File dataFile = new File(getFilesFilePath());
        if (dataFile.exists()) {
            File cacheFile = new File(getCacheFilePath());
            try {
                copyFile(dataFile, cacheFile);
                return true;
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Unlike the other two extract methods, this looks for the asset baseName + ".dat" regardless
     * of suffix and writes it to the cache staging path, not to the files directory.
     */
    public boolean extractLegacyAsset() {
        FileOutputStream outputStream = null;
        File cacheFile = new File(getCacheFilePath());
        InputStream in = null;
        try {
            if (!assetExists(this.baseName + ".dat")) {
                return false;
            }
            in = this.mContext.getResources().getAssets().open(this.baseName + ".dat", 1);
            cacheFile.delete();
            outputStream = new FileOutputStream(cacheFile);
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len < 0) {
                    break;
                }
                outputStream.write(buf, 0, len);
            }
            outputStream.getChannel().force(true);
            outputStream.flush();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
            return true;
        } catch (IOException e3) {
            e3.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e4) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e5) {
                }
            }
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e6) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e7) {
                }
            }
        }
    }

    /**
     * Builds a one-entry request for the working copy: its header timestamp and hash when the file
     * exists, or timestamp 0 and an empty hash when it does not. An IOException while opening or
     * parsing the header returns null instead of a request.
     */
    public FileInfoRequest buildFileInfoPacket() {
        FileInfo fileInfo = null;
        String path = getFilesFilePath();
        File dataFile = new File(path);
        if (dataFile.exists()) {
            FileHeader header;
            try (FileInputStream headerStream = new FileInputStream(dataFile)) {
                header = HeaderParser.parse(headerStream);
            } catch (IOException e) {
                return null;
            }
            // If HeaderParser returns null, fileInfo stays null and the list below holds a single
            // null entry.
            if (header != null) {
                fileInfo = new FileInfo();
                fileInfo.timestamp = header.timestamp;
                fileInfo.hash = header.hash;
                // For example, baseName "12" gives fileId 12.
                fileInfo.fileId = Integer.parseInt(getBaseName());
            }
        } else {
            fileInfo = new FileInfo();
            fileInfo.timestamp = 0;
            fileInfo.hash = new byte[0];
            fileInfo.fileId = Integer.parseInt(getBaseName());
        }
        FileInfoRequest request = new FileInfoRequest();
        request.fileInfos = new ArrayList();
        request.fileInfos.add(fileInfo);
        // count mirrors the single entry added to fileInfos.
        request.count = 1;
        return request;
    }

    public abstract boolean saveData(String str, boolean z);
}
