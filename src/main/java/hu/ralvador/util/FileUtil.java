/*
 * Writes export files under a ballon folder on external storage: CSV text through writeToFile, and
 * a copy of the app's private record folder through exportRecords. Both print any IOException and
 * report success as a boolean.
 */
package hu.ralvador.util;

import android.os.Environment;

import hu.ralvador.BalloonTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the exports under <external storage>/ballon/, where SettingsActivity shares them from.
 */
public class FileUtil {

    private static File exportDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        // The result of mkdirs is not checked; a folder that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes text to ballon/<name>.csv and returns whether it was written.
     */
    public static boolean writeToFile(String text, String name) {
        // The writer truncates any file with the same name, so a new export replaces the previous
        // one.
        try (FileWriter writer = new FileWriter(new File(exportDir("ballon"), name + ".csv"))) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the voice notes from <files dir>/record/ to ballon/record/. False when there is no
     * record folder or a copy fails.
     */
    public static boolean exportRecords() {
        File[] records = new File(BalloonTracker.getContext().getFilesDir(), "record").listFiles();
        // listFiles gives null when the folder is missing or is not a folder; an empty folder
        // gives an empty array, and the method then returns true with nothing copied.
        if (records == null) {
            return false;
        }
        File target = exportDir("ballon/record");
        byte[] buffer = new byte[8192];
        for (File record : records) {
            try (InputStream in = new FileInputStream(record);
                 OutputStream out = new FileOutputStream(new File(target, record.getName()))) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Stops at the first failed copy; files copied before it stay in the target
                // folder.
                return false;
            }
        }
        return true;
    }
}
