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
    private JRadioButton choise1;
    private JRadioButton choise2;
    private JRadioButton choise3;
    private JRadioButton choise4;
    private boolean canceled = true;

    public static final int CHOISE_NONE = 0;
    public static final int CHOISE_BLANK_DB = 1;
    public static final int CHOISE_DEFAULT_DB = 2;
    public static final int CHOISE_IMPORT_XML = 3;
    public static final int CHOISE_MASSIVE = 4;

    public int getChoise() {
        if (canceled) return CHOISE_NONE;
        if (choise1.isSelected()) return CHOISE_BLANK_DB;
        if (choise2.isSelected()) return CHOISE_DEFAULT_DB;
        if (choise3.isSelected()) return CHOISE_IMPORT_XML;
        if (choise4.isSelected()) return CHOISE_MASSIVE;
        return CHOISE_NONE;
    }

    public SGUI.LocaleBean getChoise1Locale(){
        if (langs1 == null)return null;
        return (SGUI.LocaleBean)langs1.getSelectedItem();
    }

    public SGUI.LocaleBean getChoise2Locale(){
        if (langs2 == null)return null;
        return (SGUI.LocaleBean)langs2.getSelectedItem();
    }

    private JComboBox langs1 = null;
    private JComboBox langs2 = null;

    public CreateDBDialog(ServerManager sman) throws HeadlessException {
        super(sman.gui, I18n.getString("MSG_CREATE_BUTTON"));

        ButtonGroup group = new ButtonGroup();

        // create the radio buttons
        choise1 = new JRadioButton();
        choise2 = new JRadioButton();
        choise2.setSelected(true);
        choise3 = new JRadioButton(I18n.getString("MSG_CREATE_CHOISE3"));
        choise4 = new JRadioButton(I18n.getString("MSG_CREATE_CHOISE4"));

        group.add(choise1);
        group.add(choise2);
        group.add(choise3);
        group.add(choise4);

        String smanHome = System.getProperty("sman.Home");
        String tsdbHome = smanHome != null ? smanHome + "/tsdb/" : "./etc/resources/sql/LAST/";
        Locale localeLang =  TSProperties.getInstance().getImportProperty("sman.defaultLocale").equals("default")?Locale.getDefault():
                                   new Locale(TSProperties.getInstance().getImportProperty("sman.defaultLocale"));


        langs1 = new JComboBox();
        langs2 = new JComboBox();
        File tsdbHomeDir = new File(tsdbHome);
        if (tsdbHomeDir.exists()){
           for (File file : tsdbHomeDir.listFiles()){
               if (file.getName().indexOf("_blank.xml")!=-1){
                   File xml = new File(tsdbHome + file.getName());
                   if (xml.exists() && xml.isFile()){
                       Locale locale =  new Locale(file.getName().substring(0, file.getName().indexOf("_")));
                       langs1.addItem(new SGUI.LocaleBean(locale, localeLang));
                       if (locale.toString().equals(sman.gui.getCurrentLocale())) {
                           langs1.setSelectedItem(new SGUI.LocaleBean(locale, localeLang));
                       }
                   }
               }
               if (file.getName().indexOf("_def.xml")!=-1){
                   File xml = new File(tsdbHome + file.getName());
                   if (xml.exists() && xml.isFile()){
                       Locale locale =  new Locale(file.getName().substring(0, file.getName().indexOf("_")));
                       langs2.addItem(new SGUI.LocaleBean(locale, localeLang));
                       if (locale.toString().equals(sman.gui.getCurrentLocale())) {
                           langs2.setSelectedItem(new SGUI.LocaleBean(locale, localeLang));
                       }
                   }
               }
           }
        }

        choise2.setText(I18n.getString("MSG_CREATE_CHOISE2"));
        choise1.setText(I18n.getString("MSG_CREATE_CHOISE1"));

        JButton createButton = new JButton(I18n.getString("TERM_OK"));
        JButton cancelButton = new JButton(I18n.getString("MSG_CANCEL"));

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
        aPanel.setLayout(new GraphPaperLayout(new Dimension(5, 8), 2, 1));

        // add all the components to the panel
        aPanel.add(choise2, new Rectangle(0, 1, 3, 1));
        aPanel.add(langs2, new Rectangle(3, 1, 2, 1));
        aPanel.add(choise1, new Rectangle(0, 3, 3, 1));
        aPanel.add(langs1, new Rectangle(3, 3, 2, 1));
        aPanel.add(choise3, new Rectangle(0, 4, 5, 1));
        aPanel.add(choise4, new Rectangle(0, 5, 5, 1));

        aPanel.add(createButton, new Rectangle(0, 7, 2, 1));
        aPanel.add(cancelButton, new Rectangle(3, 7, 2, 1));

        // add the panel to the dialog
        getContentPane().add(aPanel);

        // initialize the dialog and display it
        setResizable(false);
        pack();
        setLocationRelativeTo(sman.gui);
        setModal(true);
        setVisible(true);
    }

}
