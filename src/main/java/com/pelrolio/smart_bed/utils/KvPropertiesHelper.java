/*
 * Process-wide key-value store with two maps. properties is filled by initCache from a key=value
 * text file and written back by save, while memoryCache lives only in memory. initCache must run
 * before save, since save writes only to the file that initCache records. putCache and
 * KvProperties.put take the value before the key, unlike putString. Values put at runtime keep
 * their Java type but reload from the file as Strings, which is why getBedSide accepts either
 * form.
 */
package com.pelrolio.smart_bed.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KvPropertiesHelper {

    public final KvProperties properties = new KvProperties();
    /**
     * Raw map guarded by synchronizing on itself; unlike properties, it is never written to the
     * file.
     */
    public final HashMap memoryCache = new HashMap();
    /**
     * Null until initCache runs; save writes nothing while it is null.
     */
    public File cacheFile;

    public static KvPropertiesHelper getInstance() {
        return InnerCls.INSTANCE;
    }

    public static final class InnerCls {
        public static final KvPropertiesHelper INSTANCE = new KvPropertiesHelper();
    }

    /**
     * Returns -1 when the key is unset. The value is an Integer when put here and its text when
     * loaded from the file.
     */
    public int getBedSide() {
        Object bedSide = properties.get("key_bed_side");
        if (bedSide instanceof Integer) {
            return (Integer) bedSide;
        }
        if (bedSide instanceof String) {
            return Integer.parseInt((String) bedSide);
        }

        return -1;
    }

    public void putBedSide(int bedSide) {
        // Stored as an Integer until a save and reload turn it into text.
        properties.put(bedSide, "key_bed_side");
    }

    public String getString(String key) {
        Object value = properties.get(key);
        // Only String values are returned, so a bed side put as an Integer during this run gives
        // null here.
        if (value instanceof String) {
            return (String) value;
        }

        return null;
    }

    public void putString(String key, String value) {
        // A null value is ignored and leaves any earlier value for the key in place; remove
        // deletes a key.
        if (value == null) {
            return;
        }
        properties.put(value, key);
    }

    public void remove(String key) {
        // Locks the KvProperties instance, the same monitor its synchronized get, put and
        // saveToFile use, so this direct map access cannot interleave with them.
        synchronized (properties) {
            properties.map.remove(key);
        }

        synchronized (memoryCache) {
            memoryCache.remove(key);
        }
    }

    public void clearAll() {
        synchronized (properties) {
            properties.map.clear();
        }

        synchronized (memoryCache) {
            memoryCache.clear();
        }
    }

    public void putFalse(String key) {
        properties.put("false", key);
    }

    public boolean getBoolean(String key) {
        Object value = properties.get(key);
        // A String value is parsed, so anything other than "true" in any letter case reads as
        // false. A missing key or a non-String value reads as true.
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }

        return true;
    }

    /**
     * Returns defaultObj when the key has no entry; stored values are never null because putCache
     * skips null.
     */
    public Object getCachedOrDefault(Boolean defaultObj, String key) {
        synchronized (memoryCache) {
            Object value = memoryCache.get(key);
            if (value != null) {
                return value;
            }
        }

        return defaultObj;
    }

    public void putCache(Object object, String key) {
        if (object == null) {
            return;
        }

        synchronized (memoryCache) {
            memoryCache.put(key, object);
        }
    }

    public void initCache(String cachePath) throws IOException {
        if (cachePath == null) {
            throw new RuntimeException("cache path can not be null !");
        }

        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            boolean result = cacheDir.mkdirs();
            if (!result) {
                throw new IOException("can not create cache dir , dir path = " + cachePath);
            }
        }

        String fileName = "cache_kv.dat";
        File file = new File(cacheDir, fileName);
        cacheFile = file;
        if (!file.exists()) {
            boolean result = file.createNewFile();
            if (!result) {
                throw new IOException("can not create new file, file path = " + file.getPath());
            }
        }


        // Lines are "key=value", split at the first '=', so a value may hold '=' itself. A line
        // without '=' is skipped. Every loaded value is a String, and loaded keys overwrite
        // same-named keys already in memory.
        synchronized (properties) {
            File fileObj = cacheFile;
            if (fileObj != null && fileObj.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(fileObj));
                    String lineStr;
                    while ((lineStr = reader.readLine()) != null) {
                        String[] split = lineStr.split("=", 2);
                        if (split.length != 2) {
                            continue;
                        }
                        properties.map.put(split[0], split[1]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public void save() {
        try {
            properties.saveToFile(cacheFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static final class KvProperties {

        public final HashMap map = new HashMap<>();

        public synchronized Object get(String key) {
            return map.get(key);
        }

        public synchronized void put(Object value, String key) {
            map.put(key, value);
        }

        public synchronized void saveToFile(File cacheFile) throws IOException {
            if (cacheFile == null) {
                return;
            }

            // An empty map deletes the file rather than writing an empty one, and the next
            // initCache recreates it empty.
            if (map.isEmpty()) {
                cacheFile.delete();
                return;
            }

            StringBuilder line = new StringBuilder();
            Set<Map.Entry> entries = map.entrySet();
            for (Map.Entry entry : entries) {
                // Each entry is written as key=value on its own line using toString, which is the
                // form initCache reads back; an Integer 2 is written as 2 and reloads as the
                // String "2".
                line.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("\n");
            }

            // FileOutputStream truncates the file, so the write replaces the old contents with the
            // current map.
            FileOutputStream fos = new FileOutputStream(cacheFile);
            fos.write(line.toString().getBytes());
            fos.close();
        }

    }

}
