/*
 * Shows a dialog that looks up a typed word in a chosen dictionary module and lists matching
 * headwords with their texts in a two-column table. The constructor fills the source-language and
 * dictionary combo boxes, loads a built-in table of irregular English verbs, and starts the first
 * lookup through startLookup, which creates and starts a SearchThread3 for the word and the two
 * prepositions. findForms does the search: it builds candidate spellings from the word and probes
 * the dictionary for each one with collectForms, merging the hits with addForms or mergeForms. It
 * then hands the lists to an ApplyGroupingTask through SwingUtilities.invokeLater, and showForms
 * fills the table from such lists. actionPerformed handles every button, combo box and copy-menu
 * event, and stores the dictionary chosen for each source language in the application settings
 * under a key starting with TRANSLATE_.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import app.ActionMenuItem;
import app.AppUtils;
import app.BaseDialog;
import app.Callback;
import app.CategoryComboBox;
import app.Context;
import app.IconButton;
import app.LimitedTextField;
import app.ObjectList;
import app.PopupSource;
import app.TextButton;

/**
 * The dialog is the listener for all buttons, both combo boxes and the copy-menu items, so
 * actionPerformed tells events apart by their source object or by their action command.
 */
public final class TranslateDialog extends BaseDialog implements ActionListener {

    private TextButton okButton;
    private TextButton copyButton;
    private IconButton readButton;
    private LimitedTextField inputField;
    private CategoryComboBox languageBox;
    private CategoryComboBox translationBox;
    private IconButton lookupButton;
    private IconButton extraButton;

    /**
     * Holds AppUtils.instance as it was when the dialog was built, and is used for label
     * translation and error handling. Other code in the class reads AppUtils.instance directly.
     */
    AppUtils appContext = AppUtils.instance;
    private JPanel buttonPanel;
    /**
     * Model behind resultTable. In its tableData rows, column 0 holds the html-wrapped word and
     * column 1 its text. showForms writes these rows and the copy action reads them back.
     */
    private Context resultModel;
    private PopupSource resultTable;

    /**
     * Set each time startLookup runs. The lookup button treats a non-null value as a search that
     * may still be running and offers to cancel it before starting a new one.
     */
    SearchThread3 lookupThread;

