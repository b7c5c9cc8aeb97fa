<?xml version="1.0" encoding="UTF-8"?>
<#-- Generated test data (Massive): a workflow, groups of users under managers, a tree of tasks and their messages.
     Numbers: userAmount, userFactor (users under each manager), groupFactor (users in each group), taskAmount,
     taskFactor (subtasks of each task), messageAmount, messageFactor (messages on each task). done() moves the progress bar.
     Every row of a table names the same columns in the same order, as the first row does. -->
<#assign groups = ((userAmount + groupFactor - 1) / groupFactor)?floor>
<database>
<table name="gr_prstatus">
<row><data name="prstatus_id">1</data><data name="prstatus_name">Administrator</data></row>
<#list 1..*groups as g>
<row><data name="prstatus_id">${(g + 1)?c}</data><data name="prstatus_name">Group ${g?c}</data></row>
</#list>
</table>
<table name="gr_user">
<row><data name="user_id">1</data><data name="user_login">admin</data><data name="user_password">null</data><data name="user_name">Administrator</data><data name="user_email">admin@localhost</data><data name="user_prstatus_id">1</data><data name="user_manager_id">null</data><data name="user_locale">en</data><data name="user_timezone">UTC</data><data name="user_active" type="int">1</data></row>
<#list 1..*userAmount as u>
<row><data name="user_id">${(u + 1)?c}</data><data name="user_login">user${u?c}</data><data name="user_password">null</data><data name="user_name">User ${u?c}</data><data name="user_email">user${u?c}@localhost</data><data name="user_prstatus_id">${(((u - 1) / groupFactor)?floor + 2)?c}</data><data name="user_manager_id">${(((u - 1) / userFactor)?floor + 1)?c}</data><data name="user_locale">en</data><data name="user_timezone">UTC</data><data name="user_active" type="int">1</data></row>${done()}
</#list>
</table>
<table name="gr_workflow">
<row><data name="workflow_id">1</data><data name="workflow_name">Default</data></row>
</table>
<table name="gr_category">
<row><data name="category_id">1</data><data name="category_name">Task</data><data name="category_workflow_id">1</data></row>
</table>
<table name="gr_status">
<row><data name="status_id">1</data><data name="status_name">New</data><data name="status_workflow_id">1</data><data name="status_isstart" type="int">1</data><data name="status_isfinish" type="int">0</data><data name="status_color">#3366cc</data></row>
<row><data name="status_id">2</data><data name="status_name">Closed</data><data name="status_workflow_id">1</data><data name="status_isstart" type="int">0</data><data name="status_isfinish" type="int">1</data><data name="status_color">#888888</data></row>
</table>
<table name="gr_priority">
<row><data name="priority_id">1</data><data name="priority_name">Normal</data><data name="priority_order" type="int">1</data><data name="priority_workflow_id">1</data></row>
</table>
<table name="gr_resolution">
<row><data name="resolution_id">1</data><data name="resolution_name">Fixed</data><data name="resolution_isdefault" type="int">1</data><data name="resolution_workflow_id">1</data></row>
</table>
<table name="gr_mstatus">
<row><data name="mstatus_id">1</data><data name="mstatus_name">Comment</data><data name="mstatus_workflow_id">1</data></row>
</table>
<table name="gr_task">
<row><data name="task_id">1</data><data name="task_number">1</data><data name="task_name">VallaLio</data><data name="task_shortname">VallaLio</data><data name="task_parent_id">null</data><data name="task_category_id">1</data><data name="task_status_id">1</data><data name="task_priority_id">1</data><data name="task_submitter_id">1</data><data name="task_handler_user_id">1</data><data name="task_submitdate" now="true"/><data name="task_updatedate" now="true"/><data name="task_description">The root task</data></row>
<#list 1..*taskAmount as t>
<#assign user = (userAmount > 0)?then((t - 1) % userAmount + 2, 1)>
<row><data name="task_id">${(t + 1)?c}</data><data name="task_number">${(t + 1)?c}</data><data name="task_name">Task ${t?c}</data><data name="task_shortname">T${t?c}</data><data name="task_parent_id">${(((t - 1) / taskFactor)?floor + 1)?c}</data><data name="task_category_id">1</data><data name="task_status_id">1</data><data name="task_priority_id">1</data><data name="task_submitter_id">${user?c}</data><data name="task_handler_user_id">${user?c}</data><data name="task_submitdate" now="true"/><data name="task_updatedate" now="true"/><data name="task_description">Generated task ${t?c}</data></row>${done()}
</#list>
</table>
<table name="gr_message">
<#list 1..*messageAmount as m>
<#assign user = (userAmount > 0)?then((m - 1) % userAmount + 2, 1)>
<row><data name="message_id">${m?c}</data><data name="message_task_id">${(taskAmount > 0)?then(((m - 1) / messageFactor)?floor % taskAmount + 2, 1)?c}</data><data name="message_mstatus_id">1</data><data name="message_submitter_id">${user?c}</data><data name="message_time" now="true"/><data name="message_description">Generated message ${m?c}</data><data name="message_hrs" type="double">0</data></row>${done()}
</#list>
</table>
</database>
