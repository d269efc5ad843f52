/*
 * Options dialog that edits a search panel's options through four radio groups: word matching,
 * accents, scope and where to search. Each group is preset from the panel's current options when
 * the dialog is built. Only OK writes the choices back, into a clone that replaces the panel's
 * options object. Word matching and accents are always shown, scope only in Bible mode and the
 * where group only in dictionary mode. Default resets the radios without saving, and Cancel just
 * hides the dialog; OK hides it and then runs the optional callback.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import app.AppUtils;
import app.BaseDialog;
import app.RadioOption;
import app.TextButton;

public final class SearchOptionsDialog extends BaseDialog
                                       implements ActionListener
{
    /**
     * The panel whose searchOptions the dialog reads at construction and replaces when OK is
     * pressed.
     */
    private SearchPanel owner;
    private AppUtils         app;
    private Container           contentPane;
    private JPanel              optionsPanel;
    /**
     * A null value makes OK a plain save with an Ok label. Otherwise OK is labelled Search with
     * the mode's search icon, and this runs after the dialog hides.
     */
    private Runnable            onConfirm;
    private RadioOption         startOfWordsRadio;
    private RadioOption         exactWordsRadio;
    private RadioOption         portionRadio;
    private RadioOption         withAccentsRadio;
    private RadioOption         withoutAccentsRadio;
    private RadioOption         entireBibleRadio;
    private RadioOption         oldTestamentRadio;
    private RadioOption         newTestamentRadio;
    private RadioOption         inTextRadio;
    private RadioOption         inEntryRadio;
    private RadioOption         inTransliterationRadio;
    private TextButton          okButton;
    private TextButton          defaultButton;
    private TextButton          cancelButton;


    /**
     * Builds the whole dialog up front, including layout, packing and position; showRelativeTo
     * displays it later.
     */
    public SearchOptionsDialog(Component parent, SearchPanel owner, Runnable onConfirm)
    {
        // The dialog is attached to the frame that contains parent, and starts with an empty title
        // that is set once it has been translated.
        super(JOptionPane.getFrameForComponent(parent), "", true);
        this.owner = owner;
        this.onConfirm = onConfirm;
        app = AppUtils.instance;
        contentPane = getContentPane();
        app.prepareDialog(this);
        GridBagConstraints constraints =  new GridBagConstraints();

        //
        // Options
        //
        startOfWordsRadio = new RadioOption(app.translate("Start of the words"), true);
        exactWordsRadio   = new RadioOption(app.translate("Exact words"),        false);
        portionRadio      = new RadioOption(app.translate("Portion"),            false);

        // Each group keeps one radio selected at a time. The selection is then copied from the
        // panel's current options, and every radio reports its clicks to this dialog.
        ButtonGroup wordGrp = new ButtonGroup();
        wordGrp.add(startOfWordsRadio);
        wordGrp.add(exactWordsRadio);
        wordGrp.add(portionRadio);
        startOfWordsRadio.setSelected(owner.searchOptions.isWordStart());
        exactWordsRadio  .setSelected(owner.searchOptions.isWordExact());
        portionRadio     .setSelected(owner.searchOptions.isWordPortion());
        startOfWordsRadio.addActionListener(this);
        exactWordsRadio  .addActionListener(this);
        portionRadio     .addActionListener(this);

        JPanel wordMatchPnl = new JPanel(new GridBagLayout());
        // A single constraints object is reused for every panel, so setDefaults resets it before
        // each layout and drops whatever the previous panel left in it.
        AppUtils.setDefaults(constraints);
        constraints.weighty= 0.5;
        constraints.weightx= 0.5;
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        wordMatchPnl.add(startOfWordsRadio, constraints);
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        wordMatchPnl.add(exactWordsRadio, constraints);
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        wordMatchPnl.add(portionRadio, constraints);

        // An empty titled border draws only a frame around the group.
        wordMatchPnl.setBorder(new TitledBorder(""));

        //
        // Accents
        //
        withAccentsRadio = new RadioOption(app.translate("With accents"), true);
        withoutAccentsRadio = new RadioOption(app.translate("Without accents"), false);
        
        ButtonGroup accentGrp = new ButtonGroup();
        accentGrp.add(withAccentsRadio);
        accentGrp.add(withoutAccentsRadio);
        withAccentsRadio   .setSelected(owner.searchOptions.diacriticMode == "WITHACCENTS");
        withoutAccentsRadio.setSelected(owner.searchOptions.isWithoutAccents() == true);
        withAccentsRadio   .addActionListener(this);
        withoutAccentsRadio.addActionListener(this);

        JPanel wordAccentsPnl = new JPanel(new GridBagLayout());
        AppUtils.setDefaults(constraints);
        constraints.weighty= 0.5;
        constraints.weightx= 0.5;
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        wordAccentsPnl.add(withAccentsRadio, constraints);

        constraints.gridy = 1;
        constraints.gridx = 0;
        // The left inset of 20 indents the explanation under its radio.
        constraints.insets = new Insets(0,20,0,0);
        wordAccentsPnl.add( new JLabel("(" + app.translate("Hebrew: without cantillations") + ")"), constraints);

        // Rows 2 to 4 hold nothing, and GridBagLayout gives empty rows no height, so rows 5 and 6
        // sit directly below the first label.
        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        wordAccentsPnl.add(withoutAccentsRadio, constraints);

        constraints.gridy = 6;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,20,0,0);
        wordAccentsPnl.add( new JLabel("(" + app.translate("Hebrew: without cantillations and vowels, only consonants") + ")"), constraints);

        wordAccentsPnl.setBorder(new TitledBorder(""));


        //
        // Scope
        //
        entireBibleRadio   = new RadioOption(app.translate("Entire Bible"),  true);
        oldTestamentRadio  = new RadioOption(app.translate("Old Testament"), false);
        newTestamentRadio  = new RadioOption(app.translate("New Testament"), false);
        
        ButtonGroup scopeGrp = new ButtonGroup();
        scopeGrp.add(entireBibleRadio);
        scopeGrp.add(oldTestamentRadio);
        scopeGrp.add(newTestamentRadio);
        // Scope is matched against the literals ENTIRE, OLD and NEW, which are the values OK
        // writes.
        entireBibleRadio  .setSelected(owner.searchOptions.scope == "ENTIRE");
        oldTestamentRadio .setSelected(owner.searchOptions.scope == "OLD");
        newTestamentRadio .setSelected(owner.searchOptions.scope == "NEW");
        entireBibleRadio  .addActionListener(this);
        oldTestamentRadio .addActionListener(this);
        newTestamentRadio .addActionListener(this);

        JPanel scopePnl = new JPanel(new GridBagLayout());
        AppUtils.setDefaults(constraints);
        constraints.weighty= 0.5;
        constraints.weightx= 0.5;
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        scopePnl.add(entireBibleRadio, constraints);
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        scopePnl.add(oldTestamentRadio, constraints);
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        scopePnl.add(newTestamentRadio, constraints);

        scopePnl.setBorder(new TitledBorder(""));


        //
        // Where
        //
        inTextRadio             = new RadioOption( app.translate("In text"),             true);
        inEntryRadio            = new RadioOption( app.translate("In entry"),            false);
        inTransliterationRadio  = new RadioOption( app.translate("In transliteration"),  false);
        
        ButtonGroup whereGrp = new ButtonGroup();
        whereGrp.add(inTextRadio);
        whereGrp.add(inEntryRadio);
        whereGrp.add(inTransliterationRadio);
        inTextRadio           .setSelected(owner.searchOptions.isWhereText());
        inEntryRadio          .setSelected(owner.searchOptions.whereMode == "WHEREENTRY");
        inTransliterationRadio.setSelected(owner.searchOptions.isWhereTransliteration());
        inTextRadio           .addActionListener(this);
        inEntryRadio          .addActionListener(this);
        inTransliterationRadio.addActionListener(this);

        JPanel wherePnl = new JPanel(new GridBagLayout());
        AppUtils.setDefaults(constraints);
        constraints.weighty= 0.5;
        constraints.weightx= 0.5;
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        wherePnl.add(inTextRadio, constraints);
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        wherePnl.add(inEntryRadio, constraints);
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.insets = new Insets(0,0,0,0);
        wherePnl.add(inTransliterationRadio, constraints);

        wherePnl.setBorder(  new TitledBorder(""));


        //
        // Button panel
        //
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 2));
        if (onConfirm == null)
        {
            okButton = new TextButton(app.translate("Ok"), AppUtils.getOkIcon());
        }
        else
        {
            okButton = new TextButton(app.translate("Search"), owner.bibleMode
                                                                   ? UiHelper.getBibleSearchIcon()
                                                                   : UiHelper.getDictSearchIcon());
        }
        okButton.addActionListener(this);
        // Two spaces on each side pad the translated label.
        defaultButton = new TextButton( new StringBuilder().append("  ").append(app.translate("Default")).append("  ").toString(), null);
        defaultButton.addActionListener(this);
        cancelButton = new TextButton(app.translate("Cancel"), AppUtils.getCancelIcon());
        cancelButton.addActionListener(this);

        // AppUtils.isOkFirst decides whether OK goes before or after Default and Cancel; those two
        // keep their order in both cases.
        if (AppUtils.isOkFirst())  { buttonPanel.add(okButton); }
        buttonPanel.add(defaultButton);
        buttonPanel.add(cancelButton);
        if (AppUtils.isOkFirst() == false) { buttonPanel.add(okButton); }

        // All three buttons take the widest preferred width and OK's height, fixed as preferred,
        // minimum and maximum size. For example, widths of 80, 95 and 90 give three buttons each
        // 95 wide.
        int w =            okButton.getPreferredSize().width;
        if (w <            defaultButton.getPreferredSize().width) { w =            defaultButton.getPreferredSize().width; }
        if (w <            cancelButton.getPreferredSize().width)  { w =            cancelButton.getPreferredSize().width; }
        Dimension dim = new Dimension(w, okButton.getPreferredSize().height);
        okButton.setPreferredSize(dim);    okButton.setMaximumSize(dim);    okButton.setMinimumSize(dim);
        defaultButton.setPreferredSize(dim);    defaultButton.setMaximumSize(dim);    defaultButton.setMinimumSize(dim);
        cancelButton.setPreferredSize(dim);    cancelButton.setMaximumSize(dim);    cancelButton.setMinimumSize(dim);

        //
        // All together
        //
        optionsPanel = new JPanel(new GridBagLayout());
        AppUtils.setDefaults(constraints);
        // Rows 1 and 2 hold word matching and accents in both modes, stretched horizontally to the
        // panel width.
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.weightx= 1.0;
        constraints.weighty= 0.0;
        constraints.insets = new Insets(2,4,2,4);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        optionsPanel.add(wordMatchPnl, constraints);
        constraints.fill = GridBagConstraints.NONE;

        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.weightx= 1.0;
        constraints.weighty= 0.0;
        constraints.insets = new Insets(2,4,2,4);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        optionsPanel.add(wordAccentsPnl, constraints);
        constraints.fill = GridBagConstraints.NONE;

        // Bible mode adds the scope group in row 3, and dictionary mode adds the where group in
        // row 4 instead, so exactly one of the two is shown.
        if (owner.bibleMode)
        {
            constraints.gridy = 3;
            constraints.gridx = 0;
            constraints.weightx= 1.0;
            constraints.weighty= 0.0;
            constraints.insets = new Insets(2,4,2,4);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            optionsPanel.add(scopePnl, constraints);
            constraints.fill = GridBagConstraints.NONE;
        }

        if (owner.bibleMode == false)
        {
            constraints.gridy = 4;
            constraints.gridx = 0;
            constraints.weightx= 1.0;
            constraints.weighty= 0.0;
            constraints.insets = new Insets(2,4,2,4);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            optionsPanel.add(wherePnl, constraints);
            constraints.fill = GridBagConstraints.NONE;
        }

        // Row 15 keeps the buttons under whichever group was added, and REMAINDER lets the button
        // panel span the whole row.
        constraints.gridy = 15;
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(5,5,5,5);
        constraints.weighty= 0.0;
        constraints.weightx= 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        optionsPanel.add(buttonPanel, constraints);
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;

        // The first call wraps a raised bevel around the panel's current border, and the second
        // wraps a lowered bevel around that, giving a lowered outer edge and a raised inner one.
        optionsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),    optionsPanel.getBorder()  ));
        optionsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),   optionsPanel.getBorder()  ));

        contentPane.add("Center", optionsPanel);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        validate();
        setTitle(app.translate("Parameters"));
        // Packed to its preferred size before AppUtils positions it.
        pack();
        AppUtils.positionWindow(this);
    }


    /**
     * Places the dialog over the given component and shows it; the parameter here is a component
     * and shadows the panel field.
     */
    public final void showRelativeTo (Component owner)
    {
        setLocationRelativeTo(owner);
        setVisible(true);
    }


    /**
     * Radio clicks also arrive here but match none of the three buttons, so they change nothing;
     * the choices are read only when OK is pressed.
     */
    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        try
        {
            if (ev.getSource() == okButton)
            {
                // Cloning first leaves the previous options object untouched for any code still
                // holding it; the panel then points at the new copy.
                owner.searchOptions = (SearchOptions)owner.searchOptions.clone();
                // Each chain takes the first selected radio in its listed order and falls back to
                // an empty string when none is selected. The groups hidden in the current mode are
                // written too, with the values they were preset to.
                owner.searchOptions.wordMatch     = startOfWordsRadio.isSelected() ? "WORDSTART"
                                                 : exactWordsRadio.isSelected() ? "WORDEXACT"
                                                 : portionRadio.isSelected() ?    "WORDPORTION" : "" ;
                owner.searchOptions.diacriticMode = withAccentsRadio.isSelected() ?  "WITHACCENTS"
                                                 : withoutAccentsRadio.isSelected() ? "WITHOUTACCENTS" : "";
                owner.searchOptions.whereMode     = inTextRadio.isSelected() ?      "WHERETEXT"
                                                 : inEntryRadio.isSelected() ?     "WHEREENTRY"
                                                 : inTransliterationRadio.isSelected() ? "WHERETRANSLITERATION" : "";
                owner.searchOptions.scope         = entireBibleRadio.isSelected()   ? "ENTIRE"
                                                 : newTestamentRadio.isSelected()  ? "NEW"
                                                 : oldTestamentRadio.isSelected()  ? "OLD" : "";

                // The dialog is hidden before the callback runs.
                setVisible(false);

                if (onConfirm != null)
                {
                    onConfirm.run();
                }
            }

            // Cancel only hides the dialog; the panel's options stay as they were.
            if (ev.getSource() == cancelButton)
            {
                setVisible(false);
            }

            // Default resets the four groups to the constructor's defaults on screen only, and
            // nothing is saved until OK is pressed.
            if (ev.getSource() == defaultButton)
            {
                startOfWordsRadio.setSelected(true);
                withAccentsRadio.setSelected(true);
                entireBibleRadio.setSelected(true);
                inTextRadio.setSelected(true);
            }
        }
        catch (Exception e)
        {
            // Exceptions are reported here instead of leaving the event handler.
            app.reportError (e);
        }
    }

}
