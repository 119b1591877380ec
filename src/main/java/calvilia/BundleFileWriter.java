/*
 * Writes a bundle file as an optional plain header followed by one encrypted blob, the layout
 * loadData reads back. The item list is wrapped in a Bundle2, stored in a UTF-8 DataBuffer under
 * secondName, encoded, encrypted with TccCryptor and written after the header.
 */
package calvilia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import tmsdk.common.tcc.TccCryptor;

public class BundleFileWriter {
    /**
     * Assigns the list reference directly, so later changes to items are visible through the
     * bundle.
     */
    private Bundle2 createBundle(ArrayList<BundleItem> items) {
        Bundle2 bundle = new Bundle2();
        bundle.items = items;
        return bundle;
    }

    /**
     * Returns true once the file is written and closed. Any IOException, including the
     * FileNotFoundException raised when the path cannot be opened, is printed and gives false. A
     * null header writes only the encrypted payload.
     */
    public boolean writeBundleFile(String outputPath, String secondName, FileHeader header, ArrayList<BundleItem> items) {
        File outputFile = new File(outputPath);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            if (header != null) {
                outputStream.write(header.toBytes());
            }
            Bundle2 bundle = createBundle(items);
            DataBuffer v = new DataBuffer();
            v.setEncodeName("UTF-8");
            v.put(secondName, bundle);
            // Only the DataBuffer output is encrypted; the header bytes before it stay plain, so
            // HeaderParser can read the hash and timestamp without decrypting.
            outputStream.write(TccCryptor.encrypt(v.encode(), null));
            outputStream.flush();
            outputStream.close();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return false;
        } catch (IOException e4) {
            e4.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
        }
    }
}
