package com.vallalio.view;

import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.secured.SecuredUDFValueBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A task's custom field value as reports show it: a number without trailing zeros, a date as
 * yyyy-MM-dd, a text as it is; null when the field has no value.
 */
public class UDFValueViewReport {
    private final SecuredUDFValueBean udf;

    public UDFValueViewReport(SecuredUDFValueBean udf) {
        this.udf = udf;
    }

    /**
     * The value of the field for the task that it belongs to.
     */
    public String getValue(SecuredTaskBean task) {
        Object value = udf.getValue();
        if (value instanceof Number)
            return BigDecimal.valueOf(((Number) value).doubleValue()).stripTrailingZeros().toPlainString();
        if (value instanceof Date)
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        return value != null ? value.toString() : null;
    }
}
