package com.vallalio.sman;

import com.vallalio.sman.tools.IProgressBar;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateMethodModelEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates test data: fills the FreeMarker template with the amounts into a database xml that
 * createDatabase reads.
 */
public class Massive {
    private final Map<String, Object> model = new HashMap<String, Object>();
    private final String dbTemplate;
    private final File output;

    /**
     * The factors: users under each manager, users in each group, subtasks of each task and
     * messages on each task.
     */
    public Massive(int userAmount, int taskAmount, int taskFactor, int userFactor, int messageAmount, int messageFactor,
                   int groupFactor, String dbTemplate, File output) {
        model.put("userAmount", userAmount);
        model.put("taskAmount", taskAmount);
        model.put("taskFactor", taskFactor);
        model.put("userFactor", userFactor);
        model.put("messageAmount", messageAmount);
        model.put("messageFactor", messageFactor);
        model.put("groupFactor", groupFactor);
        this.dbTemplate = dbTemplate;
        this.output = output;
    }

    /**
     * Writes the output file, moving the bar from 0 to 100 as the users, tasks and messages are
     * written.
     */
    public void generate(final IProgressBar progress) throws Exception {
        final int total = (Integer) model.get("userAmount") + (Integer) model.get("taskAmount") + (Integer) model.get("messageAmount");
        progress.setMinimum(0);
        progress.setMaximum(100);
        progress.setValue(0);
        model.put("done", new TemplateMethodModelEx() {
            private int count;

            public Object exec(List arguments) {
                count++;
                progress.setValue(count * 100 / total);
                return "";
            }
        });
        File template = new File(dbTemplate);
        Configuration cfg = new Configuration(Configuration.VERSION_2_3_32);
        cfg.setDirectoryForTemplateLoading(template.getAbsoluteFile().getParentFile());
        cfg.setDefaultEncoding("UTF-8");
        Template t = cfg.getTemplate(template.getName());
        Writer out = new OutputStreamWriter(new FileOutputStream(output), StandardCharsets.UTF_8);
        try {
            t.process(model, out);
        } finally {
            out.close();
        }
        progress.setValue(100);
    }
}
