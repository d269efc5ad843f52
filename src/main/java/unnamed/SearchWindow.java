package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.AppUtils;
import app.CategoryComboBox;
import app.LimitedTextField;
import app.ObjectList;
import app.ResultTable;
import app.TallyMap;
import app.TextButton;

/**
 * The search analyser: the hits of a Bible search grouped in three trees, by the levels the user
 * chooses (resultTree), by Strong's number and word (groupTree) and by testament, book, chapter
 * and verse (detailTree). A hit is a word of a found verse that matches a term of the search. A
 * node shows "(verses / hits)"; the verses of the selected node are listed beside the trees.
 */
public final class SearchWindow extends JFrame implements ActionListener, TreeSelectionListener {
	/** Every grouping level (GroupingDialog's keys); a node's index points into this list. */
	final ObjectList levelNames = new ObjectList().addString("STEM").addString("WORD").addString("STRONG")
			.addString("STRONG2").addString("OLD_NEW").addString("BOOK").addString("CHAPTER").addString("VERSE");
	final AppUtils messages = AppUtils.instance, translator = messages;
	/** The analysed search. */
	ResultSet reader;
	final Tree resultTree, groupTree, detailTree;
	private final TextButton groupingButton = new TextButton(AppUtils.translate("Grouping"), null);
	final Bar searchPanel = new Bar();
	final JLabel statusLabel = new JLabel(" "), expressionLabel = new JLabel(" ");
	/** The user's grouping levels, expanding level (0-3) and sort order (NAME or HIT). */
	private final ObjectList groupings = new ObjectList().addString("WORD").addString("BOOK");
	private int expandingLevel;
	private String sortOrder = "HIT";

	/** Footnotes, Strong's tags, other tags and text of a verse. */
	private static final Pattern TOKENS = Pattern.compile("<RF>.*?<Rf>|<W([GH])0*(\\d+)>|<[^>]*>|[^<]+");

	public SearchWindow() {
		super(AppUtils.translate("Search analyzer"));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		resultTree = new Tree(groupings);
		groupTree = new Tree(new ObjectList().addString("STRONG").addString("WORD"));
		detailTree = new Tree(new ObjectList().addString("OLD_NEW").addString("BOOK").addString("CHAPTER")
				.addString("VERSE"));
		JTabbedPane trees = new JTabbedPane();
		trees.addTab(AppUtils.translate("Search results"), new JScrollPane(resultTree));
		trees.addTab(AppUtils.translate("Strong's number"), new JScrollPane(groupTree));
		trees.addTab(AppUtils.translate("Book"), new JScrollPane(detailTree));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, trees, searchPanel);
		split.setResizeWeight(0.5);
		groupingButton.addActionListener(this);
		getContentPane().add(expressionLabel, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		setSize(900, 600);
	}

	/** One matching word of a found verse, with its Strong's numbers (the first, and all). */
	private static final class Hit {
		int row, book, chapter, verse;
		String word, strong = "-", strongs = "";
	}

	/** A tree of the hits grouped by its levels. entries and totals are shared by the trees. */
	final class Tree extends app.TreeView {
		/** The hits (Hit) of the search, in verse order. */
		ObjectList entries;
		/** The number of hits of each word form (upper case): Tally. */
		TallyMap totals;
		private final ObjectList levels;

		Tree(ObjectList levels) {
			super(new DefaultTreeModel(new DefaultMutableTreeNode("")));
			this.levels = levels;
			setRootVisible(false);
			setShowsRootHandles(true);
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			setCellRenderer(new TreeNodeRenderer2(SearchWindow.this));
			addTreeSelectionListener(SearchWindow.this);
			addMouseListener(new TooltipDelayListener2(SearchWindow.this));
			ToolTipManager.sharedInstance().registerComponent(this);
		}

		/** Shows a search; with collect its hits are gathered first, else this tree's entries are used. */
		void load(ResultSet result, boolean collect) {
			reader = result;
			if (collect) {
				entries = collect(result);
				totals = new TallyMap();
				count(entries, "WORD", totals);
				searchPanel.expressionField.setText(result.searchText);
				searchPanel.resultPanel.group = null;
				searchPanel.resultPanel.refresh();
			}
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
			addGroups(root, entries, levels, 0, totals);
			setModel(new DefaultTreeModel(root));
			for (int i = 0; i < getRowCount(); i++) {
				if (getPathForRow(i).getPathCount() - 2 < expandingLevel) {
					expandRow(i);
				}
			}
		}

		/** The references of the node's verses. */
		@Override
		public String getToolTipText(MouseEvent e) {
			TreePath path = getPathForLocation(e.getX(), e.getY());
			Object data = path == null ? null : getNode(path).getUserObject();
			return data instanceof TreeNodeData2 ? ((TreeNodeData2) data).detail : null;
		}
	}

