/*
 * Builds a Swing frame that lists the help languages found as sub-folders of a fixed HelpPages
 * directory, one radio button per folder. The constructor sets the look and feel and calls jbInit,
 * which calls setLanguageButtons to fill the shared mButtons array, each button named from its
 * folder's TOC file through readTOCFile. With no languages the program asks EXIT? and ends; with
 * one it prints that language's codes through isOk and ends. With more it lays out the buttons and
 * a Next button that prints the chosen codes and ends. The applet lifecycle methods only print
 * messages.
 */
package com.dorbenor.quickrun;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Extends Applet, but main builds its own JFrame. The fields hold the panels and layouts that the
 * constructor creates and the layout methods later attach to that frame.
 */
public class QuickRun extends  Applet
{
    protected String menuName;
    protected String packageName;
    protected BorderLayout borderLayout1;
    protected GridBagLayout gridBagLayout1=new GridBagLayout();
    protected GridBagLayout gridBagLayout2;
    protected GridLayout gridLayout1;
    protected JFrame mainFrame;
    protected JPanel imagePanel;
    protected JPanel leftPanel;
    /**
     * Holds one button per detected language folder; it stays null until setLanguageButtons runs,
     * and both jbInit and isOk read it.
     */
    protected LanguageButton[] mButtons;
    protected  JPanel langPanel;
    protected ButtonGroup radioButtons = new ButtonGroup();
    protected JPanel radioButtonsPanel;
    protected  JRadioButton jRadioButton1;
    protected  JRadioButton jRadioButton2;
    protected  JPanel noticePanel;
    protected JPanel panel2;
    protected JScrollPane langScroll;

    /**
     * Every panel is created before jbInit runs, because jbInit adds noticePanel and langPanel to
     * the frame. The frame is shown last, after its content is in place.
     */
    public QuickRun() {
        imagePanel = new JPanel();
        gridLayout1 = new GridLayout();
        leftPanel = new JPanel();
        panel2 = new JPanel();
        radioButtonsPanel = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        borderLayout1 = new BorderLayout();
        noticePanel = new JPanel();
        langScroll = new JScrollPane();
        langPanel = new JPanel();
        gridBagLayout2 = new GridBagLayout();
        mainFrame = new JFrame("QuickRun");
        mainFrame.setBounds(200,200, 789,466);
         // The Windows look and feel is tried first; if it cannot be set, the system look and feel
         // is tried; if that fails too, the error is ignored and Swing keeps its default.
         String plaf="com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
        try
        {
            UIManager.setLookAndFeel(plaf);
        }
        catch(Exception exe)
        {
            try
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch (Exception e){}
        }
        // An exception from jbInit is only printed, and the frame is still shown afterwards.
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }


        mainFrame.show();

    }

    /**
     * Adds addBuild to a comma-separated list unless it is already there, then prints the result.
     * Example: "VendorA,VendorB,VendorC" is split into three entries, none equals "VendorD", so
     * the output is "FINAL:VendorA,VendorB,VendorC,VendorD".
     */
    private void buildInfo()
    {
        String addBuild="VendorD";
        String currentInstalledBuilds="VendorA,VendorB,VendorC";

              if (currentInstalledBuilds != null)
              {
        String installedBuilds = currentInstalledBuilds;
        boolean found = false;
        int sep = installedBuilds.indexOf(",");


        // Each pass cuts one entry off the front of installedBuilds, so the loop ends once the
        // copy is empty.
        while (installedBuilds.length() > 0)
        {
            String build;
            sep = installedBuilds.indexOf(",");
            if (sep != -1)
            {
                build = installedBuilds.substring(0, sep);
                installedBuilds = installedBuilds.substring(sep + 1,
                    installedBuilds.length());
            }
            else
            {
                build = installedBuilds;
                installedBuilds = "";
            }

            // The match is exact and case-sensitive, so an entry with a surrounding space would
            // not count as found.
            if (build.equals(addBuild))
            {
                found = true;
                // Emptying the remainder stops the scan at the first match.
                installedBuilds = "";
            }
        }
        if (!found)
        {
            currentInstalledBuilds += "," + addBuild;
        }
              }
        else
        {
            currentInstalledBuilds=addBuild;
        }
        System.out.println("FINAL:"+currentInstalledBuilds);

    }

    /**
     * Deletes the contents of path recursively: sub-folders first (at level + 1), then the files
     * at this level. The folder itself is removed only when level is not zero, so the top-level
     * call empties path but keeps it. The true flag asks FileSystemView to hide hidden files, so
     * those are not listed here.
     */
    private void deleteDirectory(File path, int level)
    {
        File currFile;
        FileSystemView fsv = FileSystemView.getFileSystemView();
        File[] contentlist = fsv.getFiles(path, true);
        Vector fileList = new Vector();
        Vector folderList = new Vector();

        for (int i = 0; i < contentlist.length; ++i)
        {
            currFile = contentlist[i];
            if (currFile.isDirectory())
            {
                folderList.add(currFile);
            }
            else
            {
                fileList.add(currFile);
            }
        }

        for (Iterator i = folderList.iterator(); i.hasNext(); )
        {
            deleteDirectory( (File) i.next(), level + 1);
        }
        for (Iterator i = fileList.iterator(); i.hasNext(); )
        {
            File deleteFile = (File) i.next();
            if (deleteFile.exists())
            {
                deleteFile.delete();
            }
        }
        // Level 0 marks the folder the caller passed in, which is kept.
        if ( (level != 0))
        {
            if (path.exists())
            {
                path.delete();

            }
        }

    }

    public void   destroy()
    {

      System.out.println("Applet Initialised.");
    }

    /**
     * createDialog returns a modal dialog, so show blocks until the user closes it. System.exit
     * then ends the JVM; the pane's answer is never read.
     */
    private void exit() {
        JOptionPane pane = new JOptionPane("EXIT?",JOptionPane.QUESTION_MESSAGE);
        JDialog dialog=pane.createDialog(mainFrame,"EXIT");
        pane.updateUI();
        dialog.show();
        System.exit(0);
    }

    public void init()
    {

        System.out.println("Applet Initialised.");
    }
    /**
     * Builds a two-column grid bag layout: on the left a red panel with the splash image, on the
     * right a green panel with a notice and a pair of grouped radio buttons that choose the
     * shortcut scope.
     */
    private void initComponents()
    {
        JPanel mainPanel=new JPanel();
        GridBagLayout  gridbag;
        GridBagConstraints c;
        gridbag= new GridBagLayout();
        mainPanel.setLayout(gridbag);
        c = new GridBagConstraints();
        // One constraints object is reused for both panels. Only gridx and anchor change between
        // them, so both share BOTH fill, weight 1.0 and 2-pixel insets.
        c.fill=c.BOTH;
        c.ipady=0;
        c.ipadx=0;
        c.insets=new Insets(2,2,2,2);
        c.weightx=1.0;
        c.weighty=1.0;
        c.gridwidth=1;
        c.gridheight=2;

        JPanel panel1 = new JPanel();
        JPanel panel2 = new JPanel();
        c.gridx=0;
        c.gridy=0;
        c.anchor = c.WEST;
        gridbag.setConstraints(panel1, c);
        mainPanel.add(panel1);
        c.gridx=1;
        c.gridy=0;
        c.anchor = c.EAST;
        gridbag.setConstraints(panel2, c);
        mainPanel.add(panel2);

        // Two panels of width 394 give 788, close to the frame's width of 789; 466 matches the
        // frame height set in the constructor.
        int width = 394;
        int height = 466;
        panel1.setPreferredSize(new Dimension(width, height));
        panel1.setBackground(new Color(0xff, 0x0, 0x0));
        panel1.setPreferredSize(new Dimension(width, height));
        panel2.setBackground(new Color(0x00, 0xff, 0x00));

        // The relative path is resolved against the process's working directory.
        ImageIcon  icon = new  ImageIcon("src/images/DranoRaSplash.jpg");
        JLabel splashLabel = new JLabel("", icon, JLabel.CENTER);
        splashLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        splashLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        panel1.add(splashLabel, BorderLayout.CENTER);

        panel2.setLayout(new BorderLayout());
        JLabel notice = new JLabel("Configuring shortcuts ...", SwingConstants.CENTER);
        notice.setFont(new Font("BigFont", Font.BOLD, 12));
        panel2.add(notice);
        JPanel radioPanel=new JPanel();
        JRadioButton allUsers = new JRadioButton("ALL Users");
        allUsers.setMnemonic(KeyEvent.VK_A);
        allUsers.setActionCommand("All Users");
        allUsers.setSelected(true);
        JRadioButton installUser = new JRadioButton("User Only");
        installUser.setMnemonic(KeyEvent.VK_U);
        installUser.setActionCommand("User Only");
        // The group makes All Users and User Only mutually exclusive, and All Users starts
        // selected.
        ButtonGroup group = new ButtonGroup();
        group.add(allUsers);
        group.add(installUser);
        // Each button gets its own listener; the listener tells the two apart by the action
        // commands set just above.
        allUsers.addActionListener(new RadioSelectorListener());
        installUser.addActionListener(new RadioSelectorListener());
        radioPanel.add(allUsers);
        radioPanel.add(installUser);
        panel2.add(radioPanel);

        mainFrame.getContentPane().add(mainPanel);




    }

    /**
     * Prints the language and country codes of every selected button and always returns true.
     * After setLanguageButtons the first button is selected, so in the single-language case its
     * codes are the ones printed.
     */
    public boolean isOk()
    {
        boolean ok=true;
        String  PrimaryProductKey="HKEY_LOCAL_MACHINE\\SOFTWARE\\Meridian Technique";
        System.out.println("Size: "+mButtons.length);
        for(int i = 0; i < mButtons.length; ++i)
        {
            if (mButtons[i].isSelected())
            {
                System.out.println("WriteRegistryKey " +
                    "Lanuage=" +
                    mButtons[i].getLanguageCode());
                System.out.println("WriteRegistryKey " +
                    "Country=" +
                    mButtons[i].getCountryCode());
            }
        }
        System.out.println("OK? : "+ok);
        return ok;
    }
    void jRadioButton2_itemStateChanged(ItemEvent e) {
        System.out.println("TRUE");
    }

    /**
     * setLanguageButtons must run first, because the branches below depend on mButtons.length.
     * With zero languages the frame is left empty and exit runs. With one, that language's codes
     * are printed before exit. Otherwise the selector is laid out.
     */
    public void jbInit() {

        JLabel notice = new JLabel("", SwingConstants.CENTER);
                                   
        notice.setFont(new Font("BigFont", Font.BOLD, 12));
        notice.setText("Language Panel");
        setLanguageButtons();
        if (mButtons.length == 0)
        {
            System.out.println("showNextPanel()");
            exit();
        }

        else if (mButtons.length == 1)
        {
            isOk();
            System.out.println("showNextPanel()");
            exit();
        }
        else
        {
             // Switching the content pane to a grid bag layout puts the notice in row 0 and the
             // language column in row 1.
             mainFrame.getContentPane().setLayout(gridBagLayout2);

            langPanel.setBorder(null);
            langPanel.setLayout(new BoxLayout(langPanel,BoxLayout.Y_AXIS));


            mainFrame.getContentPane().add(noticePanel,
                                               new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                                                      , new Insets(36, 11, 0, 0), 0, 0));
            noticePanel.add(notice, null);
            // The left inset of 138 and right inset of 106 narrow the language column, and an
            // ipady of 77 adds height to it.
            mainFrame.getContentPane().add(langPanel,
                                               new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.NORTHEAST
                    ,GridBagConstraints.HORIZONTAL
                    ,new Insets(0, 138, 0, 106), 0, 77));


            // Grouping lets only one language be selected at a time; the first one was already
            // selected by setLanguageButtons.
            ButtonGroup group = new ButtonGroup();


            for (int i = 0; i < mButtons.length; ++i)
            {
                langPanel.add(mButtons[i]);
                group.add(mButtons[i]);
            }
            JButton nextButton=new JButton("Next");
        // Next prints the selected language's codes through isOk, then asks EXIT? and ends the
        // program.
        nextButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                    isOk();
                    System.out.println("showNextPanel()");
                    exit();

            }
        });
        // Added with no constraints object, so the grid bag layout places the button using default
        // constraints.
        mainFrame.getContentPane().add(nextButton);
        }


    }
    /**
     * An alternative layout. The content pane's GridLayout, built with the default constructor,
     * puts imagePanel and leftPanel side by side in one row, and leftPanel centres a bordered
     * panel holding two radio buttons.
     */
    private void jbInit2() throws Exception
    {
        panel2.setLayout(new BorderLayout());

        JLabel notice = new JLabel("Configuring shortcuts ...", SwingConstants.CENTER);

        notice.setFont(new Font("BigFont", Font.BOLD, 12));


        radioButtonsPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        // The size is fixed at 789x466, the same as the frame bounds set in the constructor.
        radioButtonsPanel.setMaximumSize(new Dimension(789,466));
        radioButtonsPanel.setMinimumSize(new Dimension(789,466));
        radioButtonsPanel.setOpaque(true);
        radioButtonsPanel.setPreferredSize(new Dimension(789,466));
        radioButtonsPanel.setVerifyInputWhenFocusTarget(true);
        jRadioButton1.setText("All Users");
        jRadioButton2.setText("Current User Only");


        leftPanel.setLayout(borderLayout1);
        leftPanel.setBorder(BorderFactory.createEtchedBorder());

        panel2.add(notice);

        setForeground(Color.black);
        setLayout(gridBagLayout1);
        mainFrame.getContentPane().setLayout(gridLayout1);


        mainFrame.getContentPane().add(imagePanel,null);
        mainFrame.getContentPane().add(leftPanel,null);
        leftPanel.add(radioButtonsPanel,       BorderLayout.CENTER);
        radioButtonsPanel.add(jRadioButton1, null);
        radioButtonsPanel.add(jRadioButton2, null);
    }
    /**
     * All work happens in the constructor, which also shows the frame.
     */
    public static void main(String args[])
    {

        new QuickRun();
    }
    /**
     * Returns a display name taken from the first line that contains "<tocitem": the value of its
     * text attribute, minus the last space-separated word. Example: text="English Help" gives
     * "English", while text="Deutsch" is kept whole.
     */
    private String readTOCFile(File tocFile)
    {
     String displayName=null;
     FileInputStream in=null;
     BufferedReader inReader=null;
    try
    {
         in=new FileInputStream(tocFile);
         inReader = new BufferedReader(new InputStreamReader(in));
        for (String line = inReader.readLine(); line != null;
             line = inReader.readLine())
        {


            if (line.indexOf("<tocitem") != -1)
            {
                // If the line has no text=" attribute, indexOf gives -1 and start becomes 5. If no
                // closing quote follows, substring(0, -1) throws; the catch below swallows it and
                // displayName stays null.
                int start = line.indexOf("text=\"") + "text=\"".length();
                String tempString = line.substring(start, line.length());
                int end = tempString.indexOf("\"");
                tempString = tempString.substring(0, end);
                int lastSpace = tempString.lastIndexOf(" ");
                if (lastSpace == -1)
                {
                    displayName = tempString;
                }
                else
                {
                    displayName = tempString.substring(0, lastSpace);

                }
                break;


            }

        }
    }
    catch (Exception ex)
    {}
    // The reader and stream are closed only if the stream was opened; any close error is ignored.
    try
    {
    if(in!=null)
    {
        in.close();
        inReader.close();
    }
    }
    catch (Exception ex){}
    // When no name could be read, the folder name is used instead, for example "Unknown: en_US".
    if (displayName == null)
    {
        displayName = "Unknown: " + tocFile.getParentFile().getName();

    }
    return  displayName;
    }
    /**
     * Scans a fixed HelpPages directory. The false flag includes hidden entries. Only sub-folders
     * holding HelpPagesTOC.xml are kept.
     */
    private void setLanguageButtons()
    {

        String applicationDirectory="C:\\MTL\\Dev\\ov\\run";
        FileSystemView  fsv = FileSystemView.getFileSystemView();
        File[] rawList =fsv.getFiles(new File(applicationDirectory+"\\HelpPages"),false);
        int fileCount = rawList.length;
        // Sized for every entry, but only the first folderCount slots get filled and read.
        File[] languageList=new File[fileCount];
        int folderCount=0;
        // only sub-folders that contain a help TOC count as languages
        for(int i=0;i<fileCount;i++)
        {
            if(rawList[i].isDirectory())
            {
                File tocHelpPage=new File(rawList[i],"HelpPagesTOC.xml");
                if(tocHelpPage.exists())
                {
                    languageList[folderCount]=tocHelpPage;
                    folderCount++;
                }
            }
        }
        mButtons=new LanguageButton[folderCount];
        for(int i=0;i<folderCount;i++)
        {
            String languageID=languageList[i].getParentFile().getName();
            String languageName=readTOCFile(languageList[i]);
            // The folder name is split at its first underscore. "en_US" gives language "en" and
            // country "US", "zh_Hant_TW" gives "zh" and "Hant_TW", and "de" with no underscore
            // gives language "de" and an empty country.
            int languageSplit=languageID.indexOf("_");
            if(languageSplit==-1)
            {
                mButtons[i] = new LanguageButton(languageName,languageID);
            }
            else
            {
                mButtons[i] = new LanguageButton(languageName,languageID.substring(0,languageSplit),languageID.substring(languageSplit+1,languageID.length()));
             }

        }

        // Selecting the first button means the single-language case and the initial view both
        // start with a selection.
        if (mButtons.length > 0)
        {
            mButtons[0].setSelected(true);
        }

    }
    /**
     * Lifecycle hook that only prints a message; stop below does the same.
     */
    public void start()
    {
        System.out.println("Applet Initialised.");
    } public void stop()
{
System.out.println("Applet Initialised.");
} private class RadioSelectorListener
    implements ActionListener
    {

        /**
         * Prints a boolean setting that matches the chosen scope: All Users maps to true and User
         * Only maps to false.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getActionCommand() == "All Users")
            {
            System.out.println("SetBoolean = true");
        }
            if (e.getActionCommand() == "User Only")
            {
            System.out.println("SetBoolean = false");
        }
        }
    }

    /**
     * A radio button that carries a language code and a country code and shows the display name as
     * its text.
     */
    public class LanguageButton
        extends JRadioButton
    {
        String mDisplayName = "";
        String mCountryCode = "";
        String mLanguageCode = "";

        public LanguageButton(String displayName, String languageCode,
                              String countryCode)
        {
            System.out.println("LanuageButton=" + displayName + " " +
                               languageCode + " " + countryCode);
            mDisplayName = displayName;
            mLanguageCode = languageCode;
            mCountryCode = countryCode;
            setAlignmentY(JComponent.TOP_ALIGNMENT);
            setText(mDisplayName);
            // The action command joins the two codes with an underscore, so "en" and "US" give
            // "en_US", and a language without a country gives "de_".
            setActionCommand(mLanguageCode + "_" + mCountryCode);
        }

        /**
         * Used for folders whose names have no underscore; the country code is left empty.
         */
        public LanguageButton(String displayName, String languageCode)
        {
            this(displayName, languageCode, "");
        }

        /**
         * Returns the display name, so any list or log that prints the button shows the language
         * name.
         */
        public String toString()
        {
            return getDisplayName();
        }

        public String getCountryCode()
        {
            return mCountryCode;
        }

        public String getDisplayName()
        {
            return mDisplayName;
        }

        public String getLanguageCode()
        {
            return mLanguageCode;
        }
    }
}
