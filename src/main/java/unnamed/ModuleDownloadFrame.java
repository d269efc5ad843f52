/*
 * Shows a download window in which module catalogs appear as tree tables on seven tabs, each
 * grouped by language, above a queue table that tracks downloads. Entry 0 of the source combo
 * selects the built-in catalog lists. The other entries are user URLs kept in five numbered
 * settings slots and parsed by ModuleListParser. Changing the source rebuilds every tab through
 * updateTabs. Queue rows in tableModel carry hidden NODE, TREETABLE and STATUS values, which the
 * mark methods update. startNextDownload reads those values to start a DownloadThread for the
 * first waiting row, but only when no other row is downloading or unzipping.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.AppUtils;
import app.Context;
import app.PopupSource;
import app.SplitPane;
import app.TabPane;
import app.TextButton;
import app.ToolButton;
import app.TreeTable;
import app.ObjectList;
import app.VersionCombo;
import unnamed.ModuleTreeModel.ModuleNode;

/**
	ModuleDownloadFrame

	Frame for downloading add-on modules (Bibles, Dictionaries, etc)
*/

@SuppressWarnings({"rawtypes"})
public final class ModuleDownloadFrame extends JFrame implements ActionListener {
	// translator supplies every visible string. appContext.settings holds the DOWNLOADURL slots
	// that reloadUrls, loadUrls and actionPerformed read and write.
	AppUtils translator = AppUtils.translator;
	App appContext = App.AppContext;

	private VersionCombo urlComboBox;
	private ToolButton newButton;
	private ToolButton deleteButton;
	private ToolButton helpButton;
	private VersionCombo directoryComboBox;
	TabPane tabbedPane = new TabPane(TabPane.TOP);

	// tableModel is the download queue. Besides the displayed Status, Name and Comment columns,
	// each row keeps values that the mark methods and startNextDownload look up by column name.
	Context tableModel;
	PopupSource moduleTable;

	private RefreshThread updateThread;
	boolean closing = false;

	private TextButton stopButton;
	
	private DownloadThread downloadThread;