	/** The search controls beside the trees, and the verses of the selected node below them. */
	final class Bar extends JPanel {
		final CategoryComboBox bibleCombo = new CategoryComboBox();
		final LimitedTextField expressionField = new LimitedTextField(20, (byte) 0);
		final TextButton startButton = new TextButton(AppUtils.translate("Start search"), UiHelper.getBibleSearchIcon());
		final VerseView resultPanel = new VerseView();

		Bar() {
			super(new BorderLayout());
			for (Object name : App.AppContext.bibleNames) {
				if (name != null) {
					bibleCombo.addItem(name);
				}
			}
			JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
			controls.add(bibleCombo);
			controls.add(expressionField);
			controls.add(startButton);
			controls.add(groupingButton);
			startButton.addActionListener(SearchWindow.this);
			expressionField.addActionListener(SearchWindow.this);
			add(controls, BorderLayout.NORTH);
			add(new JScrollPane(resultPanel), BorderLayout.CENTER);
		}
	}

	/** The verses of the selected node; selecting one shows it in the main Bible panel. */
	final class VerseView extends JList<String> {
		TreeNodeData2 group;
		private final DefaultListModel<String> lines = new DefaultListModel<>();
		private final ObjectList rows = new ObjectList();

		VerseView() {
			setModel(lines);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			addListSelectionListener(e -> {
				if (!e.getValueIsAdjusting() && getSelectedIndex() != -1) {
					Hit hit = (Hit) rows.get(getSelectedIndex());
					try {
						App.AppState.appContext.bibleView.goTo(hit.book, hit.chapter, hit.verse,
								((Verse) reader.source).getLanguageCode(), reader);
					} catch (Exception ex) {
						AppUtils.showError(ex);
					}
				}
			});
		}

		/** Lists the verses of the node (none without one): reference and text. */
		void refresh() {
			lines.clear();
			rows.clear();
			for (int i = 0; group != null && i < group.words.size(); i++) {
				Hit hit = (Hit) group.words.get(i);
				if (rows.isEmpty() || ((Hit) rows.get(rows.size() - 1)).row != hit.row) {
					rows.add(hit);
					lines.addElement(App.AppContext.formatReference(hit.book, hit.chapter, hit.verse) + "  "
							+ Verse.plainText(((Verse) reader.source).getTextAt(hit.row, -1)));
				}
			}
		}
	}

	/** The words of the found verses that match a term of the search, in verse order. */
	private static ObjectList collect(ResultSet result) {
		ObjectList hits = new ObjectList();
		ResultTable rows = result.resultTable;
		if (!(result.source instanceof Verse) || rows == null || result.patterns == null) {
			return hits;
		}
		Verse bible = (Verse) result.source;
		String delims = bible.getAllDelims();
		for (int i = 0; i < rows.getRowCount(); i++) {
			Integer id = rows.getInt(i, "ROWID");
			// Rows added from verse lists have no verse id.
			int row = id != null ? id : bible.findRowId(rows.getInt(i, "BOOK"), rows.getInt(i, "CHAPTER"),
					rows.getInt(i, "VERSE"));
			if (row < 0) {
				continue;
			}
			ObjectList words = new ObjectList();
			Matcher token = TOKENS.matcher(bible.getTextAt(row, -1));
			while (token.find()) {
				if (token.group(1) != null && !words.isEmpty()) {
					Hit last = (Hit) words.get(words.size() - 1);
					String strong = token.group(1) + token.group(2);
					last.strong = last.strongs.isEmpty() ? strong : last.strong;
					last.strongs = (last.strongs + " " + strong).trim();
				} else if (!token.group().startsWith("<")) {
					for (Object word : AppUtils.split(token.group(), delims)) {
						if (!word.toString().isEmpty()) {
							Hit hit = new Hit();
							hit.word = word.toString();
							words.add(hit);
						}
					}
				}
			}
			for (Object o : words) {
				Hit hit = (Hit) o;
				if (matches(result, hit)) {
					hit.row = row;
					hit.book = rows.getInt(i, "BOOK");
					hit.chapter = rows.getInt(i, "CHAPTER");
					hit.verse = rows.getInt(i, "VERSE");
					hits.add(hit);
				}
			}
		}
		hits.sort((a, b) -> Integer.compare(((Hit) a).row, ((Hit) b).row));
		return hits;
	}

	/** Whether a word matches a term searched in the result's module: by its text or its numbers. */
	private static boolean matches(ResultSet result, Hit hit) {
		String key = SearchPattern.normalize(result.options, hit.word, false, false);
		for (SearchPattern term : result.patterns) {
			if (term == null || term.source != result.source) {
				continue;
			}
			if (term.isNumber) {
				for (String strong : hit.strongs.split(" ")) {
					if (!strong.isEmpty() && term.accept(strong)) {
						return true;
					}
				}
			} else if (term.regex != null ? term.accept(key) : key.equals(term.term)) {
				return true;
			}
		}
		return false;
	}