    /**
     * The input word is put in the field and searched at once. prep1 and prep2 are appended to the
     * candidate forms to probe phrase entries. language becomes the selected source language even
     * when no installed dictionary reports it.
     */
    public TranslateDialog(Component parent, String input, String prep1, String prep2, String language) {
        super(JOptionPane.getFrameForComponent(parent), "", true);

        App app = App.AppContext;

        this.readButton = new IconButton(AppUtils.instance.translate("Start reading"), UiHelper.getReadingIcon());
        this.readButton.addActionListener(this);

        this.copyButton = new TextButton(AppUtils.instance.translate("Copy"), AppUtils.getCopyIcon());
        this.copyButton.addActionListener(this);

        // The spaces widen the OK label. Its preferred width then feeds the common button width
        // computed below.
        this.okButton = new TextButton("   " + AppUtils.instance.translate("Ok") + "   ", AppUtils.getOkIcon());
        this.okButton.addActionListener(this);

        Container box = this.getContentPane();

        this.inputField = new LimitedTextField();
        this.inputField.setText(input);

        ObjectList langs = new ObjectList();
        // dictNames and dictionaries are indexed in parallel. The bound comes from
        // dictNames, the items from dictionaries, and null slots are skipped. The list ends
        // with each distinct language once, plus the caller's language, sorted.
        for (int i=0; i<App.AppContext.dictNames.size(); i++) {
            ModuleInfo item = (ModuleInfo) App.AppContext.dictionaries.get(i);
            if (item != null) {

                String word  = item.getLanguage();

                if (!langs.contains(word))
                    langs.add(word);
            }
        }

        if (!langs.contains(language))
            langs.add(language);

        AppUtils.sortList(langs);

        this.languageBox = new CategoryComboBox();
        for(int i=0; i<langs.size(); i++)
            this.languageBox.addItem(langs.get(i));

        this.languageBox.setSelectedItem(language);
        // The listener is added only after the initial setSelectedItem, so choosing the caller's
        // language here does not reach actionPerformed. refreshTranslations is called directly a
        // few lines below instead.
        this.languageBox.addActionListener(this);

        this.translationBox = new CategoryComboBox();
        this.translationBox.addActionListener(this);

        this.lookupButton = new IconButton(AppUtils.instance.translate("Lookup"), UiHelper.getDictLookupIcon());
        this.lookupButton.addActionListener(this);

        this.extraButton = new IconButton(AppUtils.instance.translate(""), UiHelper.getRefreshIcon());
        this.extraButton.addActionListener(this);

        // Must run after languageBox has its selection, because refreshTranslations filters
        // dictionaries by that value. It must also run before the first lookup, because findForms
        // reads the selected dictionary from translationBox.
        this.refreshTranslations();

        //---------------------------------------------------------------------------
        // Create the layout
        //---------------------------------------------------------------------------

        JLabel lbl;
        // Light gray text on the gray strip panels built below.
        lbl = new JLabel(); lbl.setText(AppUtils.instance.translate("Translate") + ":"); lbl.setForeground(Color.LIGHT_GRAY);

        // One constraints object is reused for every add. fill is set back to NONE after each
        // stretched component, and resetConstraints runs before each new panel, so no setting
        // leaks into the next component.
        GridBagConstraints c = new GridBagConstraints();

        JPanel panel1 = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(c);
        panel1.setBackground(Color.GRAY);

        // First strip: the label, then the input field taking all spare width through weightx 1.0
        // and HORIZONTAL fill, then the lookup button with a right inset.
        c.gridy = 0;  c.gridx = 0;  c.weightx = 0.0; c.weighty = 0.0;  c.insets = new Insets(3, 10, 3, 0);   panel1.add(lbl, c);
        c.gridy = 0;  c.gridx = 1;  c.weightx = 1.0; c.weighty = 0.0;  c.fill = GridBagConstraints.HORIZONTAL;  c.insets = new Insets(3, 10, 3, 0);   panel1.add(this.inputField, c);  c.fill = GridBagConstraints.NONE;
        c.gridy = 0;  c.gridx = 2;  c.weightx = 0.0; c.weighty = 0.0;  c.insets = new Insets(3, 10, 3, 10);  panel1.add(this.lookupButton, c);

        JPanel panel2 = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(c);
        panel2.setBackground(Color.GRAY);

        // Second strip: the source-language box and the extra button at natural size, then the
        // dictionary box stretching over the rest of the row.
        c.gridy = 0;  c.gridx = 0;  c.weightx = 0.0; c.weighty = 0.0;  c.insets = new Insets(3, 10, 3, 0);   panel2.add(this.languageBox, c);
        c.gridy = 0;  c.gridx = 1;  c.weightx = 0.0; c.weighty = 0.0;  c.insets = new Insets(3, 10, 3, 0);   panel2.add(this.extraButton, c);
        c.gridy = 0;  c.gridx = 2;  c.weightx = 1.0; c.weighty = 0.0;  c.fill = GridBagConstraints.HORIZONTAL;  c.insets = new Insets(3, 10, 3, 10);  panel2.add(this.translationBox, c);  c.fill = GridBagConstraints.NONE;

        this.resultModel = new Context();
        this.resultTable = new ResultTableView(this, this.resultModel, true, false);
        this.resultTable.setRowSelectionAllowed(true);
        // An exception while clearing the callback goes to handleError, so building the dialog
        // continues.
        try {
            this.resultModel.setCallback((Callback) null);
        } catch (Exception e1) {
            appContext.handleError(e1);
        }

        // Column index 0 gets the word and index 1 its text. This matches the setValueAt calls in
        // showForms and the getValueAt calls in the copy action.
        this.resultModel.tableData.addColumn(appContext.translate("Word"), "WORD1", String.class, new Integer(12), new Integer(15));   // 0
        this.resultModel.tableData.addColumn(appContext.translate("Word"), "WORD2", String.class, new Integer(12), new Integer(50));   // 1

        this.resultModel.fireTableChanged(null);
        this.resultModel.editable = false;

        this.resultTable.setupColumns();
        this.resultTable.setRowHeight(15);

        Color bg = FontColorStyles.getProgramBackground();
        JScrollPane scrollPane1 = new JScrollPane(this.resultTable);
        scrollPane1.setBackground(bg);

        // Centered row with 20 pixel gaps between buttons.
        this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
        this.buttonPanel.add(this.copyButton);
        this.buttonPanel.add(this.okButton);

        // maxw becomes the wider of the two preferred widths. For example, OK at 80 and Copy at 95
        // gives 95.
        int maxw = this.okButton.getPreferredSize().width;
        if (maxw < this.copyButton.getPreferredSize().width)
            maxw = this.copyButton.getPreferredSize().width;

        // The same dimension is set as preferred, minimum and maximum size on okButton, copyButton
        // and readButton, so they share one width and the height of okButton.
        Dimension dim = new Dimension(maxw, this.okButton.getPreferredSize().height);
        this.okButton.setPreferredSize(dim);

        this.okButton.setMaximumSize(dim);
        this.okButton.setMinimumSize(dim);

        this.copyButton.setPreferredSize(dim);

        this.copyButton.setMaximumSize(dim);
        this.copyButton.setMinimumSize(dim);

        this.readButton.setPreferredSize(dim);

        this.readButton.setMaximumSize(dim);
        this.readButton.setMinimumSize(dim);

        JPanel panel = new JPanel(new GridBagLayout());

        //---------------------------------------------------------------------------
        // Add the components
        //---------------------------------------------------------------------------

        AppUtils.resetConstraints(c);

        // The main panel uses rows gridy 0, 1, 5 and 10. Rows with no components get no space, so
        // the gaps only fix the top-to-bottom order.
        c.gridy = 0;  c.gridx = 0;  c.weightx = 1.0; c.weighty = 0.0;  c.insets = new Insets(5, 15, 0, 15);  c.fill = GridBagConstraints.HORIZONTAL;  panel.add(panel1, c);  c.fill = GridBagConstraints.NONE;  c.anchor = GridBagConstraints.WEST;
        c.gridy = 1;  c.gridx = 0;  c.weightx = 1.0; c.weighty = 0.0;  c.insets = new Insets(0, 15, 5, 15);  c.fill = GridBagConstraints.HORIZONTAL;  panel.add(panel2, c);  c.fill = GridBagConstraints.NONE;  c.anchor = GridBagConstraints.WEST;

        // weighty 1.0 with BOTH fill makes the scroll pane take all extra height and width when
        // the dialog is resized.
        c.gridy = 5;  c.gridx = 0;  c.weightx = 1.0; c.weighty = 1.0;  c.insets = new Insets(15, 15, 15, 15);  c.fill = GridBagConstraints.BOTH;        panel.add(scrollPane1, c);  c.fill = GridBagConstraints.NONE;  c.anchor = GridBagConstraints.WEST;

        // REMAINDER makes the button row span the full width. gridwidth is then reset to 1 for any
        // later add.
        c.gridy = 10; c.gridx = 0;  c.weighty = 0.0;  c.anchor = GridBagConstraints.CENTER;  c.insets = new Insets(15, 20, 5, 20);  c.gridwidth = GridBagConstraints.REMAINDER;  c.fill = GridBagConstraints.HORIZONTAL;  panel.add(this.buttonPanel, c);  c.fill = GridBagConstraints.NONE;  c.gridwidth = 1;  c.anchor = GridBagConstraints.WEST;

        box.add(BorderLayout.CENTER, panel);
        // pack runs before setLocationRelativeTo, so the position is worked out from the final
        // size.
        this.pack();

        TranslateDialog self = this;

        AppUtils.styleDialog(this);

        this.setLocationRelativeTo(App.AppState);
        // Pressing Enter triggers OK, which hides the dialog.
        this.getRootPane().setDefaultButton(this.okButton);

        // Each call appends one row to the four parallel lists read by findForms: base form, past
        // form, participle and gloss text. Verbs with two accepted forms get two rows, so a form
        // such as got or trod appears in more than one row, and findForms uses whichever row
        // indexOf reports. The table must be complete before startLookup below begins the first
        // search.
        this.addTranslation("arise", "arose", "arisen", "felkel, keletkezik, felmerül");
        this.addTranslation("awake", "awoke", "awoken", "felébred");
        this.addTranslation("be", "was", "been", "lenni (létige)");
        this.addTranslation("be", "were", "been", "lenni (létige)");
        this.addTranslation("bear", "bore", "borne", "elvisel");
        this.addTranslation("bear", "bore", "born", "születik");
        this.addTranslation("beat", "beat", "beaten", "üt, legyőz, megver");
        this.addTranslation("become", "became", "become", "válik vmivé");
        this.addTranslation("begin", "began", "begun", "elkezd, elkezdődik");
        this.addTranslation("bend", "bent", "bent", "hajlik");
        this.addTranslation("bet", "bet", "bet", "fogad");
        this.addTranslation("bid", "bid", "bid", "ajánlatot tesz, ígér");
        this.addTranslation("bind", "bound", "bound", "köt, beköt, összeköt");
        this.addTranslation("bite", "bit", "bitten", "harap, megcsíp (szúnyog)");
        this.addTranslation("bleed", "bled", "bled", "vérzik");
        this.addTranslation("blow", "blew", "blown", "fúj (szél), kifúj (orrot)");
        this.addTranslation("break", "broke", "broken", "eltör, eltörik");
        this.addTranslation("breed", "bred", "bred", "tenyészt, szül");
        this.addTranslation("bring", "brought", "brought", "hoz");
        this.addTranslation("broadcast", "broadcast", "broadcast", "sugároz, közvetít");
        this.addTranslation("build", "built", "built", "épít");
        this.addTranslation("burn", "burnt", "burnt", "ég, éget");
        this.addTranslation("burn", "burned", "burned", "ég, éget");
        this.addTranslation("burst", "burst", "burst", "felrobban; vmilyen érzés hirtelen kitör vkiből (sírva fakad, elneveti magát)");
        this.addTranslation("buy", "bought", "bought", "megvesz");
        this.addTranslation("cast", "cast", "cast", "dob, hajít");
        this.addTranslation("catch", "caught", "caught", "elkap, elfog");
        this.addTranslation("choose", "chose", "chosen", "választ, kiválaszt");
        this.addTranslation("cling", "clung", "clung", "ragaszkodik");
        this.addTranslation("come", "came", "come", "jön");
        this.addTranslation("cost", "cost", "cost", "kerül vmibe");
        this.addTranslation("creep", "crept", "crept", "mászik, kúszik");
        this.addTranslation("cut", "cut", "cut", "vág");
        this.addTranslation("deal", "dealt", "dealt", "foglalkozik vmivel");
        this.addTranslation("dig", "dug", "dug", "ás");
        this.addTranslation("do", "did", "done", "csinál");
        this.addTranslation("draw", "drew", "drawn", "rajzol, húz");
        this.addTranslation("dream", "dreamt", "dreamt", "álmodik");
        this.addTranslation("dream", "dreamed", "dreamed", "álmodik");
        this.addTranslation("drink", "drank", "drunk", "iszik");
        this.addTranslation("drink", "drunk", "drunk", "iszik");
        this.addTranslation("drive", "drove", "driven", "vezet");
        this.addTranslation("eat", "ate", "eaten", "eszik");
        this.addTranslation("fall", "fell", "fallen", "esik");
        this.addTranslation("feed", "fed", "fed", "etet");
        this.addTranslation("feel", "felt", "felt", "érez");
        this.addTranslation("fight", "fought", "fought", "harcol");
        this.addTranslation("find", "found", "found", "talál");
        this.addTranslation("flee", "fled", "fled", "menekül");
        this.addTranslation("fly", "flew", "flown", "repül");
        this.addTranslation("forbid", "forbade", "forbidden", "megtilt");
        this.addTranslation("forget", "forgot", "forgotten", "elfelejt");
        this.addTranslation("forgive", "forgave", "forgiven", "megbocsát");
        this.addTranslation("freeze", "froze", "frozen", "megfagy, befagyaszt");
        this.addTranslation("get", "got", "got", "kap, megszerez");
        this.addTranslation("get", "got", "gotten", "kap, megszerez");
        this.addTranslation("give", "gave", "given", "ad");
        this.addTranslation("go", "went", "gone", "megy");
        this.addTranslation("grind", "ground", "ground", "őröl, darál");
        this.addTranslation("grow", "grew", "grown", "nő, termel");
        this.addTranslation("hang", "hung", "hung", "akaszt, lóg, felakaszt");
        this.addTranslation("hang", "hanged", "hanged", "akaszt, lóg, felakaszt");
        this.addTranslation("have", "had", "had", "birtokol");
        this.addTranslation("hear", "heard", "heard", "hall");
        this.addTranslation("hide", "hid", "hidden", "elrejt, elbújik");
        this.addTranslation("hit", "hit", "hit", "üt");
        this.addTranslation("hold", "held", "held", "tart, megfog");
        this.addTranslation("hurt", "hurt", "hurt", "megsért");
        this.addTranslation("keep", "kept", "kept", "tart");
        this.addTranslation("kneel", "knelt", "knelt", "letérdel");
        this.addTranslation("kneel", "kneeled", "kneeled", "letérdel");
        this.addTranslation("know", "knew", "known", "tud");
        this.addTranslation("lay", "laid", "laid", "lefektet, terít");
        this.addTranslation("lead", "led", "led", "vezet");
        this.addTranslation("lean", "leant", "leant", "támaszkodik vminek");
        this.addTranslation("lean", "leaned", "leaned", "támaszkodik vminek");
        this.addTranslation("leap", "leapt", "leapt", "szökken, ugrik");
        this.addTranslation("leap", "leaped", "leaped", "szökken, ugrik");
        this.addTranslation("learn", "learnt", "learnt", "megtanul, megtud");
        this.addTranslation("learn", "learned", "learned", "megtanul, megtud");
        this.addTranslation("leave", "left", "left", "elhagy, elmegy");
        this.addTranslation("lend", "lent", "lent", "kölcsönad");
        this.addTranslation("let", "let", "let", "hagy, enged");
        this.addTranslation("lie", "lay", "lain", "fekszik");
        this.addTranslation("light", "lit", "lit", "meggyújt");
        this.addTranslation("light", "lighted", "lighted", "meggyújt");
        this.addTranslation("lose", "lost", "lost", "elveszít");
        this.addTranslation("make", "made", "made", "készít");
        this.addTranslation("mean", "meant", "meant", "jelent vmit, ért vmit vhogyan, szándékozik");
        this.addTranslation("meet", "met", "met", "találkozik");
        this.addTranslation("pay", "paid", "paid", "fizet");
        this.addTranslation("put", "put", "put", "tesz, rak");
        this.addTranslation("quit", "quit", "quit", "otthagy, elmegy");
        this.addTranslation("ride", "rode", "ridden", "lovagol");
        this.addTranslation("ring", "rang", "rung", "csöng");
        this.addTranslation("rise", "rose", "risen", "emelkedik, kel (nap)");
        this.addTranslation("run", "ran", "run", "fut");
        this.addTranslation("saw", "sawed", "sawn", "fűrészel");
        this.addTranslation("say", "said", "said", "mond");
        this.addTranslation("see", "saw", "seen", "lát");
        this.addTranslation("seek", "sought", "sought", "keres, kutat");
        this.addTranslation("sell", "sold", "sold", "elad");
        this.addTranslation("send", "sent", "sent", "elküld");
        this.addTranslation("set", "set", "set", "beállít, helyez");
        this.addTranslation("sew", "sewed", "sewn", "varr");
        this.addTranslation("shake", "shook", "shaken", "ráz");
        this.addTranslation("shed", "shed", "shed", "elhullat");
        this.addTranslation("shine", "shone", "shone", "süt, ragyog");
        this.addTranslation("shoot", "shot", "shot", "lő");
        this.addTranslation("show", "showed", "shown", "mutat, prezentál");
        this.addTranslation("shrink", "shrank", "shrunk", "összemegy, (össze)zsugorodik");
        this.addTranslation("shrink", "shrunk", "shrunken", "összemegy, (össze)zsugorodik");
        this.addTranslation("shut", "shut", "shut", "bezár");
        this.addTranslation("sing", "sang", "sung", "énekel");
        this.addTranslation("sink", "sank", "sunk", "elsüllyed");
        this.addTranslation("sit", "sat", "sat", "leül");
        this.addTranslation("sleep", "slept", "slept", "alszik");
        this.addTranslation("slide", "slid", "slid", "megcsúszik");
        this.addTranslation("smell", "smelt", "smelt", "szagol, érez");
        this.addTranslation("smell", "smelled", "smelled", "szagol, érez");
        this.addTranslation("speak", "spoke", "spoken", "beszél");
        this.addTranslation("spell", "spelt", "spelt", "betűz");
        this.addTranslation("spell", "spelled", "spelled", "betűz");
        this.addTranslation("spill", "spilt", "spilt", "kiönt");
        this.addTranslation("spill", "spilled", "spilled", "kiönt");
        this.addTranslation("spend", "spent", "spent", "költ (pénzt), tölt (időt)");
        this.addTranslation("spit", "spat", "spat", "köp");
        this.addTranslation("split", "split", "split", "feloszt, megoszt");
        this.addTranslation("spread", "spread", "spread", "terjeszt, terjed");
        this.addTranslation("spring", "sprang", "sprung", "ugrik, szökken");
        this.addTranslation("spoil", "spoilt", "spoilt", "elront, elkényeztet");
        this.addTranslation("spoil", "spoiled", "spoiled", "elront, elkényeztet");
        this.addTranslation("stand", "stood", "stood", "áll");
        this.addTranslation("steal", "stole", "stolen", "lop");
        this.addTranslation("stick", "stuck", "stuck", "ragaszt");
        this.addTranslation("sting", "stung", "stung", "szúr, csíp");
        this.addTranslation("stink", "stank", "stunk", "bűzlik");
        this.addTranslation("stride", "strode", "stridden", "menetel, lépked");
        this.addTranslation("strike", "struck", "struck", "támad, üt");
        this.addTranslation("strive", "strove", "striven", "igyekszik");
        this.addTranslation("swear", "swore", "sworn", "megesküszik");
        this.addTranslation("swear", "sware", "sworn", "megesküszik");
        this.addTranslation("sweep", "swept", "swept", "söpör");
        this.addTranslation("swell", "swelled", "swollen", "megdagad");
        this.addTranslation("swim", "swam", "swum", "úszik");
        this.addTranslation("take", "took", "taken", "visz, rak, tesz");
        this.addTranslation("teach", "taught", "taught", "tanít");
        this.addTranslation("tear", "tore", "torn", "elszakít");
        this.addTranslation("tell", "told", "told", "megmond, elmesél");
        this.addTranslation("think", "thought", "thought", "gondol");
        this.addTranslation("throw", "threw", "thrown", "dob");
        this.addTranslation("tread", "trod", "trod", "tapos");
        this.addTranslation("tread", "trod", "trodden", "tapos");
        this.addTranslation("understand", "understood", "understood", "megért");
        this.addTranslation("undertake", "undertook", "undertaken", "vállal, belefog vmibe");
        this.addTranslation("wake", "woke", "woken", "ébred, ébreszt");
        this.addTranslation("wear", "wore", "worn", "visel");
        this.addTranslation("weave", "wove", "woven", "sző");
        this.addTranslation("weave", "weaved", "weaved", "sző");
        this.addTranslation("weep", "wept", "wept", "sír");
        this.addTranslation("wet", "wet", "wet", "benedvesít");
        this.addTranslation("win", "won", "won", "győz, nyer");
        this.addTranslation("wind", "wound", "wound", "csavar, felhúz");
        this.addTranslation("wring", "wrung", "wrung", "kicsavar");
        this.addTranslation("write", "wrote", "written", "ír");

        //---------------------------------------------------------------------------
        // Start first lookup
        //---------------------------------------------------------------------------

        this.startLookup(input, prep1, prep2);

        // An empty translationBox after refreshTranslations means no dictionary matched the
        // selected source language, so the user is asked about downloading modules.
        if (this.translationBox.getModel().getSize() == 0) {
            if (AppUtils.instance.showConfirmDialog("", AppUtils.instance.translate("Would you like to download modules for translation?"), App.AppState) == JOptionPane.OK_OPTION) {
                // The dialog is hidden first, then a HideDialogTask for this dialog is queued on
                // the event thread.
                this.setVisible(false);
                SwingUtilities.invokeLater(new HideDialogTask(this));
            }
        }
    }

