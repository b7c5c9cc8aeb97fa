/*
 * Asks the user how a new database should be created, offering four mutually exclusive options
 * plus a locale choice for the default and blank variants, and reports the answer after the dialog
 * closes. The constructor builds the controls and fills the two locale lists by scanning a
 * resource directory for "_blank.xml" and "_def.xml" files. It then lays the controls out and
 * shows the dialog modally, so construction itself waits until the user dismisses it. Only the OK
 * button clears the canceled flag, and callers then read getChoise and the locale getters on the
 * finished object.
 */
package com.vallalio.sman;

import com.vallalio.sman.properties.TSProperties;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CreateDBDialog extends JDialog {
    private JRadioButton blankDbChoise;
    private JRadioButton defaultDbChoise;
    private JRadioButton importXmlChoise;
    private JRadioButton massiveChoise;
    /**
     * Starts true, so Cancel or closing the window from its frame both report CHOISE_NONE; only
     * the OK handler sets it to false.
     */
    private boolean canceled = true;

    public static final int CHOISE_NONE = 0;
    public static final int CHOISE_BLANK_DB = 1;
    public static final int CHOISE_DEFAULT_DB = 2;
    public static final int CHOISE_IMPORT_XML = 3;
    public static final int CHOISE_MASSIVE = 4;

    /**
     * The four buttons share one ButtonGroup, so at most one is selected and the checks return
     * that option, or CHOISE_NONE if the dialog was canceled.
     */
    public int getChoise() {
        if (canceled) return CHOISE_NONE;
        if (blankDbChoise.isSelected()) return CHOISE_BLANK_DB;
        if (defaultDbChoise.isSelected()) return CHOISE_DEFAULT_DB;
        if (importXmlChoise.isSelected()) return CHOISE_IMPORT_XML;
        if (massiveChoise.isSelected()) return CHOISE_MASSIVE;
        return CHOISE_NONE;
    }

    /**
     * An empty combo box returns null from getSelectedItem, so this yields null when no
     * "_blank.xml" file was found.
     */
    public SGUI.LocaleBean getBlankDbLocale(){
        if (blankDbLocales == null)return null;
        return (SGUI.LocaleBean)blankDbLocales.getSelectedItem();
    }

    public SGUI.LocaleBean getDefaultDbLocale(){
        if (defaultDbLocales == null)return null;
        return (SGUI.LocaleBean)defaultDbLocales.getSelectedItem();
    }

    /**
     * Both boxes are created in the constructor after these initializers run, so the getters see
     * non-null boxes once construction has returned.
     */
    private JComboBox blankDbLocales = null;
    private JComboBox defaultDbLocales = null;

    public CreateDBDialog(ServerManager sman) throws HeadlessException {
        super(sman.gui, I18n.getString("MSG_CREATE_BUTTON"));

        ButtonGroup group = new ButtonGroup();

        // create the radio buttons
        blankDbChoise = new JRadioButton();
        defaultDbChoise = new JRadioButton();
        // Preselected, so pressing OK without touching the buttons reports CHOISE_DEFAULT_DB.
        defaultDbChoise.setSelected(true);
        importXmlChoise = new JRadioButton(I18n.getString("MSG_CREATE_CHOISE3"));
        massiveChoise = new JRadioButton(I18n.getString("MSG_CREATE_CHOISE4"));

        group.add(blankDbChoise);
        group.add(defaultDbChoise);
        group.add(importXmlChoise);
        group.add(massiveChoise);

        // Without the sman.Home system property the path is relative and resolves against the
        // process working directory.
        String smanHome = System.getProperty("sman.Home");
        String tsdbHome = smanHome != null ? smanHome + "/tsdb/" : "./etc/resources/sql/LAST/";
        // The value "default" selects the JVM locale; any other value is used as a language code,
        // and the result is passed as the second argument of every LocaleBean.
        Locale localeLang =  TSProperties.getInstance().getImportProperty("sman.defaultLocale").equals("default")?Locale.getDefault():
                                   new Locale(TSProperties.getInstance().getImportProperty("sman.defaultLocale"));


        blankDbLocales = new JComboBox();
        defaultDbLocales = new JComboBox();
        File tsdbHomeDir = new File(tsdbHome);
        // If the directory does not exist, both locale lists stay empty.
        if (tsdbHomeDir.exists()){
           for (File file : tsdbHomeDir.listFiles()){
               // Matches the text anywhere in the name; the locale is the part before the first
               // underscore, so "de_blank.xml" gives "de" and "pt_BR_blank.xml" gives "pt".
               if (file.getName().indexOf("_blank.xml")!=-1){
                   File xml = new File(tsdbHome + file.getName());
                   if (xml.exists() && xml.isFile()){
                       Locale locale =  new Locale(file.getName().substring(0, file.getName().indexOf("_")));
                       blankDbLocales.addItem(new SGUI.LocaleBean(locale, localeLang));
                       // An entry whose locale string equals the GUI's current locale is
                       // preselected; otherwise the combo box keeps the first entry it was given.
                       if (locale.toString().equals(sman.gui.getCurrentLocale())) {
                           blankDbLocales.setSelectedItem(new SGUI.LocaleBean(locale, localeLang));
                       }
                   }
               }
               // A separate if, not an else, so a name holding both markers lands in both lists.
               if (file.getName().indexOf("_def.xml")!=-1){
                   File xml = new File(tsdbHome + file.getName());
                   if (xml.exists() && xml.isFile()){
                       Locale locale =  new Locale(file.getName().substring(0, file.getName().indexOf("_")));
                       defaultDbLocales.addItem(new SGUI.LocaleBean(locale, localeLang));
                       if (locale.toString().equals(sman.gui.getCurrentLocale())) {
                           defaultDbLocales.setSelectedItem(new SGUI.LocaleBean(locale, localeLang));
                       }
                   }
               }
           }
        }

        defaultDbChoise.setText(I18n.getString("MSG_CREATE_CHOISE2"));
        blankDbChoise.setText(I18n.getString("MSG_CREATE_CHOISE1"));

        JButton createButton = new JButton(I18n.getString("TERM_OK"));
        JButton cancelButton = new JButton(I18n.getString("MSG_CANCEL"));

        // Leaves canceled true, so getChoise returns CHOISE_NONE.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // close this dialog
                CreateDBDialog.this.setVisible(false);
                CreateDBDialog.this.dispose();
            }

        });

        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // mark that they didn't cancel
                CreateDBDialog.this.canceled = false;

                // close this dialog
                CreateDBDialog.this.setVisible(false);
                CreateDBDialog.this.dispose();
            }
        });

        JPanel aPanel = new JPanel();
        aPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        aPanel.setPreferredSize(new Dimension(500, 220));
        // The Rectangle constraints place components on the 5-by-8 grid; nothing uses y 0, 2 or 6,
        // which leaves those rows empty around the options and buttons.
        aPanel.setLayout(new GraphPaperLayout(new Dimension(5, 8), 2, 1));

        // add all the components to the panel
        aPanel.add(defaultDbChoise, new Rectangle(0, 1, 3, 1));
        aPanel.add(defaultDbLocales, new Rectangle(3, 1, 2, 1));
        aPanel.add(blankDbChoise, new Rectangle(0, 3, 3, 1));
        aPanel.add(blankDbLocales, new Rectangle(3, 3, 2, 1));
        aPanel.add(importXmlChoise, new Rectangle(0, 4, 5, 1));
        aPanel.add(massiveChoise, new Rectangle(0, 5, 5, 1));

        aPanel.add(createButton, new Rectangle(0, 7, 2, 1));
        aPanel.add(cancelButton, new Rectangle(3, 7, 2, 1));

        // add the panel to the dialog
        getContentPane().add(aPanel);

        // initialize the dialog and display it
        setResizable(false);
        pack();
        setLocationRelativeTo(sman.gui);
        setModal(true);
        // The dialog is modal, so this call blocks until OK, Cancel or the window close hides it,
        // and only then does the constructor return.
        setVisible(true);
    }

}
