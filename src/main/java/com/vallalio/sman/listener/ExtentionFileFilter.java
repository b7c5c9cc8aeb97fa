package com.vallalio.sman.listener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files whose extension is one of the given ones, in any case.
 */
public class ExtentionFileFilter extends FileFilter {
    protected final List<String> extentions = new ArrayList<String>();
    protected String description;

    public ExtentionFileFilter(String extention, String description) {
        this(new String[]{extention}, description);
    }

    public ExtentionFileFilter(String[] extentions, String description) {
        this.extentions.addAll(Arrays.asList(extentions));
        this.description = description;
    }

    public String[] getExtention() {
        return extentions.toArray(new String[extentions.size()]);
    }

    /**
     * The text after the name's last dot, or "" when the name has none.
     */
    public static String getFileExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        return i > 0 && i < name.length() - 1 ? name.substring(i + 1) : "";
    }

    public boolean accept(File f) {
        return f.isDirectory() || extentions.contains(getFileExtension(f).toLowerCase(Locale.ENGLISH));
    }

    public String getDescription() {
        return description;
    }
}