    /**
     * Rebuilds translationBox for the source language in languageBox and selects an entry. The
     * order of preference is the saved setting for that language, then the largest dictionary
     * matching the system language, then the largest matching the default language, then the first
     * entry.
     */
    private void refreshTranslations() {

        // With nothing selected, the source language falls back to en.
        String lang = (String) this.languageBox.getSelectedItem();
        if (lang == null)
            lang = "en";

        // Cleared first so entries for a previously selected source language do not remain.
        this.translationBox.removeAllItems();

        //---------------------------------------------------------------------------
        // Build the list
        //---------------------------------------------------------------------------

        ObjectList langList;
        langList = new ObjectList();
        // Same parallel indexing of dictNames and dictionaries as in the constructor.
        for(int i=0; i<App.AppContext.dictNames.size(); i++) {

            ModuleInfo w;
            w = (ModuleInfo) App.AppContext.dictionaries.get(i);

            if (w == null)
                continue;

            String other;
            // Only dictionaries whose WORDLANGUAGE property equals the selected source language
            // are listed. Dictionaries without the property are skipped.
            other = (String) w.getProperty("WORDLANGUAGE");

            if (other == null)
                continue;

            if (!other.equals(lang))
                continue;

            String text = w.getLanguage();

            // Label form is the dictionary's language, two spaces, then its name from dictNames in
            // parentheses. For example, language de with name X gives "de  (X)".
            text += "  (" + (String) App.AppContext.dictNames.get(i) + ")";

            ListItem item;
            item = new ListItem(w, text);
            item.selected = true;
            langList.add(item);
        }

        // The entries are sorted before they enter the box, so the box order follows
        // AppUtils.sortList and not the order of the dictionaries.
        AppUtils.sortList(langList);

        for(int i=0; i<langList.size(); i++) {
            ListItem item;
            ModuleInfo itemWord;
            String text;

            item = (ListItem) langList.get(i);

            itemWord = (ModuleInfo) item.entry;

            text = item.text;

            this.translationBox.addItem(itemWord, text);
        }

        String defaultlanguage = App.AppContext.getDefaultLanguage();
        String syslanguage = App.getSystemLanguage();
        String key = null;
        ModuleInfo w1 = null;
        int ind = -1;
        ModuleInfo defaultword = null;
        ModuleInfo word2 = null;

        // The key is written by actionPerformed when the user picks a dictionary. It only wins if
        // getDictionary resolves it and that dictionary is currently in the box; otherwise the
        // other rules apply.
        key = App.AppContext.settings.getSetting("TRANSLATE_" + lang);
        if (key != null) {
            w1 = App.AppContext.getDictionary(key);
            if (w1 != null) {
                ind = this.translationBox.indexOfEntry(w1);
                if (ind != -1) {
                    this.translationBox.setSelectedIndex(ind);
                    return;
                }
            }
        }

        ModuleInfo w;
        String other;
        int i;

        for(i=0; i<App.AppContext.dictionaries.size(); i++) {

            w = (ModuleInfo) App.AppContext.dictionaries.get(i);

            if (w == null)
                continue;

            other = (String) w.getProperty("WORDLANGUAGE");

            if (other == null)
                continue;

            if (!other.equals(lang))
                continue;

            // Among dictionaries for this source language, the largest one by row count is kept.
            // For example, 500 and 800 rows gives 800. Because the comparison is strictly greater,
            // the earlier dictionary wins on equal counts.
            if (w.getLanguage().equals(defaultlanguage)) {

                if (defaultword == null)
                    defaultword = w;
                else
                    if (w.source.rowCount() > defaultword.source.rowCount())
                        defaultword = w;
            }

            if (w.getLanguage().equals(syslanguage)) {

                if (word2 == null)
                    word2 = w;
                else
                    if (w.source.rowCount() > word2.source.rowCount())
                        word2 = w;

            }
        }

        // A match with the system language is preferred over a match with the application's
        // default language.
        if (word2 != null) {
            this.translationBox.setSelectedItem(word2);
            return;
        }

        if (defaultword != null) {
            this.translationBox.setSelectedItem(defaultword);
            return;
        }

        // If the box is empty, nothing is selected. The constructor checks for this when it offers
        // the module download.
        if (this.translationBox.getModel().getSize() > 0)
            this.translationBox.setSelectedIndex(0);
    }

