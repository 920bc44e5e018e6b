// Replacement for the B4A runtime, written for this app from its callers: files, and a map saved as text.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.objects.collections.Map;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class File {
    public static boolean Exists(String dir, String fileName) { return new java.io.File(dir, fileName).exists(); }
    public static String getDirRootExternal() { return Environment.getExternalStorageDirectory().getAbsolutePath(); }

    /** Reads what WriteMap wrote; every key and value comes back as text. */
    public static Map ReadMap(String dir, String fileName) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new java.io.File(dir, fileName))) {
            p.load(in);
        }
        Map m = new Map();
        m.Initialize();
        for (String key : p.stringPropertyNames()) m.Put(key, p.getProperty(key));
        return m;
    }

    public static void WriteMap(String dir, String fileName, Map map) throws IOException {
        Properties p = new Properties();
        map.getObject().forEach((k, v) -> p.setProperty(String.valueOf(k), String.valueOf(v)));
        new java.io.File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new java.io.File(dir, fileName))) {
            p.store(out, null);
        }
    }
}
