// Stand-in for the cleaning SDK's space manager (tmsdk.fg.module.spacemanager.SpaceManager), written for this
// project from its callers: finds big files and photos on the device's external storage, on a worker thread.
package tmsdk.fg.module.spacemanager;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpaceManager {
    /** Files of at least this many bytes count as big. */
    public static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    private static final String[] PHOTO_SUFFIXES = {".jpg", ".jpeg", ".png", ".webp"};

    /** A file found by a scan. */
    public static class FoundFile {
        public final String path;
        public final long size;
        public final long lastModified;

        FoundFile(File file) {
            this.path = file.getPath();
            this.size = file.length();
            this.lastModified = file.lastModified();
        }
    }

    private interface Filter {
        boolean accept(File file);
    }

    public SpaceManager() {
    }

    public boolean bigFileScan(ISpaceScanListener listener) {
        return start(listener, file -> file.length() >= BIG_FILE_SIZE);
    }

    public boolean photoScan(ISpaceScanListener listener) {
        return start(listener, file -> {
            String name = file.getName().toLowerCase(Locale.US);
            for (String suffix : PHOTO_SUFFIXES) {
                if (name.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        });
    }

    private boolean start(final ISpaceScanListener listener, final Filter filter) {
        if (listener == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        new Thread(() -> {
            listener.onStart();
            List<FoundFile> found = new ArrayList<>();
            File[] top = Environment.getExternalStorageDirectory().listFiles();
            for (int i = 0; top != null && i < top.length; i++) {
                walk(top[i], filter, listener, found);
                listener.onProgressChanged(100 * (i + 1) / top.length);
            }
            listener.onFinish(0, found);
        }, "tmsdk-space").start();
        return true;
    }

    private static void walk(File file, Filter filter, ISpaceScanListener listener, List<FoundFile> found) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    walk(child, filter, listener, found);
                }
            }
        } else if (filter.accept(file)) {
            FoundFile item = new FoundFile(file);
            found.add(item);
            listener.onFound(item);
        }
    }
}