    /**
     * Each call creates and starts a new SearchThread3 and replaces lookupThread. A thread already
     * running is not stopped here, so the lookup button does any cancelling before calling this.
     */
    private void startLookup(String w, String prep, String prep2) {

        this.lookupThread = new SearchThread3(this, w, prep, prep2);
        this.lookupThread.start();
    }

    /**
     * Builds the result lists for w against the dictionary selected in translationBox. The
     * candidates are w itself, the infinitive with "to ", the base form from the irregular verb
     * table, stems with known suffixes or trailing letters removed, those stems with prep, prep2
     * or both appended, and words with a known prefix removed. Each word added to candidates
     * matched a headword exactly. The lists foundWords, foundText and candidates are passed to an
     * ApplyGroupingTask on the event thread.
     */
    public final void findForms(String w, String prep, String prep2) {


        ObjectList foundWords = new ObjectList();
        ObjectList foundText = new ObjectList();

        String lang;
        ObjectList suffixes;
        ObjectList prefixes;
        ObjectList candidates;
        ObjectList toIndexes;
        ObjectList partsOfTo;
        boolean f;
        boolean f2;
        String candidate;
        String suffix;
        String prefix;
        String w2;
        String w3;
        String w5;
        String text;
        String text2;
        int index;
        int i;
        int i2;
        int i3;
        int cnt;

        // With no source language selected, en is assumed.
        lang = (String) this.languageBox.getSelectedItem();

        if (lang == null)
            lang = "en";

        // Suffixes are only defined for en. Every matching suffix is tried in turn, not only the
        // first or longest. For example, hopeless is stripped both to hope (less) and to hopeles
        // (s).
        suffixes = new ObjectList();

        if ("en".equals(lang)) {
            suffixes.add("less");
            suffixes.add("ness");

            suffixes.add("es");
            suffixes.add("ers");

            suffixes.add("s");

            suffixes.add("ing");

            suffixes.add("ed");
            suffixes.add("d");

            suffixes.add("fully");
            suffixes.add("ful");

            suffixes.add("ly");
            suffixes.add("y");

            suffixes.add("est");
            suffixes.add("er");

            suffixes.add("al");

            suffixes.add("ance");

            suffixes.add("able");

            suffixes.add("tion");
        }

        // Prefixes are defined for en and hu. For any other language the list stays empty and the
        // prefix loop below does nothing.
        prefixes = new ObjectList();

        if ("en".equals(lang)) {

            prefixes.add("dis");

            prefixes.add("a");

            prefixes.add("de");

            prefixes.add("be");

            prefixes.add("un");

            prefixes.add("pre");
            prefixes.add("pro");

            prefixes.add("pos");

            prefixes.add("re");

            prefixes.add("en");
            prefixes.add("in");

            prefixes.add("out");

            prefixes.add("over");
        }
        else
            if ("hu".equals(lang)) {

            prefixes.add("fel");
            prefixes.add("föl");

            prefixes.add("le");

            prefixes.add("meg");

            prefixes.add("ki");

            prefixes.add("be");
            prefixes.add("bé");

            prefixes.add("át");

            prefixes.add("össze");

            prefixes.add("vissza");

            prefixes.add("el");

            prefixes.add("rá");

            prefixes.add("ide");
            prefixes.add("oda");
            prefixes.add("szét");

            prefixes.add("elé");
            prefixes.add("felé");
            prefixes.add("felől");
            prefixes.add("belé");
            prefixes.add("ellene");
            prefixes.add("felül");
            prefixes.add("alul");
            prefixes.add("körül");
            prefixes.add("mellől");
            prefixes.add("rajta");
            prefixes.add("együtt");
            prefixes.add("alá");
            prefixes.add("alól");
            prefixes.add("fölé");
            prefixes.add("által");
            prefixes.add("elöl");
            prefixes.add("elől");
            prefixes.add("félre");
            prefixes.add("hozzá");
            prefixes.add("tova");
        }

        // Collects every spelling that matched a headword exactly. It is later extended with
        // prepositions, stripped of prefixes, and passed on with the results.
        candidates = new ObjectList();
        candidates.add(w);

        ModuleInfo d;
        // With no dictionary selected, the whole search is skipped and empty lists are posted.
        d = (ModuleInfo) this.translationBox.getSelectedItem();
        if (d != null) {

            // The first call takes only the first matching row. The second scans on when f is
            // true. For a word shorter than three letters f stays false, so both calls take just
            // one row, which keeps very short inputs from pulling in long runs of headwords that
            // only begin with them.
            this.collectForms(d, w, foundWords, foundText, false);

            f = true;
            if (w.length() < 3)
                f = false;

            this.collectForms(d, w, foundWords, foundText, f);

            if ("en".equals(lang)) {
                // For en, the infinitive form is collected directly, without first checking for an
                // exact match.
                this.collectForms(d, "to " + w, foundWords, foundText, f);
                candidates.add("to " + w);
            }

            if ("en".equals(lang)) {
                w2 = w;
                text = "";

                // A leading "to " is removed so the verb table can be searched by the bare verb.
                if (w2.startsWith("to "))
                    w2 = w2.substring(3);

                // The lookup tries base forms, then past forms, then participles, and text always
                // receives the base form. For example, went is found among past forms in the go
                // row, so text becomes go.
                index = baseForms.indexOf(w2);
                if (index != -1)
                    text = baseForms.get(index) + "";
                else {
                    index = pastForms.indexOf(w2);
                    if (index != -1)
                        text = baseForms.get(index) + "";
                    else {
                        index = participleForms.indexOf(w2);
                        if (index != -1)
                            text = baseForms.get(index) + "";
                    }
                }

                if (index != -1) {

                    // Only for a dictionary whose language is hu is the built-in row added, such
                    // as "go, went, gone" with its gloss. That row also becomes a candidate.
                    if ("hu".equals(d.getLanguage())) {
                        w3 = baseForms.get(index) + ", " + pastForms.get(index) + ", " + participleForms.get(index);
                        text2 = glosses.get(index) + "";
                        foundWords.add(w3);
                        foundText.add(text2);
                        candidates.add(w3);
                    }

                    toIndexes = new ObjectList();
                    partsOfTo = new ObjectList();

                    // The base form found in the verb table is probed. Only on an exact headword
                    // match are its rows merged and the form added to candidates.
                    f2 = collectForms(d, text, toIndexes, partsOfTo, false);

                    if (f2) {
                        candidates.add(text);

                        addForms(toIndexes, partsOfTo, foundWords, foundText);
                    }

                    if ("en".equals(lang)) {
                        this.collectForms(d, "to " + text, foundWords, foundText, f);
                        candidates.add("to " + text);
                    }
                }
            }

            // Stems are formed by removing each suffix that w ends with, compared without regard
            // to case.
            i = 0;
            while (i < suffixes.size()) {

                // For the word Jesus (any case) under en, the whole suffix loop is left, so es and
                // s are not stripped from it.
                if ("en".equals(lang) && "JESUS".equalsIgnoreCase(w))
                    break;

                suffix = (String) suffixes.get(i);

                if (w.toUpperCase().endsWith(suffix.toUpperCase())) {

                    // The stem is w without the suffix. For example, walked with ed gives walk,
                    // and with d gives walke.
                    w2 = w.substring( 0, w.length() - suffix.length());

                    // Stems of two letters or fewer are ignored. For example, cats minus s gives
                    // cat and is kept, while is minus s gives i and is dropped.
                    if (w2.length() > 2) {

                        f = true;
                        if (w2.length() < 3)
                            f = false;

                        toIndexes = new ObjectList();
                        partsOfTo = new ObjectList();

                        // This probe pattern repeats below. A call with full false reports whether
                        // an exact headword exists. Only then does a second call with f scan
                        // further rows into the same lists, after which addForms appends the pairs
                        // not yet in foundWords.
                        f2 = collectForms(d, w2, toIndexes, partsOfTo, false);

                        if (f2) {
                            collectForms(d, w2, toIndexes, partsOfTo, f);
                            candidates.add(w2);

                            addForms(toIndexes, partsOfTo, foundWords, foundText);
                        }

                        if ("en".equals(lang)) {
                            toIndexes = new ObjectList();
                            partsOfTo = new ObjectList();

                            f2 = collectForms(d, "to " + w2, toIndexes, partsOfTo, false);

                            if (f2) {
                                collectForms(d, "to " + w2, toIndexes, partsOfTo, f);
                                candidates.add("to " + w2);
                                addForms(toIndexes, partsOfTo, foundWords, foundText);
                            }

                            toIndexes = new ObjectList();
                            partsOfTo = new ObjectList();

                            // Restores a dropped final e. For example, hoped minus ed gives hop,
                            // which becomes hope.
                            f2 = collectForms(d, w2 + "e", toIndexes, partsOfTo, false);

                            if (f2) {
                                collectForms(d, w2 + "e", toIndexes, partsOfTo, f);
                                candidates.add(w2 + "e");
                                addForms(toIndexes, partsOfTo, foundWords, foundText);
                            }

                            toIndexes = new ObjectList();
                            partsOfTo = new ObjectList();

                            f2 = collectForms(d, "to " + w2 + "e", toIndexes, partsOfTo, false);

                            if (f2) {
                                collectForms(d, "to " + w2 + "e", toIndexes, partsOfTo, f);
                                candidates.add("to " + w2 + "e");
                                addForms(toIndexes, partsOfTo, foundWords, foundText);
                            }

                            // i -> y:
                            // family, families
                            w2 = w.substring( 0, w.length() - suffix.length());
                            if (w2.endsWith("i")) {

                                // For example, studies minus es gives studi, which becomes study.
                                w5 = w2.substring( 0, w2.length() - 1) + "y";

                                toIndexes = new ObjectList();
                                partsOfTo = new ObjectList();

                                f2 = collectForms(d, w5, toIndexes, partsOfTo, false);

                                if (f2) {
                                    collectForms(d, w5, toIndexes, partsOfTo, f);
                                    candidates.add(w5);

                                    addForms(toIndexes, partsOfTo, foundWords, foundText);
                                }

                                toIndexes = new ObjectList();
                                partsOfTo = new ObjectList();

                                f2 = collectForms(d, "to " + w5, toIndexes, partsOfTo, false);

                                if (f2) {
                                    collectForms(d, "to " + w5, toIndexes, partsOfTo, f);
                                    candidates.add("to " + w5);
                                    addForms(toIndexes, partsOfTo, foundWords, foundText);
                                }
                            }

                            // doubled last letter:
                            // hopping, hop
                            w2 = w.substring( 0, w.length() - suffix.length());
                            // The stem is rebuilt because w2 was not changed, but the length test
                            // is repeated so charAt(length - 2) stays in range. For example,
                            // hopping minus ing gives hopp, which becomes hop and then also hope.
                            if (w2.length() > 2)
                                if (w2.charAt(w2.length() - 2) == w2.charAt(w2.length() - 1)) {

                                    w5 = w2.substring( 0, w2.length() - 1);

                                    toIndexes = new ObjectList();
                                    partsOfTo = new ObjectList();

                                    f2 = collectForms(d, w5, toIndexes, partsOfTo, false);

                                    if (f2) {
                                        collectForms(d, w5, toIndexes, partsOfTo, f);
                                        candidates.add(w5);

                                        addForms(toIndexes, partsOfTo, foundWords, foundText);
                                    }

                                    toIndexes = new ObjectList();
                                    partsOfTo = new ObjectList();

                                    f2 = collectForms(d, "to " + w5, toIndexes, partsOfTo, false);

                                    if (f2) {
                                        collectForms(d, "to " + w5, toIndexes, partsOfTo, f);
                                        candidates.add("to " + w5);
                                        addForms(toIndexes, partsOfTo, foundWords, foundText);
                                    }

                                    toIndexes = new ObjectList();
                                    partsOfTo = new ObjectList();

                                    f2 = collectForms(d, w5 + "e", toIndexes, partsOfTo, false);

                                    if (f2) {
                                        collectForms(d, w5 + "e", toIndexes, partsOfTo, f);
                                        candidates.add(w5 + "e");
                                        addForms(toIndexes, partsOfTo, foundWords, foundText);
                                    }

                                    toIndexes = new ObjectList();
                                    partsOfTo = new ObjectList();

                                    f2 = collectForms(d, "to " + w5 + "e", toIndexes, partsOfTo, false);

                                    if (f2) {
                                        collectForms(d, "to " + w5 + "e", toIndexes, partsOfTo, f);
                                        candidates.add("to " + w5 + "e");
                                        addForms(toIndexes, partsOfTo, foundWords, foundText);
                                    }
                                }
                        }
                    }
                }
                i++;
            }

            // Since suffixes are only filled for en, this branch runs for every other language,
            // removing one to seven trailing letters instead of known suffixes.
            if (suffixes.size() == 0)
                if (!"en".equals(lang)) {

                i2 = 1;
                // Trimming stops once the rest would be two letters or shorter, and from five
                // trimmed letters on, the rest must be longer than four. For example, a 9-letter
                // word is trimmed by 1 to 4 letters, and a 12-letter word by 1 to 7.
                while (i2 <= 7)
                    if (w.length() - i2 > 2 && (i2 < 5 || w.length() - i2 > 4)) {

                        w2 = w.substring( 0, w.length() - i2);

                        f = true;
                        if (w2.length() < 3)
                            f = false;

                        toIndexes = new ObjectList();
                        partsOfTo = new ObjectList();

                        f2 = collectForms(d, w2, toIndexes, partsOfTo, false);

                        if (f2) {
                            collectForms(d, w2, toIndexes, partsOfTo, f);
                            candidates.add(w2);

                            addForms(toIndexes, partsOfTo, foundWords, foundText);
                        }
                        i2++;
                    }
                    else
                        break;
            }

            // The size is taken before the loop, so phrase candidates appended here are not
            // extended with prepositions a second time.
            cnt = candidates.size();
            i = 0;
            while (i < cnt) {
                toIndexes = new ObjectList();
                partsOfTo = new ObjectList();

                // For example, candidate look with prep up and prep2 to probes "look up", then
                // "look to", then "look up to".
                w3 = candidates.get(i) + " " + prep;

                f2 = collectForms(d, w3, toIndexes, partsOfTo, false);

                if (f2) {
                    collectForms(d, w3, toIndexes, partsOfTo, f);
                    candidates.add(w3);

                    // Phrase matches are merged with add false, which puts them ahead of the
                    // single-word results already in foundWords.
                    mergeForms(toIndexes, partsOfTo, foundWords, foundText, false);
                }

                toIndexes = new ObjectList();
                partsOfTo = new ObjectList();

                w3 = candidates.get(i) + " " + prep2;

                f2 = collectForms(d, w3, toIndexes, partsOfTo, false);

                if (f2) {
                    collectForms(d, w3, toIndexes, partsOfTo, f);
                    candidates.add(w3);

                    mergeForms(toIndexes, partsOfTo, foundWords, foundText, false);
                }

                toIndexes = new ObjectList();
                partsOfTo = new ObjectList();

                w3 = candidates.get(i) + " " + prep + " " + prep2;

                f2 = collectForms(d, w3, toIndexes, partsOfTo, false);

                if (f2) {
                    collectForms(d, w3, toIndexes, partsOfTo, f);
                    candidates.add(w3);

                    mergeForms(toIndexes, partsOfTo, foundWords, foundText, false);
                }

                i++;
            }

            // candidates.size() is read on every pass, so stems added inside this loop are also
            // visited and stripped in turn.
            i = 0;
            while (i < candidates.size()) {

                candidate = (String) candidates.get(i);

                i2 = 0;
                while (i2 < prefixes.size()) {

                    // For Jesus under en, no prefix is stripped.
                    if ("en".equals(lang) && "Jesus".equalsIgnoreCase(candidate))
                        break;

                    prefix = (String) prefixes.get(i2);

                    // For example, unhappy with un gives happy, and rewrite with re gives write.
                    // Every matching prefix is tried, not just the longest.
                    if (candidate.toUpperCase().startsWith(prefix.toUpperCase())) {

                        w2 = candidate.substring( prefix.length(), candidate.length());

                        // As with suffixes, the rest must be longer than two letters.
                        if (w2.length() > 2) {

                            f = true;
                            if (w2.length() < 3)
                                f = false;

                            toIndexes = new ObjectList();
                            partsOfTo = new ObjectList();

                            f2 = collectForms(d, w2, toIndexes, partsOfTo, false);

                            if (f2) {
                                collectForms(d, w2, toIndexes, partsOfTo, f);

                                // Prefix-stripped hits go into the results but, on this path, are
                                // not added to candidates.
                                addForms(toIndexes, partsOfTo, foundWords, foundText);
                            }

                            if ("en".equals(lang)) {
                                toIndexes = new ObjectList();
                                partsOfTo = new ObjectList();

                                f2 = collectForms(d, "to " + w2, toIndexes, partsOfTo, false);

                                if (f2) {
                                    collectForms(d, "to " + w2, toIndexes, partsOfTo, f);

                                    addForms(toIndexes, partsOfTo, foundWords, foundText);
                                }

                                toIndexes = new ObjectList();
                                partsOfTo = new ObjectList();

                                f2 = collectForms(d, w2 + "e", toIndexes, partsOfTo, false);

                                if (f2) {
                                    collectForms(d, w2 + "e", toIndexes, partsOfTo, f);

                                    addForms(toIndexes, partsOfTo, foundWords, foundText);
                                }

                                toIndexes = new ObjectList();
                                partsOfTo = new ObjectList();

                                f2 = collectForms(d, "to " + w2 + "e", toIndexes, partsOfTo, false);

                                if (f2) {
                                    collectForms(d, "to " + w2 + "e", toIndexes, partsOfTo, f);

                                    addForms(toIndexes, partsOfTo, foundWords, foundText);
                                }

                                // w2 is rebuilt from the candidate because the infinitive and e
                                // variants above did not change it.
                                w2 = candidate.substring( prefix.length(), candidate.length());
                                if (w2.endsWith("i")) {

                                    w5 = w2.substring( 0, w2.length() - 1) + "y";

                                    toIndexes = new ObjectList();
                                    partsOfTo = new ObjectList();

                                    f2 = collectForms(d, w5, toIndexes, partsOfTo, false);

                                    if (f2) {
                                        collectForms(d, w5, toIndexes, partsOfTo, f);

                                        addForms(toIndexes, partsOfTo, foundWords, foundText);
                                    }

                                    toIndexes = new ObjectList();
                                    partsOfTo = new ObjectList();

                                    f2 = collectForms(d, "to " + w5, toIndexes, partsOfTo, false);

                                    if (f2) {
                                        collectForms(d, "to " + w5, toIndexes, partsOfTo, f);

                                        addForms(toIndexes, partsOfTo, foundWords, foundText);
                                    }
                                }

                                // The doubled-letter case here shortens w2 itself, unlike the
                                // suffix loop, which uses w5.
                                w2 = candidate.substring( prefix.length(), candidate.length());
                                if (w2.length() > 2)
                                    if (w2.charAt(w2.length() - 2) == w2.charAt(w2.length() - 1)) {

                                        w2 = w2.substring( 0, w2.length() - 1);

                                        toIndexes = new ObjectList();
                                        partsOfTo = new ObjectList();

                                        f2 = collectForms(d, w2, toIndexes, partsOfTo, false);

                                        if (f2) {
                                            collectForms(d, w2, toIndexes, partsOfTo, f);

                                            addForms(toIndexes, partsOfTo, foundWords, foundText);
                                        }

                                        toIndexes = new ObjectList();
                                        partsOfTo = new ObjectList();

                                        f2 = collectForms(d, "to " + w2, toIndexes, partsOfTo, false);

                                        if (f2) {
                                            collectForms(d, "to " + w2, toIndexes, partsOfTo, f);

                                            addForms(toIndexes, partsOfTo, foundWords, foundText);
                                        }

                                        toIndexes = new ObjectList();
                                        partsOfTo = new ObjectList();

                                        f2 = collectForms(d, w2 + "e", toIndexes, partsOfTo, false);

                                        if (f2) {
                                            collectForms(d, w2 + "e", toIndexes, partsOfTo, f);

                                            addForms(toIndexes, partsOfTo, foundWords, foundText);
                                        }

                                        toIndexes = new ObjectList();
                                        partsOfTo = new ObjectList();

                                        f2 = collectForms(d, "to " + w2 + "e", toIndexes, partsOfTo, false);

                                        if (f2) {
                                            collectForms(d, "to " + w2 + "e", toIndexes, partsOfTo, f);

                                            addForms(toIndexes, partsOfTo, foundWords, foundText);
                                        }
                                    }
                            }

                            // For non-en languages, the prefix-free rest is further trimmed by one
                            // to four letters while more than two remain. Exact hits are added to
                            // candidates, so the outer loop visits them too.
                            if (!"en".equals(lang)) {
                                i3 = 1;

                                while (i3 <= 4)
                                    if (w2.length() - i3 > 2 && (i3 < 5 || w2.length() - i3 > 4)) {

                                        w3 = w2.substring( 0, w2.length() - i3);

                                        f = true;
                                        if (w3.length() < 3)
                                            f = false;

                                        toIndexes = new ObjectList();
                                        partsOfTo = new ObjectList();

                                        f2 = collectForms(d, w3, toIndexes, partsOfTo, false);

                                        if (f2) {
                                            collectForms(d, w3, toIndexes, partsOfTo, f);
                                            candidates.add(w3);

                                            addForms(toIndexes, partsOfTo, foundWords, foundText);
                                        }
                                        i3++;
                                    }
                                    else
                                        break;
                            }
                        }
                    }
                    i2++;
                }
                i++;
            }

            // Fallback when nothing matched. Candidates are cleared and w is shown with "?" as its
            // text, so foundWords.size() above one means a nearby entry was found.
            w2 = w;
            if (foundWords.size() == 0) {

                candidates.clear();

                foundWords.add(w);
                foundText.add("?");

                i3 = 1;
                while (i3 <= 4)
                    if (w2.length() - i3 > 2 && (!"en".equals(lang) || !"Jesus".equalsIgnoreCase(w2))) {

                        // Removes i3 letters from the end. Because w2 equals w here, the length
                        // test and the substring use the same word. For example, a 7-letter word
                        // is tried with 6, 5, 4 and 3 letters kept.
                        w3 = w2.substring( 0, w.length() - i3);

                        f = true;
                        if (w3.length() < 3)
                            f = false;

                        toIndexes = new ObjectList();
                        partsOfTo = new ObjectList();

                        // No exact-match probe here. Any headwords related to the trimmed word by
                        // a shared beginning are taken as the nearest entries.
                        f2 = collectForms(d, w3, toIndexes, partsOfTo, f);

                        addForms(toIndexes, partsOfTo, foundWords, foundText);

                        // Stops at the first trim length that produced results, so the closest
                        // stem wins.
                        if (foundWords.size() > 1)
                            break;

                        i3++;

                    }
                    else
                        break;
            }
        }
        //---------------------------------------------------------------------------

        SwingUtilities.invokeLater(new ApplyGroupingTask(this, foundWords, foundText, candidates));
    }

