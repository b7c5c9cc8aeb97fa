package com.vallalio.sman.tools;

/**
 * A text that the database work shows its progress in: a window's label or the console.
 */
public interface ILabel {
    void setText(String text);
}
