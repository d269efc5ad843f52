/*
 * Runs a modal wizard of four pages that collects an mp3 directory, a way of splitting the files
 * into chapters, a target Bible and a display name, then hands the import to a background thread;
 * a static helper separately copies and loads a single module file. Every button on every page
 * reports to one actionPerformed. It first re-reads all inputs into package-visible fields and
 * then dispatches on the command string, whose numeric suffix names the page the button sits on.
 * ImportThread reads the importer, the option controls and the aborted flag from this dialog.
 * Progress text comes back through accept, which appends it to the message pane. setImportEnabled
 * switches between the editing state and the running state, where Stop is the only enabled button
 * on the last page.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import app.AppUtils;
import app.CategoryComboBox;
import app.CheckBox;
import app.InfoTextArea;
import app.LimitedTextField;
import app.ObjectList;
import app.RadioOption;
import app.ResultTable;
import app.TextButton;
import app.WizardDialog;

/**
 * Implements Consumer<String> so progress text can be passed in as plain strings. Implements
 * ActionListener so the page buttons, the browse button and both radio options all share one
 * handler.
 */
public final class ImportDialog extends WizardDialog implements Consumer<String>, ActionListener
{
    /**
     * Starts disabled and is enabled by setImportEnabled(false) while an import runs; pressing it
     * only sets aborted.
     */
    TextButton stopButton;
    TextButton previousButton;
    TextButton importButton;
    TextButton closeButton;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    /**
     * Set to AppUtils.defaultTranslator and used for every label, warning and exception dialog;
     * ImportThread also takes its parent component from here.
     */
    AppUtils translator;
    private App app;
    private CategoryComboBox bibleCombo;
    private LimitedTextField nameField;
    private LimitedTextField directoryField;
    CheckBox includeSubdirs;
    private InfoTextArea messageArea;
    private RadioOption chapterOption;
    RadioOption descriptorOption;
    private CategoryComboBox descriptorCombo;
    private TextButton browseButton;
    private JFileChooser fileChooser = null;
    /**
     * Action command given to the browse button and compared against in actionPerformed.
     */
    private String browseCommand = "PATH";
    /**
     * Zero means a new audio Bible, which gets the duplicate-directory check and a suggested name;
     * a positive id also preloads the stored values.
     */
    int bibleId;
    /**
     * directory, bibleName, name and descriptor are overwritten from the controls at the start of
     * every actionPerformed, so they hold what was entered at the last button press.
     */
    String directory;
    String bibleName;
    String name;
    String descriptor;
    /**
     * Set by Stop, reset to false by ImportThread when a run starts, and read by it afterwards to
     * pick the final message.
     */
    boolean aborted = false;
    /**
     * Built with this dialog as its argument; ImportThread calls importFiles on it.
     */
    BookImporter importer;