    /**
     * Four lists indexed in parallel: the same index gives the base form, past form, participle
     * and gloss of one verb row. Field initializers run before the constructor body, so the lists
     * exist when the constructor fills them.
     */
    private ObjectList baseForms = new ObjectList();
    private ObjectList pastForms = new ObjectList();
    private ObjectList participleForms = new ObjectList();
    private ObjectList glosses = new ObjectList();

    /**
     * Appends to all four lists together, which keeps their indexes aligned.
     */
    private void addTranslation(String x, String y, String z, String text) {

        this.baseForms.add(x);
        this.pastForms.add(y);
        this.participleForms.add(z);
        this.glosses.add(text);
    }

    /**
     * Rebuilds the table from the parallel lists words and texts. A row is shown in bold when its
     * word equals, ignoring case, any entry of pasts.
     */
    public final void showForms(ObjectList words, ObjectList texts, ObjectList pasts) {

        int i;
        int i2;
        int i3;
        int row;
        String w2;
        String text;
        boolean old;
        boolean show;
        String old2;

        this.resultModel.tableData.clear();
        // first pass shows the candidate forms (bold), second pass the rest
        i2 = 1;
        while (i2 <= 2) {
            i = 0;
            while (i < words.size()) {
                w2 = (String) words.get(i);
                text = (String) texts.get(i);

                old = false;
                // The bold test is a linear, case-insensitive scan of pasts. It is repeated in
                // both passes.
                for(i3=0; i3<pasts.size(); i3++) {
                    old2 = (String) pasts.get(i3);
                    if (old2.equalsIgnoreCase(w2)) {
                        old = true;
                        break;
                    }
                }

                show = false;
                if (i2 == 1) {
                    if (old)
                        show = true;
                }
                else
                    if (!old)
                        show = true;

                if (show) {
                    row = this.resultModel.tableData.addRow();

                    String value;
                    value = null;
                    // For example, words [went, go] with pasts [go] produce row 0 as
                    // "<html><b>go</b></html>" and row 1 as "<html>went</html>". The copy action
                    // later strips this markup with plainText.
                    if (old)
                        value = "<html><b>" + w2 + "</b></html>";
                    else
                        value = "<html>" + w2 + "</html>";

                    this.resultModel.tableData.setValueAt(value, row, 0);

                    value = null;
                    if (old)
                        value = "<html><b>" + text + "</b></html>";
                    else
                        value = "<html>" + text + "</html>";

                    this.resultModel.tableData.setValueAt(value, row, 1);
                }
                i++;
            }
            i2++;
        }
        // One change notice is sent after all rows are written.
        this.resultModel.fireTableDataChanged();
    }

