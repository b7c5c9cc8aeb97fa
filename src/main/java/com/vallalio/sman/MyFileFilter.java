package com.vallalio.sman;

import com.vallalio.sman.listener.ExtentionFileFilter;

/**
 * A file filter whose extensions and description are added after it is made.
 */
public class MyFileFilter extends ExtentionFileFilter {
    public MyFileFilter() {
        super(new String[0], "");
    }

    public void addType(String extention) {
        extentions.add(extention);
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