    /**
     * Imports a module file: the chosen file is checked, copied into the modules folder, loaded and
     * shown in its pane. A file that is no module is refused with a message and nothing is copied.
     */
    public static void importModule(Component parent)
    {
        JFileChooser chooser = new JFileChooser(AppUtils.getDefaultDirectory());
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return;
        try
        {
            // A null category counts as no module, so the warning appears before anything is
            // copied.
            if (AppContext.category(chooser.getSelectedFile()) == null)
            {
                AppUtils.showWarning(AppUtils.translate("The file is not a module."));
                return;
            }
            // The copy keeps the file's own name inside the modules folder of the data directory;
            // mkdirs creates that folder on first use, and REPLACE_EXISTING lets a file of the
            // same name overwrite the older copy instead of failing.
            File target = new File(new File(App.AppState.getDataDir(), "modules"), chooser.getSelectedFile().getName());
            target.getParentFile().mkdirs();
            java.nio.file.Files.copy(chooser.getSelectedFile().toPath(), target.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            DataSource module = App.AppContext.loadModule(target);
            // A Verse module refreshes the Bible view and any other module the dictionary view; an
            // exception from the check, the copy or the load ends in one error dialog.
            if (module instanceof Verse)
                App.AppState.appContext.bibleView.reloadBibles();
            else
                App.AppState.appContext.dictionaryView.reloadDictionaries();
        } catch (Exception e)
        {
            AppUtils.showError(e);
        }
    }

    public ImportDialog(Component component, int bibleId)
    {
        // Modal dialog owned by the frame that contains the given component.
        super(JOptionPane.getFrameForComponent(component), AppUtils.defaultTranslator.translate("Audio-Bible import"), true);
        this.bibleId = bibleId;
        translator = AppUtils.defaultTranslator;
        app = App.context;
        importer = new BookImporter(this);
        String storedName = "";
        String storedBibleType = "";
        String storedDirectory = "";
        ResultTable storedBible;
        // The && keeps findBible from running for ids of zero or below; when it runs but finds no
        // row, the stored values stay empty and the pages start blank.
        if ((bibleId > 0) && ((storedBible = app.bibleStore.findBible(bibleId)).rowCount() > 0))
        {
            storedName = storedBible.getValue(0, "name");
            storedBibleType = storedBible.getValue(0, "bible_type");
            storedDirectory = storedBible.getValue(0, "directory");
            // Preloading descriptor here decides which radio option starts selected and which
            // entry the descriptor combo shows.
            descriptor = storedBible.getValue(0, "audio_type");
        }
        Container contentPane = getContentPane();
        bibleCombo = new CategoryComboBox();
        bibleCombo.setEditable(true);
        // The blank first entry lets the combo start with no Bible chosen; because it is editable,
        // actionPerformed reads the editor text, so a typed name counts too.
        bibleCombo.addEntry("", " ");
        for (int i = 0; i < app.bibleNames.size(); i++) {
            bibleCombo.addItem("" + app.bibleNames.get(i));
        }
        try
        {
            // If setPrototypeDisplayValue is missing at run time, the error is logged and building
            // the dialog carries on.
            bibleCombo.setPrototypeDisplayValue(AppUtils.prototypeValue("A", 15));
        }
        catch (NoSuchMethodError e) {
            AppUtils.logError(e);
        }
        // Setting the editor item rather than the selection shows a stored Bible type even if it
        // is not among the listed names.
        if (!AppUtils.isBlank(storedBibleType)) {
            bibleCombo.getEditor().setItem(storedBibleType);
        }
        nameField = new LimitedTextField(40, (byte)0);
        if (!AppUtils.isBlank(storedName)) {
            nameField.setText(storedName);
        }
        directoryField = new LimitedTextField(30, (byte)0);
        if (!AppUtils.isBlank(storedDirectory)) {
            directoryField.setText(storedDirectory);
        }
        includeSubdirs = new CheckBox(translator.translate("Include subdirectories"), true);
        GridBagConstraints constraints = new GridBagConstraints();
        browseButton = new TextButton("..");
        browseButton.setActionCommand(browseCommand);
        browseButton.addActionListener(this);
        Dimension buttonSize = new Dimension(21, 21);
        browseButton.setPreferredSize(buttonSize);
        browseButton.setMaximumSize(buttonSize);
        browseButton.setMinimumSize(buttonSize);
        messageArea = new InfoTextArea(6, 20);
        messageArea.setEditable(false);
        // The message area is read-only and uses the look and feel's inactive field colour.
        messageArea.setBackground((Color)UIManager.getDefaults().get("TextField.inactiveBackground"));
        JScrollPane messageScrollPane = new JScrollPane(messageArea);
        messageArea.setText(translator.translate("Messages") + ":");
        // Chapter mode starts selected only without a stored descriptor (a button group keeps one).
        chapterOption = new RadioOption(translator.translate("Every mp3 file contains exactly one chapter"), AppUtils.isBlank(descriptor));
        chapterOption.addActionListener(this);
        descriptorOption = new RadioOption(translator.translate("With the help of file descriptor"), false);
        descriptorOption.addActionListener(this);
        // Both options get their initial state before the ButtonGroup is formed, and those states
        // already exclude each other, so grouping keeps this choice.
        if (!AppUtils.isBlank(descriptor)) {
            descriptorOption.setSelected(true);
        }
        ButtonGroup optionGroup = new ButtonGroup();
        optionGroup.add(chapterOption);
        optionGroup.add(descriptorOption);
        descriptorCombo = new CategoryComboBox();
        // With no audio indexes, neither the descriptor option nor its combo can be used.
        if (app.audioIndexes.size() != 0) {
            for (int j = 0; j < app.audioIndexes.size(); j++)
            {
                AudioIndex audioIndex = (AudioIndex)app.audioIndexes.get(j);
                descriptorCombo.addItem(audioIndex.getAudioType());
            }
            if (!AppUtils.isBlank(descriptor)) {
                descriptorCombo.setSelectedItem(descriptor);
            }
        } else {
            descriptorOption.setEnabled(false);
            descriptorCombo.setEnabled(false);
        }
        // The combo is enabled only while the descriptor option is chosen and usable.
        descriptorCombo.setEnabled(descriptorOption.isSelected() && descriptorOption.isEnabled());
        String descriptorText = translator.translate("File descriptors determine the starting position of chapters and verses that are involved in the mp3 file.") + "<br>";
        String descriptorHelp = "<html><body>" + AppUtils.wrapHtml(descriptorText, 80) + "</body></html>";
        String text = translator.translate("Here are some websites where audio-Bible sound files can be downloaded:");
        text = text + "<br>&nbsp;&nbsp;&nbsp;www.esvaudiobible.com";
        text = text + "<br>&nbsp;&nbsp;&nbsp;www.audiotreasure.com";
        text = text + "<br>&nbsp;&nbsp;&nbsp;www.faithcomesbyhearing.com";
        text = text + "<br>&nbsp;&nbsp;&nbsp;www.audiobiblia.hu";
        String websitesHtml = "<html><body>" + AppUtils.wrapHtml(text, 80) + "</body></html>";
        text = translator.translate("Various audio-Bible sound files can be downloaded or purchased on different websites that can even be used in Bible Discovery software (if they have the proper format)") + "<br>";
        text = text + translator.translate("Please give directory of mp3 sound files:");
        String directoryHelp = "<html><body>" + AppUtils.wrapHtml(text, 80) + "</body></html>";
        JPanel modePanel = new JPanel(new GridBagLayout());
        // One GridBagConstraints object serves every panel. resetConstraints clears it at each new
        // panel, and within a panel fill, weightx, gridwidth and anchor are set back by hand so
        // one component's settings don't carry over to the next.
        AppUtils.resetConstraints(constraints);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        modePanel.add(chapterOption, constraints);
        constraints.gridy = 3;
        constraints.gridx = 0;
        constraints.insets = new Insets(10, 0, 0, 0);
        modePanel.add(descriptorOption, constraints);
        // The help label and the descriptor combo are indented 30 pixels so they sit under the
        // descriptor option.
        constraints.gridy = 4;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 30, 0, 0);
        modePanel.add(new JLabel(descriptorHelp), constraints);
        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 30, 0, 0);
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0D;
        constraints.anchor = GridBagConstraints.WEST;
        modePanel.add(descriptorCombo, constraints);
        JPanel directoryPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(15, 15, 0, 0);
        // REMAINDER lets the help text span the three columns of the row below it: label, field
        // and browse button.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        directoryPanel.add(new JLabel(directoryHelp), constraints);
        // Fill and gridwidth go back to a single cell with no fill before the label, field and
        // button row.
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(15, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        directoryPanel.add(new JLabel(translator.translate("Directory") + ":"), constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy = 5;
        constraints.gridx = 1;
        // Only the directory field takes extra width, so the browse button keeps its fixed
        // 21-pixel size at the right.
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(15, 5, 0, 5);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        directoryPanel.add(directoryField, constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridy = 5;
        constraints.gridx = 2;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(15, 0, 0, 15);
        directoryPanel.add(browseButton, constraints);
        constraints.gridy = 6;
        constraints.gridx = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        // The checkbox spans the full row under the directory field.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(5, 15, 0, 0);
        directoryPanel.add(includeSubdirs, constraints);
        constraints.gridwidth = 1;
        constraints.gridy = 8;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(15, 15, 0, 0);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        directoryPanel.add(new JLabel(websitesHtml), constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        JPanel modeWrapper = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(15, 15, 0, 0);
        modeWrapper.add(modePanel, constraints);
        JPanel biblePanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(15, 15, 15, 0);
        constraints.anchor = GridBagConstraints.EAST;
        biblePanel.add(new JLabel(translator.translate("Name") + ":"), constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy = 5;
        constraints.gridx = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(15, 5, 15, 0);
        biblePanel.add(nameField, constraints);
        constraints.gridy = 7;
        constraints.gridx = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(15, 15, 0, 0);
        biblePanel.add(new JLabel(translator.translate("Which Bible do you want to connect the sound files?")), constraints);
        constraints.gridwidth = 1;
        constraints.gridy = 8;
        constraints.gridx = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        biblePanel.add(new JLabel(translator.translate("Bible") + ":"), constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy = 8;
        constraints.gridx = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.insets = new Insets(5, 5, 0, 0);
        biblePanel.add(bibleCombo, constraints);
        // Every page is built the same way: the content fills a panel in both directions, gets an
        // icon panel, a header and a button bar, and is passed to createPagePanel at 600 by 600.
        JPanel directoryContent = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.5D;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.BOTH;
        directoryContent.add(directoryPanel, constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        JPanel directoryHeader = createHeaderPanel(UiHelper.getImport2Icon(), translator.translate("Audio-Bible import"));
        JPanel directoryBody = createIconPanel(UiHelper.getImportIcon(), directoryContent);
        // Each command string joins an action (NEXT, PREVIOUS or CANCEL) with the number of the
        // card holding the button; actionPerformed matches the whole string.
        TextButton directoryNextButton = new TextButton(translator.translate("Next"), AppUtils.nextIcon(), "NEXT001");
        directoryNextButton.addActionListener(this);
        TextButton directoryCancelButton = new TextButton(translator.translate("Cancel"), AppUtils.cancelIcon(), "CANCEL001");
        directoryCancelButton.addActionListener(this);
        ObjectList directoryButtons = new ObjectList();
        directoryButtons.add(directoryNextButton);
        directoryButtons.add(directoryCancelButton);
        JPanel directoryPage = createPagePanel(directoryHeader, directoryBody, createButtonBar(directoryButtons, 110), 600, 600);
        JPanel modeContent = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.5D;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.BOTH;
        modeContent.add(modeWrapper, constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        JPanel modeHeader = createHeaderPanel(UiHelper.getImport2Icon(), translator.translate("Audio-Bible import"));
        JPanel modeBody = createIconPanel(UiHelper.getImportIcon(), modeContent);
        // PREVIOUS002 returns to the directory page.
        TextButton modePreviousButton = new TextButton(translator.translate("Previous"), AppUtils.previousIcon(), "PREVIOUS002");
        modePreviousButton.addActionListener(this);
        TextButton modeNextButton = new TextButton(translator.translate("Next"), AppUtils.nextIcon(), "NEXT002");
        modeNextButton.addActionListener(this);
        TextButton modeCancelButton = new TextButton(translator.translate("Cancel"), AppUtils.cancelIcon(), "CANCEL002");
        modeCancelButton.addActionListener(this);
        ObjectList modeButtons = new ObjectList();
        modeButtons.add(modePreviousButton);
        modeButtons.add(modeNextButton);
        modeButtons.add(modeCancelButton);
        JPanel modePage = createPagePanel(modeHeader, modeBody, createButtonBar(modeButtons, 110), 600, 600);
        JPanel bibleContent = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.5D;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.BOTH;
        bibleContent.add(biblePanel, constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        JPanel bibleHeader = createHeaderPanel(UiHelper.getImport2Icon(), translator.translate("Audio-Bible import"));
        JPanel bibleBody = createIconPanel(UiHelper.getImportIcon(), bibleContent);
        // PREVIOUS004 returns to the mode page.
        TextButton biblePreviousButton = new TextButton(translator.translate("Previous"), AppUtils.previousIcon(), "PREVIOUS004");
        biblePreviousButton.addActionListener(this);
        TextButton bibleNextButton = new TextButton(translator.translate("Next"), AppUtils.nextIcon(), "NEXT004");
        bibleNextButton.addActionListener(this);
        TextButton bibleCancelButton = new TextButton(translator.translate("Cancel"), AppUtils.cancelIcon(), "CANCEL004");
        bibleCancelButton.addActionListener(this);
        ObjectList bibleButtons = new ObjectList();
        bibleButtons.add(biblePreviousButton);
        bibleButtons.add(bibleNextButton);
        bibleButtons.add(bibleCancelButton);
        JPanel biblePage = createPagePanel(bibleHeader, bibleBody, createButtonBar(bibleButtons, 110), 600, 600);
        JPanel messageContent = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.5D;
        constraints.insets = new Insets(5, 15, 0, 0);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.BOTH;
        messageContent.add(messageScrollPane, constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        JPanel messageHeader = createHeaderPanel(UiHelper.getImport2Icon(), translator.translate("Audio-Bible import"));
        JPanel messageBody = createIconPanel(UiHelper.getImportIcon(), messageContent);
        // The last page's buttons are fields because setImportEnabled and ImportThread change
        // their state during and after an import.
        previousButton = new TextButton(translator.translate("Previous"), AppUtils.previousIcon(), "PREVIOUS099");
        previousButton.addActionListener(this);
        // The Import button carries NEXT099, so it is dispatched like the other pages' Next
        // buttons.
        importButton = new TextButton(translator.translate("Import"), AppUtils.importIcon(), "NEXT099");
        importButton.addActionListener(this);
        closeButton = new TextButton(translator.translate("Close"), AppUtils.cancelIcon(), "CANCEL099");
        closeButton.addActionListener(this);
        // Stop has no command string of its own; actionPerformed recognises it by event source.
        stopButton = new TextButton(translator.translate("Stop"), AppUtils.stopIcon());
        stopButton.setEnabled(false);
        stopButton.addActionListener(this);
        ObjectList messageButtons = new ObjectList();
        messageButtons.add(stopButton);
        messageButtons.add(previousButton);
        messageButtons.add(importButton);
        messageButtons.add(closeButton);
        JPanel messagePage = createPagePanel(messageHeader, messageBody, createButtonBar(messageButtons, 110), 600, 600);
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        // Card names match the command suffixes, and the pages run 001, 002, 004, 099 in that
        // order.
        cardPanel.add(directoryPage, "001");
        cardPanel.add(modePage, "002");
        cardPanel.add(biblePage, "004");
        cardPanel.add(messagePage, "099");
        JPanel rootPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = GridBagConstraints.BOTH;
        rootPanel.add(cardPanel, constraints);
        contentPane.add("Center", rootPanel);
        // The layout is validated and packed before the first card is shown and the dialog is
        // positioned and displayed.
        validate();
        pack();
        AppUtils.registerDialog(this);
        // The wizard always opens on the directory page, even when editing a stored Bible.
        showCard("001");
        setLocationRelativeTo(App.appState);
        AppUtils.showDialog(this, App.appState, true, false);
    }

    private void showCard(String cardName)
    {
        cardName.equals("001");
        // CardLayout brings the named page to the front; a name with no card leaves the current
        // page showing.
        cardLayout.show(cardPanel, cardName);
    }

    /**
     * false is the running state: it locks the Bible, directory and browse inputs plus Previous,
     * Import and Close, and enables Stop. true reverses all seven. ImportThread calls it with true
     * and then sets the buttons itself.
     */
    public final void setImportEnabled(boolean enabled)
    {
        importButton.setEnabled(enabled);
        stopButton.setEnabled(!enabled);
        previousButton.setEnabled(enabled);
        closeButton.setEnabled(enabled);
        bibleCombo.setEnabled(enabled);
        directoryField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    @Override
    public final void accept(String message)
    {
        try
        {
            // Each message starts on a new line after the existing text, which begins with the
            // Messages heading set in the constructor.
            messageArea.getDocument().insertString(messageArea.getDocument().getLength(), "\n" + message, null);

            // With an end before the start, select collapses to the document end, which puts the
            // caret after the newest text.
            messageArea.select(messageArea.getDocument().getLength(), 0);
        }
        catch (Exception e)
        {
            // A failed insert is shown as an exception dialog instead of reaching the caller.
            translator.showException((Throwable) e);
        }
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        try
        {
            // Every event, radio clicks and Browse included, first refreshes the four input
            // fields, so the checks below and the later import work from what is entered now.
            String actionCommand = event.getActionCommand();

            // Reads the combo's editor text; null becomes empty and surrounding whitespace is
            // trimmed.
            bibleName = ((String)bibleCombo.getEditor().getItem());
            if (bibleName == null) {
                bibleName = "";
            }
            bibleName = bibleName.trim();

            name = nameField.getText();
            if (name == null) {
                name = "";
            }
            name = name.trim();

            directory = directoryField.getText();
            if (directory == null) {
                directory = "";
            }
            directory = directory.trim();
            // Strips one pair of surrounding quotes from a pasted path, so "C:\mp3\bible" entered
            // with its quotes becomes C:\mp3\bible.
            if ((directory.startsWith("\"")) && (directory.endsWith("\""))) {
                directory = directory.substring(1, directory.length() - 1);
            }
            // Chapter mode sets descriptor to null even if the combo still holds a value, so a
            // non-blank descriptor later means descriptor mode.
            descriptor = ((String)descriptorCombo.getSelectedItem());
            if (chapterOption.isSelected()) {
                descriptor = null;
            }
            // Any of these Cancel commands only hides the dialog and ends handling of this event.
            if ((actionCommand.equals("CANCEL001")) || (actionCommand.equals("CANCEL002")) || (actionCommand.equals("CANCEL003")) || (actionCommand.equals("CANCEL004")) || (actionCommand
                    .equals("CANCEL005")) || (actionCommand.equals("CANCEL006")) || (actionCommand.equals("CANCEL099")))
            {
                setVisible(false);
                return;
            }
            else if (actionCommand.equals("NEXT001"))
            {
                // The directory page requires a path that exists.
                if (AppUtils.isBlank(directory))
                {
                    directoryField.requestFocus();
                    translator.showWarning("", translator.translate("You must fill in this field."));
                    return;
                }
                // The existence check, the duplicate check and all later steps see the normalised
                // path.
                directory = AppUtils.normalizePath(directory);

                File file = new File(directory);
                if (!file.exists())
                {
                    directoryField.requestFocus();
                    translator.showWarning("", translator.translate("This path doesn't exist.") + " " + directory);
                    return;
                }
                // Only a new audio Bible (bibleId 0) must not reuse a stored directory. The
                // comparison ignores case, so D:\Audio and d:\audio clash. Other ids skip the
                // check, so an edited Bible's own directory passes.
                if (bibleId == 0)
                {
                    ResultTable bibles = app.bibleStore.listBibles();
                    for (int row = 0; row < bibles.rowCount(); row++)
                    {
                        String existingDirectory = bibles.getValue(row, "directory");
                        if ((existingDirectory != null) && (existingDirectory.equalsIgnoreCase(directory)))
                        {
                            directoryField.requestFocus();
                            translator.showError(translator.translate("This identification already exists.") + "\n\n" + directory);

                            return;
                        }
                    }
                }
                showCard("002");
            }
            else if (actionCommand.equals("PREVIOUS002"))
            {
                showCard("001");
            }
            else if (actionCommand.equals("NEXT002"))
            {
                // This fails only if neither radio option is selected.
                if ((!chapterOption.isSelected()) && (!descriptorOption.isSelected()))
                {
                    chapterOption.requestFocus();
                    translator.showError(translator.translate("You must fill in this field."));
                    return;
                }
                // Descriptor mode also needs a value in the descriptor combo.
                if ((descriptorOption.isSelected()) && (AppUtils.isBlank(descriptor)))
                {
                    descriptorCombo.requestFocus();
                    translator.showError(translator.translate("You must fill in this field."));
                    return;
                }
                if (bibleId == 0)
                {
                    // Suggest a name from the last directory component
                    int separatorIndex = directory.lastIndexOf("\\");
                    // A backslash wins: the last slash is used only when the path has no backslash
                    // at all.
                    if (separatorIndex == -1) {
                        separatorIndex = directory.lastIndexOf("/");
                    }
                    // Example: directory D:\mp3\esv with descriptor std gives esv (std), and
                    // upper-casing the first letter makes Esv (std). A path with no separator
                    // leaves the name field untouched. A trailing separator gives an empty base,
                    // so the field gets only the descriptor part, or nothing.
                    if (separatorIndex != -1)
                    {
                        String suggestedName = directory.substring(separatorIndex + 1);
                        if (!AppUtils.isBlank(descriptor)) {
                            suggestedName = suggestedName + " (" + descriptor + ")";
                        }
                        if (!AppUtils.isBlank(suggestedName)) {
                            suggestedName = suggestedName.substring(0, 1).toUpperCase() + suggestedName.substring(1);
                        }
                        // This runs each time the mode page is left with Next, so the suggestion
                        // replaces whatever the name field held.
                        nameField.setText(suggestedName);
                    }
                }
                showCard("004");
            }
            else if (actionCommand.equals("PREVIOUS004"))
            {
                showCard("002");
            }
            else if (actionCommand.equals("NEXT004"))
            {
                // The Bible page needs both a Bible and a name before the message page opens.
                if (AppUtils.isBlank(bibleName))
                {
                    bibleCombo.requestFocus();
                    translator.showError(translator.translate("You must fill in this field."));
                    return;
                }
                if (AppUtils.isBlank(name))
                {
                    nameField.requestFocus();
                    translator.showError(translator.translate("You must fill in this field."));
                    return;
                }
                showCard("099");
            }
            else if (actionCommand.equals("PREVIOUS099"))
            {
                showCard("004");
            }
            else if (actionCommand.equals("NEXT099"))
            {
                // The inputs are locked and Stop is enabled before the thread starts; ImportThread
                // unlocks them once importFiles returns or throws.
                setImportEnabled(false);
                ImportThread importThread = new ImportThread(this);
                importThread.start();
            }
            if (event.getSource() == closeButton) {
                setVisible(false);
            }
            // Stop only raises the flag; ImportThread reads it after importFiles returns to choose
            // its final message.
            if (event.getSource() == stopButton) {
                aborted = true;
            }
            if (event.getActionCommand().equals(browseCommand))
            {
                // The chooser is created on first use and then kept; mode 1 lets it select only
                // directories.
                if (fileChooser == null)
                {
                    fileChooser = new JFileChooser(AppUtils.defaultPath());
                    fileChooser.setFileSelectionMode(1);
                }
                String currentPath = directoryField.getText();
                // The start folder is the field's text if there is any. For an empty field it is
                // the default path, or, if that is blank too, the canonical working directory. The
                // assignment inside the condition leaves currentPath holding the default path
                // whenever the field was empty.
                if (("".equals(currentPath)) && (AppUtils.isBlank(currentPath = AppUtils.defaultPath()))) {
                    currentPath = AppUtils.toCanonicalPath(new File(".").getAbsolutePath());
                }
                fileChooser.setCurrentDirectory(new File(currentPath));

                // 0 is APPROVE_OPTION; cancelling or closing the chooser leaves the field
                // unchanged.
                if (fileChooser.showOpenDialog(this) != 0) {
                    return;
                }
                File selectedFile = fileChooser.getSelectedFile();

                String selectedPath = selectedFile.getPath();

                // The chosen path goes into the field as is; Next on the first page normalises it.
                directoryField.setText(selectedPath);
            }
            // The radio options only toggle the combo's enabled state; the mode itself is read
            // from the options at the next event.
            if (event.getSource() == chapterOption) {
                descriptorCombo.setEnabled(false);
            }
            if (event.getSource() == descriptorOption) {
                descriptorCombo.setEnabled(true);
            }
            return;
        }
        catch (Exception e)
        {
            // Any exception during handling, validation included, is shown in a dialog and the
            // current page stays in front.
            translator.showException((Throwable) e);
        }
    }
}
