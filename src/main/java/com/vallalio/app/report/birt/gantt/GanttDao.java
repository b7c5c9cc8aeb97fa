/*
 * Supplies data for a Gantt chart of one task and the tasks gathered with it. The full constructor
 * records the task in a per-thread slot and keeps the locale. A later no-arg instance on the same
 * thread turns that slot into GanttData rows of shortened names with submit, update and deadline
 * dates. setStaticParam fills the titles and width that the getters read, and the column labels
 * come from I18n using the stored locale.
 */
package com.vallalio.app.report.birt.gantt;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.report.birt.Report;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.startup.I18n;
import com.vallalio.tools.ParserNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.NotThreadSafe;

/**
 * The full constructor sets the task, kept for its thread's data set, and the locale, and
 * setStaticParam sets the titles and period of that instance.
 */
@NotThreadSafe
public class GanttDao extends Report {
  /**
   * Static, so every instance on one thread shares a single slot; each full constructor overwrites
   * it, and nothing here clears it.
   */
  private static final ThreadLocal<SecuredTaskBean> task = new ThreadLocal<SecuredTaskBean>();
  private String typeReport;
  private String nameReport;
  private String nameFilter;
  private String nameTask;
  private String countTask;
  private String byPowerVallaLio;
  private List<GanttData> ganttDatas;
  private String locale;
  private Integer period;
  private static final String YEAR = "year";
  private static final String MOUNT = "mount";
  private static final String DAY = "day";
  private static final String HOUR = "hour";

  /**
   * Reads the task of this thread's last full constructor, so one must have run first. With no task
   * set, the list holds null.
   */
  public GanttDao() throws GranException {
    List<GanttData> datas = new ArrayList<>();
    List<SecuredTaskBean> taskBeans = new ArrayList<>();
    taskBeans.add(task.get());
    // The loop uses whatever the list holds after gatherTasks runs with the root task.
    this.gatherTasks(taskBeans, task.get());

    for (SecuredTaskBean stb : taskBeans) {
      // Names over 30 characters keep their first 30 plus "..."; a 40-character name numbered 12
      // becomes its first 30 characters, then "...", then " [#12]". Shorter names stay whole.
      String name = stb.getName().length() > 30 ? stb.getName().substring(0, 30) + "..." : stb.getName();
      name = name + " [#" + stb.getNumber() + "]";
      // Each date stays null when the bean has none, so a row can lack any of its three dates.
      Date updateDate = stb.getUpdatedate() != null ? stb.getUpdatedate().getTime() : null;
      Date deadlineDate = stb.getDeadline() != null ? stb.getDeadline().getTime() : null;
      Date submitDate = stb.getSubmitdate() != null ? stb.getSubmitdate().getTime() : null;
      datas.add(new GanttData(name, submitDate, updateDate, deadlineDate));
    }

    this.ganttDatas = datas;
  }

  public GanttDao(String contextPath, SessionContext sc, SecuredReportBean report, TaskFValue fv, String taskId, String format) throws GranException {
    super(contextPath, sc, report, fv, taskId, format);
    task.set(new SecuredTaskBean(taskId, sc));
    locale = sc.getLocale();
  }

  public void setStaticParam(Map<String, String> map) {
    // Every missing key yields an empty string rather than null.
    typeReport = map.get("topTitle") != null ? map.get("topTitle") : "";
    nameReport = map.get("type_val") != null ? map.get("type_val") : "";
    nameFilter = map.get("filter_val") != null ? map.get("filter_val") : "";
    nameTask = map.get("task_val") != null ? map.get("task_val") : "";
    countTask = map.get("taskCount") != null ? map.get("taskCount") : "";
    byPowerVallaLio = map.get("poweredByVallalio") != null ? map.get("poweredByVallalio") : "";
    Number width = ParserNumber.parseValueOrNull(map.get("perionGantt"), Integer.class);
    // A null parse result falls back to a width of 200; "350" gives 350.
    width = width != null ? width : 200;
    period = width.intValue();
  }

  public List<GanttData> getGanttData() throws GranException {
    return this.ganttDatas;
  }

  public String getTypeReport() throws GranException {
    return typeReport;
  }

  public String getNameReport() {
    return nameReport;
  }

  public String getNameTask() throws GranException {
    return nameTask;
  }

  public String getNameFilter() throws GranException {
    return nameFilter;
  }

  public String getCountTask() {
    return countTask;
  }

  public String getPoweredVallaLio() {
    return byPowerVallaLio;
  }

  /**
   * Unboxes period, so calling this before setStaticParam throws NullPointerException.
   */
  public int correctWidth() {
    return period;
  }

  public String getNameUpdate() throws GranException {
    // With no locale, the lookup without a locale argument is used.
    return locale != null ? I18n.getString(locale, "UPDATE_DATE") : I18n.getString("UPDATE_DATE");
  }

  public String getNameDeadline() throws GranException {
    return locale != null ? I18n.getString(locale, "DEADLINE") : I18n.getString("DEADLINE");
  }
}
