/*
 * Builds a modal dialog that lists shareware plug-ins as one HTML page, showing each one's
 * registration state and a purchase link, with a Register button and a Close button below it. The
 * constructor builds the whole page as a string in one pass over the WordRecord list. The entry
 * whose word equals the product code gets a fixed, numbered list of shareware functions. Every
 * other entry gets its title, description and parts from the App context. When no list is passed
 * in, the installed plug-ins are fetched and each entry shows only its title and status.
 * actionPerformed handles both buttons and the popup menu items, which report back to the same
 * listener, while the static helpers pick support and purchase pages by the UI language code and
 * open them through AppUtils.openUrl.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.ActionMenuItem;
import app.AppUtils;
import app.BaseDialog;
import app.EditorOptions;
import app.LinkMouseListener;
import app.ObjectList;
import app.TextButton;

/**
 * Lists the installed shareware plug-ins and their registration state.
 */
public final class SharewarePluginDialog extends BaseDialog
                implements ActionListener 
{
    /**
     * Set to true only as the constructor's last step, so it reads false while the dialog is still
     * being built.
     */
    boolean ready = false;
    private AppUtils localizer;
    private App manager;
    private Container contentPane;
    
    /**
     * Column count handed to toHtml for every wrapped block. With 100, a 250-character description
     * is cut into about three lines at spaces.
     */
    private int wrapWidth = 100;
    TextButton closeButton;
    private TextButton registerButton;

    /**
     * Initializes the dialog.
     * @param frame The parent frame.
     * @param plugins The list of plug-ins to show.
     * May be null: if that is the case, the installed plug-ins are fetched.
     */
    public SharewarePluginDialog(Frame frame, ObjectList plugins)
    {
        // getFrameForComponent finds the Frame that owns the given frame. The final true makes the
        // dialog modal. The title is left empty here and set at the end, once the content exists.
        super (JOptionPane.getFrameForComponent(frame), "", true);
        setResizable(false);
        // Closing from the title bar does not hide the dialog by itself; the window listener added
        // next receives that event instead.
        setDefaultCloseOperation(javax.swing.WindowConstants.
                                 DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener(this));
        
        localizer = AppUtils.instance;
        manager = App.context;
        // Base font size, written as a pt size into the style of every entry.
        int fontSize = localizer.getBaseFontSize();
        
        contentPane = getContentPane();
        
        String cdNumber;
        closeButton = new TextButton(localizer.translate("Close"), AppUtils.getCloseIcon());
        closeButton.addActionListener(this);
        // cdNumber is assigned inside the condition. Because of short-circuit evaluation, the
        // CDNUM setting is read only when isCdEnabled() is true, and Close is disabled only when
        // that setting also has a value.
        if (UiHelper.isCdEnabled() && 
            AppUtils.hasValue(cdNumber = App.context.preferences.getSetting("CDNUM")))
        {
            closeButton.setEnabled(false);
        }
        registerButton = new TextButton(localizer.translate("Registration (and activation)"), 
            UiHelper.getKeyboardIcon());
        registerButton.addActionListener(this);
        
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        // resetConstraints clears the shared constraints object, which is reused later for the
        // help panel layout.
        AppUtils.resetConstraints(constraints);
        constraints.weighty = 0.5;
        constraints.weightx = 0.5;
        constraints.insets = new Insets (5, 5, 5, 5);
        // The later weightx of 0 replaces the 0.5 set two lines above, so the buttons take no
        // extra horizontal space.
        constraints.weightx = 0;
        
        // In right-to-left layouts Close goes to column 0, left of Register in column 4. Otherwise
        // it goes to column 5, right of Register. GridBagLayout gives unused columns no width, so
        // the gaps in the gridx numbers add no space.
        if (AppUtils.isRightToLeft()) {
            constraints.gridy = 0;
            constraints.gridx = 0;
            buttonPanel.add (closeButton, constraints);
        }
        
        constraints.gridy = 0;
        constraints.gridx = 4;
        buttonPanel.add (registerButton, constraints);
        
        if (! AppUtils.isRightToLeft()) {
            constraints.gridy = 0;
            constraints.gridx = 5;
            buttonPanel.add (closeButton, constraints);
        }
        
        // Both buttons are given the width of the wider one and the height of Close. For example,
        // with Close at 90 px and Register at 240 px, both become 240 px wide.
        int maxWidthOfButtons = closeButton.getPreferredSize().width;
        if (maxWidthOfButtons  < registerButton.getPreferredSize().width) {
            maxWidthOfButtons  = registerButton.getPreferredSize().width;
        }
        Dimension buttonSize = new Dimension (maxWidthOfButtons , 
            closeButton.getPreferredSize().height);
        // Preferred, minimum and maximum are all set to the same size so the layout cannot stretch
        // or shrink either button.
        closeButton.setPreferredSize(buttonSize);
        closeButton.setMaximumSize(buttonSize);
        closeButton.setMinimumSize(buttonSize);
        registerButton.setPreferredSize(buttonSize);
        registerButton.setMaximumSize(buttonSize);
        registerButton.setMinimumSize(buttonSize);
        
        WordRecord record;
        boolean generalInfo = false;
        if (plugins == null) {
            // if no list is handed in, fetch the installed plug-ins and show them without details
            manager.pluginCache = null;
            plugins = manager.getInstalledPlugins();
            // generalInfo switches off the descriptions, the function list, the part lists and the
            // extra blank line after each entry, so only the title and the registration status are
            // shown.
            generalInfo = true;
        }
        // html is the running page. Each loop pass copies it into context, appends one entry, then
        // writes it back.
        String html = "<html><body>";
        String context;

        html += "<br><b><font color=#0000aa>" + 
            localizer.translate(
            "The following shareware, time-limited plug-in has been installed with the program:") +
            "</font></b>&nbsp;&nbsp;&nbsp;&nbsp;<br><br>";
        // An empty list leaves only the header sentence in the page.
        for (int nIndex = 0; nIndex < plugins.size(); nIndex++) {
            // These two font tags are added to html before it is copied into context. The inner
            // one is closed at the end of the entry and the outer one right after html is
            // reassigned.
            html += "<font style=\"font-size: " + fontSize + "pt\">";
            html += "<font face=\"" + FontColorStyles.getDefaultSansFont() + "\">";
            // Numbering appears only when there is more than one entry. For example, the second of
            // three entries starts with "2.)".
            if (plugins.size() > 1) {
                html += "<b>" + (nIndex + 1) + ".)</b> ";
            }
            String vendorUrl;
            record = (WordRecord) plugins.get(nIndex);
            // Default purchase link chosen by language. For a plug-in entry it is replaced by the
            // first part's URL when the plug-in has parts.
            vendorUrl = getPurchaseUrl();
            // The record naming the program itself gets the product name and the built-in function
            // list instead of plug-in data.
            if (App.getProductCode().equals(record.word)) {
                
                // the program itself
                context = html;
                // toHtml escapes the spaces in the product name, so the name wraps only where
                // wrapText inserted a newline.
                context += "<i><b><font size=\"4\">" + 
                           toHtml(App.getProductName(), wrapWidth) + 
                           "</font></b></i>" + "<br>";
                if (generalInfo == false) {
                    context += "&nbsp;&nbsp;" + toHtml (
                        localizer.translate("Completion of the program with " +
                            "convenient features and Bible study functions"), 
                        wrapWidth) + "<br>";
                    context += "&nbsp;&nbsp;<b><u>" + 
                        toHtml(AppUtils.instance.translate(
                        "After the trial period the program returns to the free mode."), 
                        wrapWidth) +
                        "</u></b><br>";
                    context += "<br>";
                    context += "<b>" + localizer.translate("Shareware functions") + 
                        ":</b><br>";
                    // Holds one group of numbered functions at a time. The numbers run on across
                    // groups, from 1 to 44, so adding an item means renumbering the items after
                    // it.
                    String sclassptCode;
                    
                    sclassptCode = "";
                    sclassptCode += "&nbsp;&nbsp;<b>" + localizer.translate("Bible") + ":</b> ";
                    sclassptCode += "(1) " + localizer.translate("Parallel") + 
                        "/" + localizer.translate("Compare") + ", ";
                    sclassptCode += "(2) " + 
                                    localizer.translate("One verse/one chapter/search result displaying") + 
                                    ", ";
                    sclassptCode += "(3) " + localizer.translate("Start scrolling") + 
                        ", ";
                    sclassptCode += "(4) " + 
                        localizer.translate("Turn on/off bubble help displaying") + 
                        ", ";
                    sclassptCode += "(5) " +
                        localizer.translate("Turn on/off translation help displaying") + 
                        "/" + localizer.translate("Translate") + ", ";
                    sclassptCode += "(6) " +
                        localizer.translate("When clicking on the word, perform the lookup") +
                        ", ";
                    sclassptCode += "(7) " + localizer.translate("Window layout") + 
                        ", ";
                    sclassptCode += "(8) " + localizer.translate("Advanced search") + 
                        ", ";
                    sclassptCode += "(9) " + localizer.translate("Search analyzer") +
                        ", ";
                    sclassptCode += "(10) " + 
                        localizer.translate("Display search results in Bible panel") + 
                        ", ";
                    sclassptCode += "(11) " + localizer.translate("Search") + 
                        "/" + localizer.translate("Parameters") + ", ";
                    sclassptCode += "<br>";
                    // Each group goes through toHtml, which turns every space into &nbsp;, so a
                    // group may hold only bare tags such as <b> and <br>, never a tag with
                    // attributes.
                    context += toHtml(sclassptCode, wrapWidth);
                    
                    sclassptCode = "";
                    sclassptCode += "&nbsp;&nbsp;<b>" + localizer.translate("Bookmark") + 
                        ":</b> ";
                    sclassptCode += "(12) " + localizer.translate("Parallel") + 
                        "/" + localizer.translate("Compare") + ", ";
                    sclassptCode += "(13) " + 
                        localizer.translate("One verse/one chapter/search result displaying") + 
                        ", ";
                    sclassptCode += "(14) " + localizer.translate("Start scrolling") + 
                        ", ";
                    sclassptCode += "(15) " + 
                        localizer.translate("Turn on/off bubble help displaying") + ", ";
                    sclassptCode +=
                        "(16) " + 
                        localizer.translate("Turn on/off translation help displaying") + 
                        "/" + localizer.translate("Translate") + ", ";
                    sclassptCode += "(17) " + 
                        localizer.translate("When clicking on the word, perform the lookup") +
                        ", ";
                    sclassptCode += "(18) " + localizer.translate("Advanced search") + 
                        ", ";
                    sclassptCode += "(19) " + localizer.translate("Search analyzer") +
                        ", ";
                    sclassptCode += "(20) " + 
                        localizer.translate("Display search results in Bible panel") + 
                        ", ";
                    sclassptCode += "(21) " + localizer.translate("Search") + 
                        "/" + localizer.translate("Parameters") + ", ";
                    sclassptCode += "<br>";
                    context += toHtml(sclassptCode, wrapWidth);
                    
                    sclassptCode = "";
                    sclassptCode += "&nbsp;&nbsp;<b>" + 
                                    localizer.translate("Dictionary") + ":</b> ";
                    sclassptCode += "(22) " + localizer.translate("Start search") + ", ";
                    sclassptCode += "(23) " + localizer.translate("Start search") + 
                                    " / " + localizer.translate("All") + ", ";
                    sclassptCode += "(24) " + localizer.translate("Search") + "/" + 
                                    localizer.translate("Parameters") + ", ";
                    sclassptCode += "(25) " + localizer.translate("Lookup all") + ", ";
                    sclassptCode += "(26) " + localizer.translate("Search analyzer") + 
                                    ", ";
                    sclassptCode += "(27) " + localizer.translate("Etymology analyzer") + 
                                    ", ";
                    sclassptCode += "(28) " + 
                                    localizer.translate("Turn on/off bubble help displaying") + ", ";
                    sclassptCode += "(29) " + 
                        localizer.translate("Turn on/off translation help displaying") + 
                        "/" + localizer.translate("Translate") + ", ";
                    sclassptCode += "(30) " + 
                        localizer.translate("When clicking on the word, perform the lookup") +
                        ", ";
                    sclassptCode += "(31) " + localizer.translate("Add to result list") + 
                                    "/" + localizer.translate("Delete") + ", ";
                    sclassptCode += "(32) " + localizer.translate("Bookmark") + "/" + 
                                    localizer.translate("Add verse") + ", ";
                    sclassptCode += "(33) " + 
                                    localizer.translate("Previous references") + " (" +  
                                    localizer.translate("Search") + ")" + ", ";
                    sclassptCode += "(34) " + localizer.translate("Dictionary window") + 
                                    ", ";
                    sclassptCode += "<br>";
                    context += toHtml(sclassptCode, wrapWidth);

                    sclassptCode = "";
                    sclassptCode += "&nbsp;&nbsp;<b>" + localizer.translate("Long click") + 
                        " (" + localizer.translate("Bible") + "):</b> ";
                    sclassptCode += "(35) " + 
                                    localizer.translate("Search dictionary") + ", ";
                    sclassptCode += "(36) " + 
                        localizer.translate("Analyze word") + ", ";
                    sclassptCode += "(37) " + 
                                    localizer.translate("Etymology analyzer") + ", ";
                    sclassptCode += "(38) " + 
                        localizer.translate("Show bubble help") + ", ";
                    sclassptCode += "(39) " + 
                        localizer.translate("New Bible window") + ", ";
                    sclassptCode += "<br>";
                    context += toHtml(sclassptCode, wrapWidth);

                    sclassptCode = "";
                    sclassptCode += "&nbsp;&nbsp;<b>" + localizer.translate("Long click") + 
                        " (" + localizer.translate("Dictionary") + "):</b> ";
                    sclassptCode += "(40) " + 
                        localizer.translate("Search dictionary") + ", ";
                    sclassptCode += "(41) " + 
                        localizer.translate("Analyze word") + ", ";
                    sclassptCode += "(42) " + 
                        localizer.translate("Etymology analyzer") + ", ";
                    sclassptCode += "<br>";
                    context += toHtml(sclassptCode, wrapWidth);

                    sclassptCode = "";
                    sclassptCode += "&nbsp;&nbsp;<b>(43) " + localizer.translate("Search analyzer") + 
                        "</b> ";
                    sclassptCode += "<br>";
                    context += toHtml(sclassptCode, wrapWidth);

                    sclassptCode = "";
                    sclassptCode += "&nbsp;&nbsp;<b>(44) " + localizer.translate("Etymology analyzer") + 
                        "</b> ";
                    sclassptCode += "<br>";
                    context += toHtml(sclassptCode, wrapWidth);

                    context += "<br>";
                }
                // Stores the product code and version in buildInfo.state before the registration
                // check. The check itself uses record.word and record.version from the list.
                manager.buildInfo.state.storeProductInfo(App.getProductCode(), App.getProductVersion());
                if (manager.buildInfo.state.isRegistered(record.word, record.version)) {
                    context += "&nbsp;&nbsp;" + localizer.translate("Registered");
                } else {
                    context += "&nbsp;&nbsp;" + localizer.translate("Unregistered");
                    context += "&nbsp;&nbsp;&nbsp;&nbsp;";
                    context += "<font color=#0000aa>";
                    // vendorUrl goes into the href as it is, without escaping.
                    context += "<a href=\"" + 
                        vendorUrl + "\">" + localizer.translate("Purchase") + " &gt;&gt;</a>";
                    context += "</font>";
                    context += "<br>";
                    // For an unregistered program the build text is shown, followed by the
                    // record's difficulty value.
                    context += "&nbsp;&nbsp;<b><i>" + 
                        toHtml(BuildInfo.getBuildText(), wrapWidth) + 
                        " " + record.difficulty + "</b></i> ";
                }
                context += "<br>";
            }
            else {
                String title, description;
                // Title and description are looked up by word and version. The title goes in
                // without toHtml, so it is neither wrapped nor has its spaces converted.
                title = manager.getPluginTitle(record.word, record.version);
                description = manager.getPluginDescription(record.word, record.version);
                context = html;
                context += "<i><b><font size=\"4\">" + title + "</font></b></i>" + "<br>";
                // Parts are fetched even in general mode, because the purchase link below is taken
                // from the first part.
                ObjectList parts = manager.getPluginParts(record.word, 
                                                                   record.version);
                if (generalInfo == false) {
                    // A null or empty description adds no line at all.
                    if (description != null && ! "".equals(description)) {
                        context += "&nbsp;&nbsp;" + toHtml(description, wrapWidth) + "<br>";
                    }
                    context += "<br>";
                    String partDesc = "";
                    // Parts are listed only when there are two or more; a plug-in with a single
                    // part shows no part list.
                    if (parts.size() > 1) {
                        context += "&nbsp;&nbsp;" + localizer.translate(
                                "Installed part(s) of this plug-in:") +
                            "<br>";
                        for (int pi = 0; pi < parts.size(); pi++) {
                            DataSource part;
                            String partTitle;
                            part = (DataSource) parts.get(pi);
                            partTitle = part.getModuleName();
                            // The eleven non-breaking spaces indent each part line further than
                            // the entry text. They are not collapsed, because they are &nbsp;
                            // rather than plain spaces.
                            partDesc += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; - ";
                            partDesc += "<b>" + toHtml(partTitle, wrapWidth) + "</b> &nbsp; ";
                            // The data name goes into the page unconverted, in parentheses after
                            // the part title.
                            partDesc += "(" + part.getDataName() + ")<br>";
                        }
                        context += partDesc;
                        context += "<br>";
                    }
                }
                // The first part's purchase URL replaces the language default. With no parts, the
                // default link from getPurchaseUrl stays.
                if (parts.size() > 0) {
                    DataSource firstPart = (DataSource) parts.get(0);
                    vendorUrl = firstPart.getPurchaseUrl();
                }
                // Same status block as the program entry. Here the difficulty value is bold inside
                // the italic run.
                if (manager.buildInfo.state.isRegistered(record.word, record.version)) {
                    context += "&nbsp;&nbsp;" + localizer.translate("Registered");
                } else {
                    context += "&nbsp;&nbsp;" + localizer.translate("Unregistered");
                    context += "&nbsp;&nbsp;&nbsp;&nbsp;";
                    context += "<font color=#0000aa>";
                    context += "<a href=\"" + vendorUrl + "\">" + 
                               localizer.translate("Purchase") + " &gt;&gt;</a>";
                    context += "</font>";
                    context += "<br>";
                    context += "&nbsp;&nbsp;<i>" + 
                        toHtml(BuildInfo.getBuildText(), wrapWidth) + " <b>" + 
                        record.difficulty + "</b></i> ";
                }
                context += "<br>";
            }
            
            // One blank line ends an entry in general mode and two in detailed mode.
            context += "<br>";
            if (generalInfo == false) {
                context += "<br>";
            }
            context += "</font>";
            
            // html now holds the finished entry, and the outer font tag opened before the copy is
            // closed after it.
            html = context;
            html += "</font>";
        }
        html += "</body></html>";

        // A fresh HTML document and kit are installed before setText, so the string is parsed as
        // HTML rather than shown as plain text.
        HTMLDocument doc_ = new HTMLDocument();
        HTMLEditorKit kit_ = new HTMLEditorKit();
        BibleTextPane sharewarePlugPane = new BibleTextPane(null, null, new EditorOptions(), true);
        sharewarePlugPane.setEditorKit(kit_);
        sharewarePlugPane.setDocument(doc_);
        sharewarePlugPane.setEditable(false);
        
        sharewarePlugPane.setText(html);
        // Puts the caret at the start of the text.
        sharewarePlugPane.select(0, 0);
        // The listener is attached to this pane so it can react to clicks on the text, including
        // the Purchase links.
        sharewarePlugPane.addMouseListener(new LinkMouseListener(sharewarePlugPane));
        JScrollPane ruleScrollPane1 = new JScrollPane(sharewarePlugPane);
        JPanel helpPanel = new JPanel(new GridBagLayout());
        // Clears the settings left over from the button panel before the help panel is laid out.
        AppUtils.resetConstraints(constraints);

        constraints.weighty = 0.5;
        constraints.weightx = 0.5;
        sharewarePlugPane.setBackground(new Color(255, 255, 240));
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.insets = new Insets (10, 10, 0, 10);
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;
        // The scroll pane in row 0 takes all extra space in both directions, so resizing the
        // dialog resizes the text area.
        constraints.fill = GridBagConstraints.BOTH;
        helpPanel.add (ruleScrollPane1, constraints);
        constraints.fill = GridBagConstraints.NONE;
        // Row 10 places the button panel below the text, and REMAINDER makes it span the whole
        // row.
        constraints.gridy = 10;
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets (5, 10, 5, 10);
        constraints.weighty = 0.0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        helpPanel.add (buttonPanel, constraints);
        // The shared constraints are put back to neutral values after the last add.
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        // The raised bevel wraps the panel's existing border, then the lowered bevel wraps that,
        // so the lowered bevel ends up outermost.
        helpPanel.setBorder (BorderFactory.createCompoundBorder 
            (BorderFactory.createRaisedBevelBorder(), helpPanel.getBorder()));
        helpPanel.setBorder(BorderFactory.createCompoundBorder
            (BorderFactory.createLoweredBevelBorder(), helpPanel.getBorder()));
        contentPane.add ("Center", helpPanel);
        // Pressing Enter in the dialog triggers Close as the default button.
        getRootPane().setDefaultButton (closeButton);
        
        validate();
        // The title is set and pack sizes the dialog to its content before restoreBounds runs, so
        // restoreBounds starts from the packed size.
        setTitle(localizer.translate("Shareware plug-ins"));
        pack();
        AppUtils.restoreBounds(this);
        
        ready = true;
    }
    
    /**
     * Wraps the text at wrapWidth columns, then turns spaces into &nbsp; and newlines into <br>.
     * For example, "Click here\nnow" becomes "Click&nbsp;here<br>now". With no plain spaces left
     * the HTML view cannot rewrap the text, so lines break only at the inserted <br>. Markup with
     * spaces inside its tags must not be passed in.
     */
    public static String toHtml (String text, int wrapWidth)
    {
        String wrapped;
        String htmled;
        // Wrapping must come first: once the spaces become &nbsp;, wrapText would find no spaces
        // to break at. Example: "a b" becomes "a&nbsp;b".
        wrapped = AppUtils.wrapText(text, wrapWidth);
        htmled = AppUtils.replace(wrapped, " ", "&nbsp;");
        // Newlines from wrapText or from the caller become <br>, so every line break in the text
        // shows up in the page.
        htmled = AppUtils.replace(htmled, "\n", "<br>");
        return htmled;
    }
    
    /**
     * Centers the dialog over App.state before showing it. Because the dialog is modal, setVisible
     * blocks until it is hidden.
     */
    public final void showCentered()
    {
        setLocationRelativeTo(App.state);
        setVisible(true);
    }
    
    /**
     * The language code is compared ignoring case. "de" and "es" have their own contact pages,
     * while "hu" and any other code get support.php.
     */
    public static void openSupportPage()
    {
        String url;
        if (App.context.getLanguageCode().equalsIgnoreCase("hu")) {
            url = App.getBaseUrl() + "support.php";
        }
        else if (App.context.getLanguageCode().equalsIgnoreCase("de")) {
            url = App.getBaseUrl() + "kontakt.php";
        }
        else if (App.context.getLanguageCode().equalsIgnoreCase("es")) {
            url = App.getBaseUrl() + "apoyo-de-producto.php";
        }
        else {
            url = App.getBaseUrl() + "support.php";
        }
        AppUtils.openUrl(url, true);
    }
    
    /**
     * Returns one of four purchase pages under the base URL. Any language code other than the
     * three listed gets the default page.
     */
    public static String getPurchaseUrl()
    {
        String url;
        if (App.context.getLanguageCode().equalsIgnoreCase("hu")) {
            url = App.getBaseUrl() + "biblia-vasarlas-info.php";
        }
        else if (App.context.getLanguageCode().equalsIgnoreCase("de")) {
            url = App.getBaseUrl() + "bibel-kauf-information.php";
        }
        else if (App.context.getLanguageCode().equalsIgnoreCase("es")) {
            url = App.getBaseUrl() + "biblia-compra-info.php";
        }
        else {
            url = App.getBaseUrl() + "bible-purchase-info.php";
        }
        return url;
    }
    
    /**
     * Uses the purchase URL of the list's first element, which must be a DataSource. It falls back
     * to getPurchaseUrl when the list is null or empty, or when that URL is null or empty.
     */
    public static void openPurchasePage(ObjectList plugins)
    {
        String url = null;
        if (plugins != null && plugins.size() > 0) {
            DataSource plug;
            plug = (DataSource) plugins.get(0);
            url = plug.getPurchaseUrl();
        }
        if (url == null || "".equals(url)) {
            url = getPurchaseUrl();
        }
        AppUtils.openUrl(url, true);
    }
    
    /**
     * The page name is turned into a full URL by App.getPageUrl, then opened the same way as the
     * other pages.
     */
    public static void openPage (String page)
    {
        String url;
        
        url = App.getPageUrl(page);
        AppUtils.openUrl(url, true);
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // One listener serves both buttons and both popup items, so each branch checks the source
        // or the action command of the event.
        try {
            
            if (event.getSource() == closeButton) {
                // Close only hides the dialog; it is not disposed here.
                setVisible(false);
            }
            if (event.getSource() == registerButton) {
                // A new popup with new items is built on every click of Register.
                JPopupMenu popupMenu = new JPopupMenu();
                ActionMenuItem quickRegisterItem, contactItem;
                Font menuFont;
                
                quickRegisterItem = new ActionMenuItem();
                // Both items share this font, which is 4 points larger than the menu item's
                // default font.
                menuFont = localizer.deriveFont(quickRegisterItem.getFont(), null, 
                                                null, quickRegisterItem.getFont().
                                                getSize() + 4);
                quickRegisterItem.setFont(menuFont);
                quickRegisterItem.setText(localizer.translate("Quick registration") + 
                                 "  (" + localizer.translate("Recommended") + ")");
                quickRegisterItem.setActionCommand("QUICK_REGISTRATION");
                quickRegisterItem.addActionListener(this);
                popupMenu.add(quickRegisterItem);

                contactItem = new ActionMenuItem();
                contactItem.setFont(menuFont);
                contactItem.setText(localizer.translate("Request registration code"));
                contactItem.setActionCommand("REQUEST");
                contactItem.addActionListener(this);
                popupMenu.add(contactItem);

                // A y offset of minus the popup's height places it just above the button, with its
                // bottom edge on the button's top edge.
                popupMenu.show(registerButton, 0, -1 * popupMenu.getPreferredSize().height);
                
            }
            // Every event reaches these command checks, including the button clicks. The quick
            // registration item opens BibleDiscovery.openNoteDialog and then hides this dialog.
            if (event.getActionCommand().equals("QUICK_REGISTRATION")) {
                BibleDiscovery.openNoteDialog();
                setVisible(false);
            }
            if (event.getActionCommand().equals("REQUEST")) {
                // The request item opens BibleDiscovery.openBookmarkDialog and then hides this
                // dialog.
                BibleDiscovery.openBookmarkDialog();
                setVisible(false);
            }
        }
        catch (Exception e) {
            // Any exception from these handlers goes to handleError instead of propagating out of
            // the event dispatch.
            localizer.handleError(e);
        }
    }
    
}