	/** The group of a hit at a level; numbers are padded so that names sort in Bible order. */
	private static String key(String level, Hit hit) {
		switch (level) {
			case "WORD": return hit.word.toUpperCase();
			case "STRONG": return hit.strong;
			case "STRONG2": return hit.strongs.isEmpty() ? "-" : hit.strongs;
			case "OLD_NEW": return hit.book <= 39 ? "1" : "2";
			case "BOOK": return AppUtils.padNumber(hit.book, 2);
			case "CHAPTER": return AppUtils.padNumber(hit.book, 2) + AppUtils.padNumber(hit.chapter, 3);
			default: return AppUtils.padNumber(hit.row, 7);
		}
	}

	private static String label(String level, Hit hit) {
		switch (level) {
			case "WORD": return hit.word;
			case "OLD_NEW": return AppUtils.translate(hit.book <= 39 ? "Old Testament" : "New Testament");
			case "BOOK": return App.AppContext.getBookName(hit.book, true, true);
			case "CHAPTER": return App.AppContext.formatReferenceLong(hit.book, hit.chapter, -1, true, "");
			case "VERSE": return App.AppContext.formatReference(hit.book, hit.chapter, hit.verse);
			default: return key(level, hit);
		}
	}

	/** Counts the hits of each group of a level. */
	private void count(ObjectList hits, String level, TallyMap counts) {
		for (Object o : hits) {
			String key = key(level, (Hit) o);
			Tally tally = (Tally) counts.get(key);
			if (tally == null) {
				counts.put(key, tally = new Tally(this));
			}
			tally.count++;
		}
	}

	/**
	 * Adds a node for each group of the hits at the level of the depth, and below it the groups of
	 * the next levels. Words sort by their number of hits in the whole search (totals).
	 */
	@SuppressWarnings("unchecked")
	private void addGroups(DefaultMutableTreeNode parent, ObjectList hits, ObjectList levels, int depth,
			TallyMap totals) {
		if (depth >= levels.size()) {
			return;
		}
		String level = (String) levels.get(depth);
		if ("STEM".equals(level)) {
			addGroups(parent, hits, levels, depth + 1, totals);
			return;
		}
		LinkedHashMap<String, ObjectList> groups = new LinkedHashMap<>();
		for (Object o : hits) {
			groups.computeIfAbsent(key(level, (Hit) o), k -> new ObjectList()).add(o);
		}
		TallyMap counts = "WORD".equals(level) ? totals : new TallyMap();
		if (counts != totals) {
			count(hits, level, counts);
		}
		ObjectList keys = new ObjectList();
		keys.addAll(groups.keySet());
		keys.sort("HIT".equals(sortOrder) ? new NodeComparator(this, counts) : new DefaultOrder());
		for (int rank = 0; rank < keys.size(); rank++) {
			ObjectList group = groups.get(keys.get(rank));
			TreeNodeData2 data = new TreeNodeData2(null, null, label(level, (Hit) group.get(0)));
			data.key = (String) keys.get(rank);
			data.index = levelNames.indexOf(level);
			data.words = group;
			StringBuilder refs = new StringBuilder();
			int lastRow = -1;
			for (Object o : group) {
				Hit hit = (Hit) o;
				if (hit.row != lastRow) {
					lastRow = hit.row;
					data.current++;
					if (refs.length() < 500) {
						refs.append(App.AppContext.formatReference(hit.book, hit.chapter, hit.verse)).append("; ");
					}
				}
			}
			data.total = group.size();
			data.detail = "<html>" + AppUtils.wrapHtml(AppUtils.truncate(refs.toString(), 500), 80) + "</html>";
			Tally tally = (Tally) counts.get(data.key);
			tally.rank = rank;
			tally.entry = data;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(data);
			parent.add(node);
			addGroups(node, group, levels, depth + 1, totals);
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		Object node = e.getPath().getLastPathComponent();
		Object data = ((DefaultMutableTreeNode) node).getUserObject();
		if (e.isAddedPath() && data instanceof TreeNodeData2) {
			searchPanel.resultPanel.group = (TreeNodeData2) data;
			searchPanel.resultPanel.refresh();
			statusLabel.setText(data.toString().trim());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == groupingButton) {
				GroupingDialog dialog = new GroupingDialog(getContentPane());
				dialog.restoreSettings(groupings, expandingLevel, sortOrder);
				dialog.showRelativeTo(this);
				if (dialog.confirmed) {
					groupings.clear();
					groupings.addAll(dialog.getGroupings());
					expandingLevel = dialog.getExpandingLevel();
					sortOrder = dialog.getSortOrder();
					if (reader != null) {
						resultTree.load(reader, false);
						groupTree.load(reader, false);
						detailTree.load(reader, false);
					}
				}
			} else {
				Verse bible = App.AppContext.findBible((String) searchPanel.bibleCombo.getSelectedItem());
				String text = searchPanel.expressionField.getText().trim();
				if (bible != null && !text.isEmpty()) {
					BibleDiscovery.showSearchResult(new ResultSet(true, bible, text,
							App.AppState.appContext.bibleView.searchPanel.searchOptions));
				}
			}
		} catch (Exception ex) {
			AppUtils.showError(ex);
		}
	}
}