    /**
     * Appends the new pairs to the end of the target lists.
     */
    private void addForms(ObjectList oldWords, ObjectList oldText, ObjectList newWords, ObjectList newText) {

        mergeForms(oldWords, oldText, newWords, newText, true);
    }

    /**
     * Copies each pair from oldWords and oldText into newWords and newText unless that word is
     * already present with an equal text. With add false, each pair is inserted at index 0, which
     * reverses their order. For example, old [a, b] into new [x] gives [b, a, x].
     */
    private static void mergeForms(ObjectList oldWords, ObjectList oldText, ObjectList newWords, ObjectList newText, boolean add) {

        int i;
        String w;
        String text;

        i = 0;
        while (i < oldWords.size()) {

            w = (String) oldWords.get(i);
            text = (String) oldText.get(i);

            boolean f = true;

            // Only the position indexOf reports for the word is checked, so the duplicate test
            // compares the text stored there.
            int index1 = newWords.indexOf(w);

            if (index1 != -1) {
                if (text.equals(newText.get(index1)))
                    f = false;
            }

            if (f) {
                if (add) {
                    newWords.add(w);
                    newText.add(text);
                }
                else {
                    // put in front of the list
                    newWords.insert(w, 0);
                    newText.insert(text, 0);
                }
            }
            i++;
        }
    }