	// selectedTab is the index of the tab shown first, counted in the order the tabs are added
	// below.
	public ModuleDownloadFrame(int selectedTab) {
		super();
		updateTitle();
		tabbedPane.setFocusable(false);
		tabbedPane.setTabLayoutPolicy(TabPane.SCROLL_TAB_LAYOUT);
		Dimension preferredSize = new Dimension(
			App.AppState.getWidth(),
			300
		);
		tabbedPane.setPreferredSize(preferredSize);

		// The tab order fixes indices 0 to 6: Bibles, Dictionaries, Commentaries, E-books, Cross
		// references, Audio-Bible import, Translate. updateTabs replaces components at these same
		// indices, so both lists must change together.
		BiblePanel2 view;
		view = createModulePanel(BibleModuleCatalog.translationNames());
		tabbedPane.addTab(translator.translate("Bibles"), UiHelper.getBible16Icon(), view);
		view = createModulePanel(BibleModuleCatalog.lexiconNames());
		tabbedPane.addTab(translator.translate("Dictionaries"), UiHelper.getDict16Icon(), view);
		view = createModulePanel(BibleModuleCatalog.commentaryNames());
		tabbedPane.addTab(translator.translate("Commentaries"), UiHelper.getComment16Icon(), view);
		view = createModulePanel(BibleModuleCatalog.mapNames());
		tabbedPane.addTab(translator.translate("E-books"), UiHelper.getEbook16Icon(), view);
		view = createModulePanel(BibleModuleCatalog.referenceNames());
		tabbedPane.addTab(translator.translate("Cross references"), UiHelper.getReferenceOn16Icon(), view);
		view = createModulePanel(BibleModuleCatalog.audioNames());
		tabbedPane.addTab(translator.translate("Audio-Bible import"), UiHelper.getReading16Icon(), view);
		view = createModulePanel(BibleModuleCatalog.dictionaryNames());
		tabbedPane.addTab(translator.translate("Translate"), UiHelper.getTabScrollOn16Icon(), view);

		// selectedTab must be one of the seven indices added above.
		tabbedPane.setSelectedIndex(selectedTab);

		tableModel = new Context();
		moduleTable = new ContextMenuPanel(this, tableModel, true, false);
		moduleTable.setSortable(true);
		moduleTable.setRowSelectionAllowed(true);
		// A load failure is reported to the user, but construction still continues with whatever
		// the model holds.
		try {
			tableModel.load(null);
		}
		catch (Exception ex) {
			translator.showError(ex, this);
		}
		tableModel.dataSet.addColumnInfo(translator.translate("Status"), "STATUS2", String.class, 2, 10);
		tableModel.dataSet.addColumnInfo(translator.translate("Name"), "TYPE", String.class, 2, 30);
		tableModel.dataSet.addColumnInfo(translator.translate("Comment"), "COMMENT", String.class, 12, 50);
		tableModel.dataSet.addColumnInfo("MODULE", "MODULE", String.class, 12, 10);
		tableModel.dataSet.addColumnInfo("NODE", "NODE", String.class, 12, 10);
		tableModel.dataSet.addColumnInfo("TREETABLE", "TREETABLE", String.class, 12, 10);
		tableModel.dataSet.addColumnInfo("STATUS", "STATUS", String.class, 2, 10);
		// Removes the column info that is fourth from the end. If only the seven entries above
		// exist, the count is 7 and index 3, the MODULE entry, is the one dropped.
		tableModel.dataSet.removeColumnInfo(tableModel.dataSet.getColumnCount() - 4);
		// The model announces its changed column set before initColumns builds the view columns
		// from it.
		tableModel.fireTableChanged(null);
		tableModel.editable = false;
		moduleTable.initColumns();
		// NODE, TREETABLE and STATUS are for the program only: the table shows the first three.
		while (moduleTable.getColumnCount() > 3) {
			moduleTable.removeColumn(moduleTable.getColumnModel().getColumn(3));
		}
		moduleTable.setDisplayOption(5);
		moduleTable.setDefaultRenderer(Boolean.class, moduleTable.booleanRenderer);		
		moduleTable.setDefaultEditor(Boolean.class, moduleTable.booleanEditor);		
		JScrollPane treeTablePane = new JScrollPane(moduleTable);
		// The stop button stays hidden until markDownloading shows it; markError and markInstalled
		// hide it again.
		stopButton = new TextButton(" " + translator.translate("Stop") + " ");
		stopButton.addActionListener(this);
		stopButton.setVisible(false);
		// A single constraints object is reused for every panel in the constructor. fill is reset
		// to NONE after each stretched component, and initConstraints resets the object before
		// each new panel, so settings do not leak into later cells.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		JPanel statusPanel = new JPanel(new GridBagLayout());
		AppUtils.initConstraints(gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(10, 5, 10, 5);
		statusPanel.add(new JLabel(translator.translate("Download")), gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		statusPanel.add(stopButton, gridBagConstraints);
		// The queue table spans both columns under the label row and takes all spare width and
		// height.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		statusPanel.add(treeTablePane, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;

		urlComboBox = new VersionCombo();
		urlComboBox.setEditable(false);
		// If setPrototypeDisplayValue is missing at runtime, the error is only logged and the
		// combo keeps its default sizing.
		try {
			String tmp = AppUtils.createPrototype("A", 40);
			urlComboBox.setPrototypeDisplayValue(tmp);
		}
		catch (java.lang.NoSuchMethodError ex) {
			AppUtils.logError(ex);
		}
		newButton = new ToolButton(translator.translate("New"), AppUtils.getAddIcon());
		newButton.addActionListener(this);
		deleteButton = new ToolButton(translator.translate("Delete"), UiHelper.getCancelIcon());
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(false);
		helpButton = new ToolButton(translator.translate("Help"), UiHelper.getQuestionIcon());
		helpButton.addActionListener(this);
		// reloadUrls puts the base URL at index 0, then the stored URLs. A failure is shown, and
		// the frame is still built.
		try {
			reloadUrls();
		}
		catch (Exception ex) {
			AppUtils.translator.showError(ex, this);
		}
		// Index 0 is the built-in catalog entry, which updateTabs handles without any network
		// parsing.
		urlComboBox.setSelectedIndex(0);
		JPanel urlPanel = new JPanel(new GridBagLayout());
		AppUtils.initConstraints(gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		urlPanel.add(new JLabel(translator.translate("Download") + ":"), gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 15, 0, 10);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		urlPanel.add(urlComboBox, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		urlPanel.add(newButton, gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 3;
		gridBagConstraints.insets = new Insets(5, 2, 0, 0);
		urlPanel.add(deleteButton, gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 4;
		gridBagConstraints.insets = new Insets(5, 2, 0, 0);
		urlPanel.add(helpButton, gridBagConstraints);

		directoryComboBox = new VersionCombo();
		directoryComboBox.setEditable(false);
		try {
			String tmp = AppUtils.createPrototype("A", 40);
			directoryComboBox.setPrototypeDisplayValue(tmp);
		}
		catch (java.lang.NoSuchMethodError ex) {
			AppUtils.logError(ex);
		}
		// reloadDirectories fills the target directory choices; a failure is shown and
		// construction goes on.
		try {
			reloadDirectories();
		}
		catch (Exception ex) {
			AppUtils.translator.showError(ex, this);
		}
		// startNextDownload reads the selected directory each time a download starts, so later
		// changes affect only later downloads.
		directoryComboBox.setSelectedIndex(0);
		JPanel directoryPanel = new JPanel(new GridBagLayout());
		AppUtils.initConstraints(gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		directoryPanel.add(new JLabel(translator.translate("Directory") + ":"), gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 15, 0, 10);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		directoryPanel.add(directoryComboBox, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.weightx = 0.0;

		JPanel mainLayout = new JPanel(new GridBagLayout());
		AppUtils.initConstraints(gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainLayout.add(urlPanel, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainLayout.add(directoryPanel, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		mainLayout.add(tabbedPane, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;

		// The catalog tabs sit on top and the queue below. A resize weight of 0.8 gives the top
		// part 80 percent of any extra height.
		SplitPane splitPane = new SplitPane(SplitPane.VERTICAL_SPLIT);
		splitPane.setFocusable(false);
		splitPane.setTopComponent(mainLayout);
		splitPane.setBottomComponent(statusPanel);
		splitPane.setDividerSize(8);
		splitPane.setDividerLocation(0.8);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setResizeWeight(0.8);		

		// updateThread is always null here in a newly built frame, so exactly one RefreshThread is
		// started for each frame.
		if (updateThread == null) {
			updateThread = new RefreshThread(this);
			updateThread.start();
		}
		ImageIcon icon = UiHelper.getLogo32Icon();
		if (icon != null) {
			setIconImage(icon.getImage());
		}
		getContentPane().add(splitPane);
		this.addWindowListener(new MainWindowListener(this));
		this.validate();
		this.pack();
		AppUtils.restoreBounds(this, App.AppState, true, true);
		App.updateLayout();
	}
	
	/**
		Builds a tree table that groups the given modules by language. Plain module
		names are wrapped into BibleModuleCatalog entries; modules that are newer than
		their installed copies are also listed under a separate node.
	*/

	@SuppressWarnings({"rawtypes"})
	private BiblePanel2 createModulePanel(ObjectList modules) {
		// Only the first element is checked: catalog entries are sorted with ModuleComparator, and
		// plain names with the default sortList. An empty list takes the plain path.
		boolean showNewerModules = false;
		if (modules.size() > 0 && modules.get(0) instanceof BibleModuleCatalog) {
			showNewerModules = true;
		}
		ObjectList newerModules;
		ObjectList moduleNames;
		ObjectList languageNames;

		java.util.Comparator comparator;

		if (!showNewerModules) {
			AppUtils.sortList(modules);
		}
		else {
			comparator = new ModuleComparator();
			AppUtils.sortList(modules, -1, true, comparator);
		}
		newerModules = new ObjectList();
		// moduleNames ends up holding only BibleModuleCatalog objects, so the grouping loop below
		// can cast every entry.
		moduleNames = new ObjectList(modules.size());
		languageNames = new ObjectList();
		// Strings are wrapped as new BibleModuleCatalog(name). Distinct language codes are
		// collected in first-seen order and sorted afterwards.
		for (int i=0; i<modules.size(); i++) {
			Object moduleObj = modules.get(i);
			BibleModuleCatalog module;
			if (moduleObj instanceof BibleModuleCatalog) {
				module = (BibleModuleCatalog)moduleObj;
			}
			else {
				String moduleName = (String)moduleObj;
				module = new BibleModuleCatalog(moduleName);
			}
			moduleNames.add(module);
			if (!languageNames.contains(module.language)) {
				languageNames.add(module.language);
			}
			// newer when the catalog date is later than the installed file's date
			boolean isNewerModule = false;
			// A module counts as newer only if it has lastUpdated, findModule returns a local copy
			// and that file exists; otherwise it stays false. The local date goes through
			// truncateDate first, and only a strictly earlier local date marks the module newer.
			if (module.lastUpdated != null) {
				BibleModuleCatalog m = module;
				DataSource localModule = App.AppContext.findModule(m.moduleName);
				if (localModule != null) {
					File file = new File(localModule.path);
					if (file.exists()) {
						Date localDate = new Date(file.lastModified());
						Date remoteDate = AppUtils.parseDate(m.lastUpdated);
						localDate = AppUtils.truncateDate(localDate);
						isNewerModule = (localDate.compareTo(remoteDate) < 0);
					}
				}
			}
			if (isNewerModule) {
				newerModules.add(module);
			}
		}
		// Each move to the front pushes earlier moves back. For example, sorted [de, en, grc, he,
		// hu] with UI language hu and system language de becomes [he, de, en, grc, hu], then [grc,
		// he, de, en, hu], then [en, grc, he, de, hu], then [hu, en, grc, he, de], and finally
		// [de, hu, en, grc, he].
		AppUtils.sortList(languageNames);
		if (languageNames.contains("he")) {
			languageNames.remove("he");
			languageNames.insert("he", 0);
		}
		if (languageNames.contains("grc")) {
			languageNames.remove("grc");
			languageNames.insert("grc", 0);
		}
		if (languageNames.contains("en")) {
			languageNames.remove("en");
			languageNames.insert("en", 0);
		}
		String language = App.AppContext.getUiLanguage();
		if (languageNames.contains(language)) {
			languageNames.remove(language);
			languageNames.insert(language, 0);
		}
		language = App.getSystemLanguage();
		if (languageNames.contains(language)) {
			languageNames.remove(language);
			languageNames.insert(language, 0);
		}
		// The NEWER pseudo-code goes first whenever any module is newer, so its node tops the
		// tree.
		if (newerModules.size() > 0) {
			languageNames.insert("NEWER", 0);
		}
		// One row can be selected at a time, and column reordering is off, so the width settings
		// below keep applying to model columns 0 to 4. The model must therefore have at least five
		// columns.
		ModuleTreeModel model = new ModuleTreeModel();
		TreeTable treeTable = new TreeTable(model);
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		treeTable.setColumnSelectionAllowed(false);
		treeTable.setRowSelectionAllowed(true);
		treeTable.getTableHeader().setReorderingAllowed(false);
		treeTable.addMouseListener(new ModuleTableMouseListener(this));
		TableColumn column;
		column = treeTable.getColumnModel().getColumn(0);
		column.setWidth(70);
		column.setPreferredWidth(70);
		column = treeTable.getColumnModel().getColumn(1);
		column.setWidth(50);
		column.setPreferredWidth(50);
		column = treeTable.getColumnModel().getColumn(2);
		column.setWidth(120);
		column.setPreferredWidth(120);
		column = treeTable.getColumnModel().getColumn(3);
		column.setWidth(20);
		column.setPreferredWidth(20);
		column = treeTable.getColumnModel().getColumn(4);
		column.setWidth(20);
		column.setPreferredWidth(50);
		// With the root hidden, the language nodes show as top-level rows, and a single click
		// opens or closes a node.
		treeTable.getTree().setRootVisible(false);
		treeTable.getTree().setToggleClickCount(1);
		JScrollPane treeTablePane = new JScrollPane(treeTable);
		ModuleNode root = (ModuleNode)model.getRoot();
		String val;
		// languages is parallel to languageNames. The second loop uses the same index i to attach
		// modules to the matching node.
		ModuleNode[] languages = new ModuleNode[languageNames.size()];
		for (int i=0; i<languageNames.size(); i++) {
			String categoryLanguage = (String)languageNames.get(i);
			if ("NEWER".equals(categoryLanguage)) {
				languages[i] = model.new ModuleNode("** " + translator.translate("Newer modules") + " **");
			}
			else {
				// Hungarian language names are used only when the UI language is exactly "hu"; any
				// other UI language gets English. A code not listed keeps an empty name. For
				// example, de under a hu UI gives "de - Német", while an unlisted code xx gives
				// "xx - ".
				val = App.AppContext.getUiLanguage();			
				String valStr = categoryLanguage.toString();
				String name = "";
				if (valStr.equals("hu")) {
					name = val.equals("hu") ? "Magyar" : "Hungarian";
				} else if (valStr.equals("af")) {
					name = val.equals("hu") ? "Afrikai" : "Afrikaans";
				} else if (valStr.equals("ar")) {
					name = val.equals("hu") ? "Arab" : "Arabic";
				} else if (valStr.equals("ca")) {
					name = val.equals("hu") ? "Katalán" : "Catalan";
				} else if (valStr.equals("ceb")) {
					name = val.equals("hu") ? "Cebuano" : "Cebuano";
				} else if (valStr.equals("ch")) {
					name = val.equals("hu") ? "Chamorro" : "Chamorro";
				} else if (valStr.equals("chr")) {
					name = val.equals("hu") ? "Cherokee" : "Cherokee";
				} else if (valStr.equals("cs")) {
					name = val.equals("hu") ? "Cseh" : "Czech";
				} else if (valStr.equals("da")) {
					name = val.equals("hu") ? "Dán" : "Danish";
				} else if (valStr.equals("de")) {
					name = val.equals("hu") ? "Német" : "German";
				} else if (valStr.equals("el")) {
					name = val.equals("hu") ? "Modern görög" : "Modern Greek";
				} else if (valStr.equals("en")) {
					name = val.equals("hu") ? "Angol" : "English";
				} else if (valStr.equals("enm")) {
					name = val.equals("hu") ? "Angol (Middle)" : "English (Middle)";
				} else if (valStr.equals("eo")) {
					name = val.equals("hu") ? "Eszperantó" : "Esperanto";
				} else if (valStr.equals("es")) {
					name = val.equals("hu") ? "Spanyol" : "Spanish";
				} else if (valStr.equals("et")) {
					name = val.equals("hu") ? "Észt" : "Estonian";
				} else if (valStr.equals("eu")) {
					name = val.equals("hu") ? "Baszk" : "Basque";
				} else if (valStr.equals("fi")) {
					name = val.equals("hu") ? "Finn" : "Finnish";
				} else if (valStr.equals("fr")) {
					name = val.equals("hu") ? "Francia" : "French";
				} else if (valStr.equals("fy")) {
					name = val.equals("hu") ? "Fríz" : "Frisian";
				} else if (valStr.equals("grc")) {
					name = val.equals("hu") ? "Görög" : "Greek";
				} else if (valStr.equals("got")) {
					name = val.equals("hu") ? "Gót" : "Gothic";
				} else if (valStr.equals("he")) {
					name = val.equals("hu") ? "Héber" : "Hebrew";
				} else if (valStr.equals("hr")) {
					name = val.equals("hu") ? "Horvát" : "Croatian";
				} else if (valStr.equals("ht")) {
					name = val.equals("hu") ? "Haiti" : "Haitian";
				} else if (valStr.equals("hy")) {
					name = val.equals("hu") ? "Örmény" : "Armenian";
				} else if (valStr.equals("id")) {
					name = val.equals("hu") ? "Indonéz" : "Indonesian";
				} else if (valStr.equals("is")) {
					name = val.equals("hu") ? "Izlandi" : "Icelandic";
				} else if (valStr.equals("it")) {
					name = val.equals("hu") ? "Olasz" : "Italian";
				} else if (valStr.equals("ko")) {
					name = val.equals("hu") ? "Koreai" : "Korean";
				} else if (valStr.equals("la")) {
					name = val.equals("hu") ? "Latin" : "Latin";
				} else if (valStr.equals("lv")) {
					name = val.equals("hu") ? "Lett" : "Latvian";
				} else if (valStr.equals("mg")) {
					name = val.equals("hu") ? "Madagaszkári" : "Malagasy";
				} else if (valStr.equals("mi")) {
					name = val.equals("hu") ? "Maori" : "Maori";
				} else if (valStr.equals("my")) {
					name = val.equals("hu") ? "Burmai" : "Burmese";
				} else if (valStr.equals("nd")) {
					name = val.equals("hu") ? "Ndebele" : "Ndebele";
				} else if (valStr.equals("nl")) {
					name = val.equals("hu") ? "Holland" : "Dutch";
				} else if (valStr.equals("nn")) {
					name = val.equals("hu") ? "Nynorsk" : "Nynorsk";
				} else if (valStr.equals("no")) {
					name = val.equals("hu") ? "Norvég" : "Norwegian";
				} else if (valStr.equals("pl")) {
					name = val.equals("hu") ? "Lengyel" : "Polish";
				} else if (valStr.equals("por") || valStr.equals("pt")) {
					name = val.equals("hu") ? "Portugál" : "Portuguese";
				} else if (valStr.equals("ro")) {
					name = val.equals("hu") ? "Román" : "Romanian";
				} else if (valStr.equals("ru")) {
					name = val.equals("hu") ? "Orosz" : "Russian";
				} else if (valStr.equals("sco")) {
					name = val.equals("hu") ? "Skót" : "Scots";
				} else if (valStr.equals("sn")) {
					name = val.equals("hu") ? "Shona" : "Shona";
				} else if (valStr.equals("sq")) {
					name = val.equals("hu") ? "Albán" : "Albanian";
				} else if (valStr.equals("sr")) {
					name = val.equals("hu") ? "Szerb" : "Serbian";
				} else if (valStr.equals("syr")) {
					name = val.equals("hu") ? "Szír" : "Syriac";
				} else if (valStr.equals("sv")) {
					name = val.equals("hu") ? "Svéd" : "Swedish";
				} else if (valStr.equals("sw")) {
					name = val.equals("hu") ? "Szuahéli" : "Swahili";
				} else if (valStr.equals("tl")) {
					name = val.equals("hu") ? "Tagalog (Filipino)" : "Tagalog (Filipino)";
				} else if (valStr.equals("uk")) {
					name = val.equals("hu") ? "Ukrán" : "Ukrainian";
				} else if (valStr.equals("vi")) {
					name = val.equals("hu") ? "Vietnami" : "Vietnamese";
				} else if (valStr.equals("xh")) {
					name = val.equals("hu") ? "Xhosa" : "Xhosa";
				} else if (valStr.equals("zh")) {
					name = val.equals("hu") ? "Kínai" : "Chinese";
				}
				languages[i] = model.new ModuleNode(categoryLanguage + " - " + name);
			}
		}
		root.setChildren(languages, true);
		// The NEWER node receives every newer module. Each language node receives the modules
		// whose language equals its code exactly, so a newer module appears both under NEWER and
		// under its own language. Order follows the sorted module list.
		for (int i=0; i<languageNames.size(); i++) {
			String categoryLanguage = (String)languageNames.get(i);
			ObjectList modulesByLanguage = new ObjectList();
			if ("NEWER".equals(categoryLanguage)) {
				for (int j=0; j<newerModules.size(); j++) {
					modulesByLanguage.add((BibleModuleCatalog)newerModules.get(j));
				}
			}
			else {
				for (int j=0; j<moduleNames.size(); j++) {
					BibleModuleCatalog m = (BibleModuleCatalog)moduleNames.get(j);
					if (m.language.equals(categoryLanguage)) {
						modulesByLanguage.add(m);
					}
				}
			}
			ModuleNode[] children = new ModuleNode[modulesByLanguage.size()];
			for (int j=0; j<modulesByLanguage.size(); j++) {
				BibleModuleCatalog m = (BibleModuleCatalog)modulesByLanguage.get(j);
				children[j] = model.new ModuleNode(languages[i], m);
			}
			languages[i].setChildren(children, true);
		}
		// Row 0 is the first visible row: the NEWER node when present, otherwise the first
		// language in the order built above.
		treeTable.getTree().expandRow(0);

		BiblePanel2 view = new BiblePanel2();
		view.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		AppUtils.initConstraints(gridBagConstraints);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		view.add(treeTablePane, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		return view;
	}
	
	// If a call arrives while a scan is already running, it returns true right away, as though a
	// download were active.
	private boolean busy = false;
	// Returns true when a download is already running or one was just started, and false when no
	// row is waiting.
	public final boolean startNextDownload() {
		if (busy) {
			return true;
		}
		else {
			busy = true;
		}
		boolean foundDownload = false;
		// A row in DOWNLOAD or UNZIP means a download is in progress, so nothing new starts and
		// this method runs at most one download at a time.
		for (int i=0; i<tableModel.getRowCount(); i++) {
			String status = tableModel.dataSet.getString(i, "STATUS");
			if ("DOWNLOAD".equals(status) || "UNZIP".equals(status)) {
				foundDownload = true;
				break;
			}
		}
		if (!foundDownload) {
			// Takes the first WAITING row in table order. Rows in ERROR or OK status are never
			// picked up again here.
			for (int i=0; i<tableModel.getRowCount(); i++) {
				String status = tableModel.dataSet.getString(i, "STATUS");
				if ("WAITING".equals(status)) {
					int row = i;
					// The row is marked DOWNLOAD before the thread starts, so the next call finds
					// it active and does not start a second thread.
					markDownloading(row);
					ModuleNode module = (ModuleNode)tableModel.dataSet.getValue(row, "NODE");
					
					String dir;
					
					dir = (String)directoryComboBox.getSelectedItem();

					// downloadThread holds only the latest thread, and that is the one the stop
					// button interrupts.
					downloadThread = new DownloadThread(this, module, row, dir);
					downloadThread.start();
					foundDownload = true;
					break;
				}
			}
		}
		busy = false;
		return foundDownload;
	}
	
	// Each mark method updates three places for a row: the node label in its catalog tree table
	// (repainted at once), the translated STATUS2 text and the internal STATUS code. The row must
	// already hold NODE and TREETABLE values. WAITING rows are the ones startNextDownload picks
	// up.
	public final void markWaiting(int row) {
		TreeTable treeTable = (TreeTable)tableModel.dataSet.getValue(row, "TREETABLE");
		ModuleNode module = (ModuleNode)tableModel.dataSet.getValue(row, "NODE");
		module.label = AppUtils.translator.translate("Waiting");
		treeTable.repaint();
		tableModel.setValue(AppUtils.translator.translate("Waiting"), row, "STATUS2");
		tableModel.dataSet.setValue("WAITING", row, "STATUS");
	}
	
	// Shows the stop button. DOWNLOAD is one of the two codes that stop startNextDownload from
	// starting another row.
	public final void markDownloading(int row) {
		TreeTable treeTable = (TreeTable)tableModel.dataSet.getValue(row, "TREETABLE");
		ModuleNode module = (ModuleNode)tableModel.dataSet.getValue(row, "NODE");
		module.label = AppUtils.translator.translate("Download") + "...";
		treeTable.repaint();
		tableModel.setValue(AppUtils.translator.translate("Download") + "...", row, "STATUS2");
		tableModel.dataSet.setValue("DOWNLOAD", row, "STATUS");
		stopButton.setVisible(true);
	}

	// UNZIP still counts as an active download, and the stop button keeps its current visibility.
	public final void markUnzipping(int row) {
		TreeTable treeTable = (TreeTable)tableModel.dataSet.getValue(row, "TREETABLE");
		ModuleNode module = (ModuleNode)tableModel.dataSet.getValue(row, "NODE");
		module.label = AppUtils.translator.translate("Unzip") + "...";
		treeTable.repaint();
		tableModel.setValue(AppUtils.translator.translate("Unzip") + "...", row, "STATUS2");
		tableModel.dataSet.setValue("UNZIP", row, "STATUS");
	}

	// An ERROR row is never retried by startNextDownload, and the stop button is hidden.
	public final void markError(int row) {
		TreeTable treeTable = (TreeTable)tableModel.dataSet.getValue(row, "TREETABLE");
		ModuleNode module = (ModuleNode)tableModel.dataSet.getValue(row, "NODE");
		module.label = AppUtils.translator.translate("Error");
		treeTable.repaint();
		tableModel.setValue(AppUtils.translator.translate("Error"), row, "STATUS2");
		tableModel.dataSet.setValue("ERROR", row, "STATUS");
		stopButton.setVisible(false);
	}

	// The tree label reads Installed while the Status column shows Ok. The row's Comment is also
	// overwritten with Installed.
	public final void markInstalled(int row) {
		TreeTable treeTable = (TreeTable)tableModel.dataSet.getValue(row, "TREETABLE");
		ModuleNode module = (ModuleNode)tableModel.dataSet.getValue(row, "NODE");
		module.label = AppUtils.translator.translate("Installed");
		treeTable.repaint();
		tableModel.setValue(AppUtils.translator.translate("Ok"), row, "STATUS2");
		tableModel.dataSet.setValue("OK", row, "STATUS");
		tableModel.setValue(AppUtils.translator.translate("Installed"), row, "COMMENT");
		stopButton.setVisible(false);
	}

	public final void updateTitle() {
		setTitle(translator.translate("Download"));
	}

	// Index 0 rebuilds each tab from the built-in lists in constructor order. Any other index
	// holds a ListItem whose URL ModuleListParser reads, and its modules are split by kind into
	// the same seven tab indices. Exceptions pass to actionPerformed, which shows them. Only tab
	// contents are replaced; titles and icons stay.
	private void updateTabs() throws IOException, ParserConfigurationException, SAXException {
		BiblePanel2 view;
		int urlIndex = urlComboBox.getSelectedIndex();
		if (urlIndex == 0) {
			view = createModulePanel(BibleModuleCatalog.translationNames());
			tabbedPane.setComponentAt(0, view);
			view = createModulePanel(BibleModuleCatalog.lexiconNames());
			tabbedPane.setComponentAt(1, view);
			view = createModulePanel(BibleModuleCatalog.commentaryNames());
			tabbedPane.setComponentAt(2, view);
			view = createModulePanel(BibleModuleCatalog.mapNames());
			tabbedPane.setComponentAt(3, view);
			view = createModulePanel(BibleModuleCatalog.referenceNames());
			tabbedPane.setComponentAt(4, view);
			view = createModulePanel(BibleModuleCatalog.audioNames());
			tabbedPane.setComponentAt(5, view);
			view = createModulePanel(BibleModuleCatalog.dictionaryNames());
			tabbedPane.setComponentAt(6, view);
			return;
		}
		ListItem item = (ListItem)urlComboBox.getSelectedItem();
		String url = item.url;
		ModuleListParser parser = new ModuleListParser(url);
		// The flag order is translation, lexicon, commentary, reference, map, audio, dictionary.
		// So tab 3 passes map and tab 4 passes reference, matching mapNames and referenceNames in
		// the constructor.
		view = createModulePanel(filterModules(parser.modules, true, false, false, false, false, false, false));
		tabbedPane.setComponentAt(0, view);
		view = createModulePanel(filterModules(parser.modules, false, true, false, false, false, false, false));
		tabbedPane.setComponentAt(1, view);
		view = createModulePanel(filterModules(parser.modules, false, false, true, false, false, false, false));
		tabbedPane.setComponentAt(2, view);
		view = createModulePanel(filterModules(parser.modules, false, false, false, false, true, false, false));
		tabbedPane.setComponentAt(3, view);
		view = createModulePanel(filterModules(parser.modules, false, false, false, true, false, false, false));
		tabbedPane.setComponentAt(4, view);
		view = createModulePanel(filterModules(parser.modules, false, false, false, false, false, true, false));
		tabbedPane.setComponentAt(5, view);
		view = createModulePanel(filterModules(parser.modules, false, false, false, false, false, false, true));
		tabbedPane.setComponentAt(6, view);
	}

	// A module is kept only if all seven flags equal the requested ones exactly. A module with two
	// flags set, or with none, matches none of the seven calls in updateTabs and appears on no
	// tab. The source list is left unchanged.
	private static ObjectList filterModules(ObjectList source, boolean translation, boolean lexicon, boolean commentary, boolean reference, boolean map, boolean audio, boolean dictionary) {
		ObjectList verseList = new ObjectList();
		for (int i=0; i<source.size(); i++) {
			BibleModuleCatalog module = (BibleModuleCatalog)source.get(i);
			if (module.translation == translation 
				&& module.lexicon == lexicon 
				&& module.commentary == commentary
				&& module.reference == reference
				&& module.map == map
				&& module.audio == audio
				&& module.dictionary == dictionary
			) {
				verseList.add(module);
			}
		}
		return verseList;
	}

	// The listener is detached while the combo is rebuilt, so adding and selecting items does not
	// trigger actionPerformed and a tab rebuild.
	private void reloadUrls() {
		urlComboBox.removeActionListener(this);
		int index = urlComboBox.getSelectedIndex();
		urlComboBox.removeAllItems();
		urlComboBox.addItem(App.getBaseUrl());
		ObjectList sortedUrls = loadUrls();
		// renumber the stored urls so that they occupy consecutive slots
		for (int i=0; i<sortedUrls.size(); i++) {
			ListItem item = (ListItem)sortedUrls.get(i);
			// For example, with slots 1 and 3 filled, the second item has index 3 but position 2,
			// so its URL is copied into slot 2. The loop after this one then clears slot 3.
			int itemIndex = ((Integer)item.index).intValue();
			if (itemIndex != (i + 1)) {
				appContext.settings.setSetting("DOWNLOADURL0" + (i + 1), item.url);
			}
		}
		// Clears every slot after the last compacted one, up to slot 5, removing the leftover
		// copies of moved URLs.
		for (int i=(sortedUrls.size() + 1); i<=5; i++) {
			appContext.settings.setSetting("DOWNLOADURL0" + i, "");
		}
		// The slots are read again after compaction, so each ListItem index matches its real slot.
		// The delete branch relies on that index.
		sortedUrls = loadUrls();
		for (int i=0; i<sortedUrls.size(); i++) {
			ListItem item = (ListItem)sortedUrls.get(i);
			urlComboBox.addItem(item);
		}
		// The previous selection is restored only if it is still in range. Otherwise the caller
		// chooses, as the New and Delete branches do by selecting the last entry.
		if (((index >= 0) && (index <= (urlComboBox.getModel().getSize() - 1)))) {
			urlComboBox.setSelectedIndex(index);
		}
		urlComboBox.addActionListener(this);
	}
	
	// The selection is saved before the items are cleared, so the same position can be restored
	// afterwards.
	private void reloadDirectories() {
		directoryComboBox.removeActionListener(this);
		int index = directoryComboBox.getSelectedIndex();
		directoryComboBox.removeAllItems();
		String directory;
		String directorySz;
		// When usesDefaultDirectory is true, two entries appear: the custom directory first,
		// marked Default, then the default directory without a marker. Otherwise only the default
		// directory appears, with the marker.
		if (AppUtils.usesDefaultDirectory()) {
			directory = AppUtils.normalizeCode(App.getCustomDirectory());
			directorySz = AppUtils.normalizeCode(directory);
			String directorySysDefaultName = directorySz + "  (" + translator.translate("Default") + ")";
			directoryComboBox.addItem(directorySz, directorySysDefaultName);
		}
		directorySz = AppUtils.normalizeCode(App.getDefaultDirectory());
		String defaultDirectory = directorySz;
		if (!AppUtils.usesDefaultDirectory()) {
			defaultDirectory += "  (" + translator.translate("Default") + ")";
		}
		directoryComboBox.addItem(directorySz, defaultDirectory);
		// Restores the earlier position if it still exists among the new entries.
		if (((index >= 0) && (index <= (directoryComboBox.getModel().getSize() - 1)))) {
			directoryComboBox.setSelectedIndex(index);
		}
		// actionPerformed has no branch for this combo, so its events change nothing until
		// startNextDownload reads the selection.
		directoryComboBox.addActionListener(this);		
	}

	// Returns the highest occupied slot from 1 to 5, or 0 when none is filled. After reloadUrls
	// compacts the slots, this equals the number of stored URLs, so a new URL lands in the next
	// free slot.
	private int findMaxUrlIndex() {
		int maxIndex = 0;
		ObjectList sortedUrls = loadUrls();
		for (int i=0; i<sortedUrls.size(); i++) {
			ListItem item = (ListItem)sortedUrls.get(i);
			int itemIndex = ((Integer)item.index).intValue();
			if (itemIndex > maxIndex) {
				maxIndex = itemIndex;
			}
		}
		return maxIndex;
	}

	// Reads slots 1 to 5 under keys such as "DOWNLOADURL03" for slot 3 and skips empty ones. Each
	// result is a ListItem holding the slot number and the URL, in ascending slot order.
	private ObjectList loadUrls() {
		ObjectList sortedUrls = new ObjectList();
		for (int i=1; i<=5; i++) {
			String s = appContext.settings.getSetting("DOWNLOADURL0" + i, "");
			if (!AppUtils.isEmpty(s)) {
				sortedUrls.add(new ListItem(Integer.valueOf(i), s));
			}
		}
		return sortedUrls;
	}

	// Builds the help page address from the base URL. A UI language of hu in any letter case
	// selects the other page.
	public static void openAlternativeDownloadPage() {
		String url = App.getBaseUrl() + "alternative-download.php";
		String language = App.AppContext.getUiLanguage();
		if (language.equalsIgnoreCase("hu")) {
			url = App.getBaseUrl() + "alternativ-letoltes.php";
		}
		AppUtils.openUrl(url, true);
	}
	
	@Override
	@SuppressWarnings({"rawtypes"})
	public final void actionPerformed(ActionEvent actionEvent) {
		try {
			if (actionEvent.getSource() == stopButton) {
				if (downloadThread != null && downloadThread.isAlive()) {
					// interrupt only signals the thread; how the download reacts is up to
					// DownloadThread.
					downloadThread.interrupt();
				}
			}
			else if (actionEvent.getSource() == newButton) {
				String url = (String)JOptionPane.showInputDialog(this, translator.translate("URL") + ":", "", JOptionPane.QUESTION_MESSAGE, null, null, "");
				if (!AppUtils.isEmpty(url)) {
					// The new URL goes into the slot after the highest one in use. reloadUrls then
					// compacts the slots, and the new entry is selected as the last item.
					int maxIndex = findMaxUrlIndex();
					appContext.settings.setSetting("DOWNLOADURL0" + (maxIndex + 1), url);
					reloadUrls();
					urlComboBox.setSelectedIndex(urlComboBox.getModel().getSize() - 1);
				}
			}
			else if (actionEvent.getSource() == deleteButton) {
				int index = urlComboBox.getSelectedIndex();
				// Index 0 is the base URL, which cannot be deleted; the Delete button is also
				// disabled while it is selected.
				if (index > 0) {
					ListItem item = (ListItem)urlComboBox.getSelectedItem();
					if (translator.showConfirm(translator.translate("Delete"), translator.translate("URL") + ": " + item.url + "\n\n" + translator.translate("Are you sure you want to delete this item?"), this) == JOptionPane.OK_OPTION) {
						// Clears the slot the item came from. reloadUrls then moves the remaining
						// URLs into consecutive slots.
						appContext.settings.setSetting("DOWNLOADURL0" + item.index, "");
						reloadUrls();
						urlComboBox.setSelectedIndex(urlComboBox.getModel().getSize() - 1);
					}
				}
			}
			else if (actionEvent.getSource() == urlComboBox) {
				int index = urlComboBox.getSelectedIndex();
				if (index == 0) {
					deleteButton.setEnabled(false);
				}
				else {
					deleteButton.setEnabled(true);
				}
				newButton.setEnabled(true);
				// A size above 5 means the base entry plus five stored URLs, for example 1 + 5 =
				// 6, so every slot is full and New is disabled.
				if (urlComboBox.getModel().getSize() > 5) {
					newButton.setEnabled(false);
				}
				// Rebuilds every tab from the newly selected source, which may mean reading and
				// parsing a remote list.
				updateTabs();
			}
			else if (actionEvent.getSource() == helpButton) {
				openAlternativeDownloadPage();
			}
		}
		catch (Exception ex) { 
			try {
				translator.showError(ex, this);
			}
			catch (Exception ex2) { 
				AppUtils.logError(ex2);
			}
		}
	}	
}
