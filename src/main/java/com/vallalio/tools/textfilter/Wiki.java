package com.vallalio.tools.textfilter;

import com.vallalio.view.TaskView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the wiki markup of a task's texts into HTML.
 */
public class Wiki {
    private static final Pattern TASK_NUMBER = Pattern.compile("(?<![\\w&/])#(\\d+)(?!\\w)");
    private final TaskView view;

    public Wiki(TaskView view) {
        this.view = view;
    }

    /**
     * {{{x}}} becomes a preformatted block, '''x''' bold, ''x'' italic, and #N a link to task N
     * made by the view; null stays null.
     */
    public String toMacros(String text) {
        if (text == null)
            return null;
        String html = text.replaceAll("(?s)\\{\\{\\{(.*?)\\}\\}\\}", "<pre>$1</pre>").replaceAll("'''(.+?)'''", "<b>$1</b>").replaceAll("''(.+?)''", "<i>$1</i>");
        Matcher m = TASK_NUMBER.matcher(html);
        StringBuffer result = new StringBuffer();
        while (m.find())
            m.appendReplacement(result, Matcher.quoteReplacement(view.getLink(m.group(1), m.group())));
        m.appendTail(result);
        return result.toString();
    }
}
