/*
 * Keeps the six groups of settings (database, vallalio, mail, security, scm and import), each read
 * from its own properties file in one folder when the single instance is first built. Reads go
 * straight to the loaded Properties. setProperty changes them in memory and marks the store dirty
 * only when a value really changes. save() writes every group back and then clears that mark.
 * reload() forgets the instance, so the next getInstance() builds a new one from the files, while
 * callers still holding the old instance keep its values.
 */
package com.vallalio.sman.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The one store of the settings: each group is a properties file under etc/ (under sman.Home/etc
 * when that property is set). Edits stay in memory, marked dirty, until save().
 */
public class TSProperties {
    public static final String DATABASE = "database";
    public static final String VALLALIO = "vallalio";
    public static final String MAIL = "mail";
    public static final String SECURITY = "security";
    public static final String SCM = "scm";
    public static final String IMPORT = "import";

    /**
     * Built lazily by getInstance() and set back to null by reload(); both methods lock the class,
     * so two threads never build two instances.
     */
    private static TSProperties instance;

    private final File folder;
    /**
     * Filled by the constructor with exactly the six group names in that order, which is also the
     * order save() writes them; any other group name given to getProperty or setProperty finds no
     * entry here and throws NullPointerException.
     */
    private final Map<String, Properties> groups = new LinkedHashMap<String, Properties>();
    private boolean dirty;

    public static synchronized TSProperties getInstance() {
        if (instance == null)
            instance = new TSProperties(new File(System.getProperty("sman.Home") != null ? System.getProperty("sman.Home") + "/etc" : "etc"));
        return instance;
    }

    /**
     * Drops the loaded settings, so the next getInstance() reads the files again.
     */
    public static synchronized void reload() {
        instance = null;
    }

    private TSProperties(File folder) {
        this.folder = folder;
        for (String group : new String[]{DATABASE, VALLALIO, MAIL, SECURITY, SCM, IMPORT}) {
            Properties p = new Properties();
            File f = getFile(group);
            // A missing file leaves its group empty instead of failing; an unreadable file is
            // reported on standard error, and its group keeps whatever was loaded before the
            // error.
            if (f.exists()) {
                try {
                    InputStream in = new FileInputStream(f);
                    try {
                        p.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Every group gets an entry, read or not, so lookups in a known group never meet a
            // null map value.
            groups.put(group, p);
        }
    }

    public File getFile(String group) {
        return new File(folder, group + ".properties");
    }

    public String getProperty(String group, String key) {
        return groups.get(group).getProperty(key);
    }

    public synchronized void setProperty(String group, String key, String value) {
        String old = groups.get(group).getProperty(key);
        // Decides whether anything changes: null means removal, so setting null over null, or
        // "8080" over "8080", leaves the store and the dirty mark as they were.
        if (value == null ? old != null : !value.equals(old)) {
            if (value == null)
                groups.get(group).remove(key);
            else
                groups.get(group).setProperty(key, value);
            dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public synchronized void save() throws IOException {
        // Creates the folder first so that a first save on an empty installation can open its
        // files.
        folder.mkdirs();
        for (Map.Entry<String, Properties> e : groups.entrySet()) {
            // Each group's file is written over in full, including groups that were not edited.
            OutputStream out = new FileOutputStream(getFile(e.getKey()));
            try {
                e.getValue().store(out, "VallaLio " + e.getKey() + " settings");
            } finally {
                out.close();
            }
        }
        // Reached only after every group is written; an IOException on any file leaves the store
        // dirty.
        dirty = false;
    }

    public String getDatabaseProperty(String key) {
        return getProperty(DATABASE, key);
    }

    public void setDatabaseProperty(String key, String value) {
        setProperty(DATABASE, key, value);
    }

    public String getVallaLioProperty(String key) {
        return getProperty(VALLALIO, key);
    }

    public void setVallaLioProperty(String key, String value) {
        setProperty(VALLALIO, key, value);
    }

    public String getMailProperty(String key) {
        return getProperty(MAIL, key);
    }

    public void setMailProperty(String key, String value) {
        setProperty(MAIL, key, value);
    }

    public String getSecurityProperty(String key) {
        return getProperty(SECURITY, key);
    }

    public void setSecurityProperty(String key, String value) {
        setProperty(SECURITY, key, value);
    }

    public void setSCMProperty(String key, String value) {
        setProperty(SCM, key, value);
    }

    public String getImportProperty(String key) {
        return getProperty(IMPORT, key);
    }

    public String getHTTPPort() {
        return getVallaLioProperty("vallalio.http.port");
    }

    public String getHTTPSPort() {
        return getVallaLioProperty("vallalio.https.port");
    }
}