    /**
     * Scans the dictionary rows from the start index AppUtils.findMatchStart gives for w. It adds
     * each related headword with its cleaned text to foundWords and foundText, skipping pairs
     * already present. The return value is true only when a headword equals w, ignoring case. With
     * full false, only the first related row is looked at. With full true, scanning stops after 20
     * added rows or at the first unrelated row.
     */
    private static boolean collectForms(ModuleInfo d, String w, ObjectList foundWords, ObjectList foundText, boolean full) {

        boolean found;
        String language;
        int last;
        Settings wo;
        int first = -1;
        int cnt = 0;
        int i;
        int index;
        boolean f;
        String word;
        String text;
        String text2;

        if (d == null)
            return false;

        language = (String) d.getProperty("WORDLANGUAGE");

        found = false;
        // Rows 0 to last form the search range, so an empty source gives last = -1.
        last = d.source.rowCount() - 1;
        wo = d.getSettings();
        first = AppUtils.findMatchStart(d.source, d.wordScript, w, false, full, wo, 0, last);

        // A start index of -1, or one past the last row, ends the search with found false.
        if (first != -1)
            if (first <= d.source.rowCount() - 1) {
                i = first;

                while (i <= last) {

                    word = d.source.getString(i, d.wordScript);

                    // A row counts as related when either word begins with the other, ignoring
                    // case. For example, for w walk, row walker is taken, row wal is taken, and
                    // row wall stops the scan.
                    if (word.toUpperCase().startsWith(w.toUpperCase()) || w.toUpperCase().startsWith(word.toUpperCase())) {

                        if (word.equalsIgnoreCase(w))
                            found = true;
                        else
                            if (!"en".equals(language))
                                "hu".equals(language);

                        text = d.getTextAt(i, -1);
                        if (text == null)
                            text = "";

                        // All three spellings of the HTML line break become newlines before the
                        // text is trimmed.
                        text = AppUtils.replaceText(text, "<br>", "\n");
                        text = AppUtils.replaceText(text, "<br/>", "\n");
                        text = AppUtils.replaceText(text, "<br />", "\n");

                        text2 = text.trim();
                        // A leading 1. or "1 " marker is removed when the text contains no digit 2
                        // or 3 anywhere. For example, "1. go" becomes "go", while "1. go 2. run"
                        // is left unchanged.
                        if (text2.startsWith("1.")) {
                            if (text2.indexOf("2") == -1)
                                if (text2.indexOf("3") == -1) {
                                text2 = text2.substring( 2);
                                text2 = text2.trim();
                            }
                        }

                        if (text2.startsWith("1 ")) {
                            if (text2.indexOf("2") == -1)
                                if (text2.indexOf("3") == -1) {
                                text2 = text2.substring( 2);
                                text2 = text2.trim();
                            }
                        }

                        // An all-uppercase headword is shown capitalised. For example, JESUS
                        // becomes Jesus, while a one-letter word such as A becomes a.
                        if (word.equals(word.toUpperCase())) {
                            word = word.toLowerCase();
                            if (word.length() >= 2)
                                word = word.substring( 0, 1).toUpperCase() + word.substring( 1);
                        }

                        f = true;
                        // A pair already present is not added and does not count toward the 20-row
                        // limit.
                        index = foundWords.indexOf(word);
                        if (index != -1)
                            if (text2.equals(foundText.get(index)))
                                f = false;

                        if (f) {
                            foundWords.add(word);
                            foundText.add(text2);
                            cnt++;
                        }

                        // With full false, the loop leaves after the first related row whether or
                        // not it was added. With full true, it continues until cnt reaches 20.
                        if (cnt < 20) {
                            if (!full)
                                break;
                        }
                        else
                            break;
                    }
                    else
                        break;

                    i++;
                }
            }

        return found;
    }

