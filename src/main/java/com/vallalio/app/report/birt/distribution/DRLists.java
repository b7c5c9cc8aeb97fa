/*
 * Holds the three choice lists a distribution report offers: fields to group by, values to measure
 * and aggregate functions. The constructor fills all three once, each as pairs of key and
 * localized label, and the getters return those lists.
 */
package com.vallalio.app.report.birt.distribution;

import com.vallalio.app.report.birt.Report;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredUDFBean;
import com.vallalio.startup.I18n;
import com.vallalio.tools.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class DRLists {

    private List<Pair> fields;
    private List<Pair> values;
    private List<Pair> functions;

    public DRLists(String type, String locale, ArrayList<SecuredUDFBean> udfHash) throws GranException
    {
        // Field choices come from the shared Report helper, with the final flag set to true.
        fields = Report.setFields(type, locale, udfHash, true);
        setValues(locale, udfHash);
        setFunctions(locale);
    }

    public List<Pair> getFields() {
        return fields;
    }

    private void setValues(String locale, ArrayList<SecuredUDFBean> udfHash) throws GranException {
        values = new ArrayList<Pair>();
        values.add(new Pair("abudget", I18n.getString(locale, "ABUDGET")));
        values.add(new Pair("budget", I18n.getString(locale, "BUDGET")));
        values.add(new Pair("msgcount", I18n.getString(locale, "MESSAGES_AMOUNT")));
        values.add(new Pair("taskcount", I18n.getString(locale, "TASKS_AMOUNT")));
        values.add(new Pair("subtaskcount", I18n.getString(locale, "SUBTASKS_AMOUNT")));
        // Besides the five fixed measures, only custom fields of type 4 or 1 become values. Each
        // is keyed "_udf_" plus the field id, so id 12 gives "_udf_12", the form DRUtils reads
        // back.
        for (SecuredUDFBean udfvb : udfHash) {
            if (udfvb.getType() == 4 || udfvb.getType() == 1) {
                values.add(new Pair("_udf_" + udfvb.getUdfId(), udfvb.getCaptionEx()));
            }
        }
        // The value and function lists are both sorted by the natural ordering of Pair, so the
        // order in which entries are added does not decide the display order.
        Collections.sort(values);
    }

    public List<Pair> getValues() {
        return values;
    }

    private void setFunctions(String locale) throws GranException {
        functions = new ArrayList<Pair>();
        functions.add(new Pair("avg", I18n.getString(locale, "AVG")));
        functions.add(new Pair("max", I18n.getString(locale, "MAX")));
        functions.add(new Pair("min", I18n.getString(locale, "MINIMUM")));
        functions.add(new Pair("sum", I18n.getString(locale, "SUM")));
        Collections.sort(functions);
    }

    public List<Pair> getFunctions() {
        return functions;
    }

}