    /**
     * Returns the selected row, or row 0 when nothing is selected. Returns -1 only when that row
     * does not exist. For example, with no selection and an empty table, row 0 is greater than -1,
     * so -1 is returned.
     */
    private int selectedRow() {
        int row;

        row = this.resultTable.getSelectedRow();
        if (row == -1)
            row = 0;

        if (row > this.resultTable.getRowCount() - 1)
            row = -1;

        return row;
    }

    /**
     * The checks below are separate if statements, not an else-if chain, so an event passes
     * through all of them until one returns. Any Throwable goes to handleError.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {

        ModuleInfo d;

        try {

            // Hides the dialog without returning. The later checks do not match this source.
            if (e.getSource() == this.okButton)
                this.setVisible(false);

            //---------------------------------------------------------------------------

            if (e.getSource() == copyButton)
                if (this.selectedRow() != -1) {

                    int row;
                    // Row 0 is used when nothing is selected, so Copy works on the first row by
                    // default.
                    row = this.selectedRow();
                    if (row != -1) {

                        String w1;
                        String w2;

                        w1 = this.resultModel.tableData.getValueAt(row, 0);
                        w2 = this.resultModel.tableData.getValueAt(row, 1);

                        // Strips the html wrapping that showForms added, so plain text reaches the
                        // clipboard.
                        w1 = AppUtils.plainText(w1);
                        w2 = AppUtils.plainText(w2);

                        ObjectList modes;
                        JPopupMenu menu;

                        modes = new ObjectList();
                        // Three copy choices: the pair as "word = text", the word alone, or the
                        // text alone.
                        modes.add(w1 + " = " + w2);
                        modes.add(w1);
                        modes.add(w2);

                        menu = new JPopupMenu();
                        for(int i=0; i<modes.size(); i++) {
                            ActionMenuItem item;
                            item  = new ActionMenuItem();
                            item.setText(modes.get(i) + "");
                            // Each menu item carries its string in value and the command COPY.
                            // Choosing one calls actionPerformed again, where the COPY branch
                            // copies that value.
                            item.value = modes.get(i);
                            item.setActionCommand("COPY");
                            item.addActionListener(this);
                            menu.add(item);
                        }
                        // The popup opens just below the copy button. Its coordinates are relative
                        // to buttonPanel, which contains the button.
                        menu.show(this.buttonPanel, this.copyButton.getX(), this.copyButton.getY() + this.copyButton.getHeight());
                    }
                }
            //---------------------------------------------------------------------------

            if (e.getSource() == this.lookupButton) {
                String w;
                w = this.inputField.getText().toString();

                // A non-null lookupThread triggers the stop prompt. If the user declines, the
                // running search continues and no new one starts.
                if (this.lookupThread != null) {

                    if (AppUtils.instance.showConfirmDialog("", AppUtils.instance.translate("Do you want to stop the process?"), App.AppState) == JOptionPane.OK_OPTION) {
                        try {
                            if (this.lookupThread != null) {

                                // Sets the thread's cancelled flag, lowers its priority and
                                // interrupts it. Any Throwable from these steps is ignored so the
                                // restart below still happens.
                                this.lookupThread.cancelled = true;
                                this.lookupThread.setPriority(Thread.MIN_PRIORITY);
                                this.lookupThread.interrupt();
                            }
                        } catch (Throwable thr) {
                        }
                        // Cleared so the next click on the lookup button does not ask again about
                        // this thread.
                        this.lookupThread = null;

                        AppUtils.instance.showStatus(AppUtils.instance.translate("Process was aborted by user."));

                        try {
                            System.gc();
                            System.gc();
                        } catch (Exception e2) {
                        }

                        // A new search from the button passes empty prepositions, unlike the
                        // constructor, which passes prep1 and prep2.
                        this.startLookup(w, "", "");
                    }

                    // Returns whether or not the user confirmed. Only a confirmed stop restarts
                    // the search.
                    return;
                }
                else
                    this.startLookup(w, "", "");
            }

            //---------------------------------------------------------------------------

            if (e.getSource() == this.extraButton) {

                // Reverses the lookup direction: the selected dictionary's own language becomes
                // the source language, the dictionary list is rebuilt for it, and a lookup is run.
                d = (ModuleInfo) this.translationBox.getSelectedItem();
                if (d != null) {

                    String language;
                    language = d.getLanguage();

                    this.languageBox.setSelectedItem(language);        // refreshTranslations called too...

                    this.refreshTranslations();

                    // Simulates a click on the lookup button by calling this method again with
                    // lookupButton as the source.
                    this.actionPerformed(new ActionEvent(this.lookupButton, ActionEvent.ACTION_PERFORMED, null));
                }
            }

            //---------------------------------------------------------------------------

            if ("COPY".equals(e.getActionCommand())) {
                String w;
                // value was set when the copy menu was built, so it holds one of the three strings
                // from the copy menu.
                w = (String) ((ActionMenuItem) e.getSource()).value;
                AppUtils.copyToClipboard(w);
            }

            //---------------------------------------------------------------------------

            if (e.getSource() == this.languageBox) {
                // Changing the source language rebuilds the dictionary list. The early return
                // skips the translationBox branch.
                this.refreshTranslations();
                return;
            }

            // Returns without saving when either combo box has no selection.
            if (e.getSource() == this.translationBox) {
                String language;
                String w2;

                language = (String) this.languageBox.getSelectedItem();
                if (language == null)
                    return;

                d = (ModuleInfo) this.translationBox.getSelectedItem();
                if (d == null)
                    return;

                w2 = d.getName();

                // Stores the dictionary's getName() under "TRANSLATE_" + source language.
                // refreshTranslations reads it back through getDictionary to restore this choice.
                App.AppContext.settings.setSetting("TRANSLATE_" + language, w2);
                return;
            }

            //---------------------------------------------------------------------------

        } catch (Throwable thr) {
            // Errors from any branch, including the nested lookup call, are reported here and the
            // dialog stays open.
            AppUtils.instance.handleError(thr);
        }
    }
}
