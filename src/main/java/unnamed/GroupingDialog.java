/*
 * Dialog for choosing up to four nested grouping levels, an expanding level and a sort order. The
 * constructor builds four level combo boxes with the same keys, such as BOOK or STEM, an expanding
 * level combo of Integers 1 to 4 and a NAME/HIT combo, then lays them out above OK and Cancel.
 * Callers prefill it with restoreSettings and show it with showRelativeTo. Once OK or Cancel has
 * hidden it, they read confirmed and the values from getGroupings, getExpandingLevel and
 * getSortOrder. Selecting STEM in any level combo only shows a notice.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.ObjectList;
import app.TextButton;

public final class GroupingDialog extends BaseDialog implements ActionListener{

	private Container contentPane;
	private TextButton okButton;
	private TextButton cancelButton;
	/**
	 * Set true only at the end of the constructor, after layout and packing are done.
	 */
	boolean initialized = false;
	/**
	 * Written only by actionPerformed: true after OK, false after Cancel.
	 */
	boolean confirmed = false;
	private CategoryComboBox level1Combo;
	private CategoryComboBox level2Combo;
	private CategoryComboBox level3Combo;
	private CategoryComboBox level4Combo;
	private CategoryComboBox expandingLevelCombo;
	private CategoryComboBox sortOrderCombo;
	private AppUtils translator;
	
	public GroupingDialog(Container owner)
	{
		// The owner frame is looked up from the given container, and the title is left empty.
		super (javax.swing.JOptionPane.getFrameForComponent (owner), "", true);
		this.setResizable(false);
		GroupingDialog dialog = this;
		translator = AppUtils.instance;
		
		contentPane = this.getContentPane();
		
		level1Combo = new CategoryComboBox();		
		// The empty key stands for no grouping at this level; getGroupings leaves it out of its
		// result.
		level1Combo.addOption("", " ");
		level1Combo.addOption("STEM", translator.translate("Stem"));
		level1Combo.addOption("WORD", translator.translate("Word"));
		level1Combo.addOption("STRONG", translator.translate("Strong's number"));
		level1Combo.addOption("STRONG2", translator.translate("Strong's number") + "-" + translator.translate("All"));
		level1Combo.addOption("OLD_NEW", translator.translate("Old Testament") + "/" + translator.translate("New Testament"));
		level1Combo.addOption("BOOK", translator.translate("Book"));
		level1Combo.addOption("CHAPTER", translator.translate("Chapter"));
		level1Combo.addOption("VERSE", translator.translate("Verse"));	
		
		level2Combo = new CategoryComboBox();		
		level2Combo.addOption("", " ");
				level2Combo.addOption("STEM", translator.translate("Stem"));
				level2Combo.addOption("WORD", translator.translate("Word"));
				level2Combo.addOption("STRONG", translator.translate("Strong"));
				level2Combo.addOption("STRONG2", translator.translate("Strong's number") + "-" + translator.translate("All"));
				level2Combo.addOption("OLD_NEW", translator.translate("Old Testament") + "/" + translator.translate("New Testament"));
				level2Combo.addOption("BOOK", translator.translate("Book"));
				level2Combo.addOption("CHAPTER", translator.translate("Chapter"));
				level2Combo.addOption("VERSE", translator.translate("Verse"));
				
		level3Combo = new CategoryComboBox();		
		level3Combo.addOption("", " ");
				level3Combo.addOption("STEM", translator.translate("Stem"));
				level3Combo.addOption("WORD", translator.translate("Word"));
				level3Combo.addOption("STRONG", translator.translate("Strong"));
				level3Combo.addOption("STRONG2", translator.translate("Strong's number") + "-" + translator.translate("All"));
				level3Combo.addOption("OLD_NEW", translator.translate("Old Testament") + "/" + translator.translate("New Testament"));
				level3Combo.addOption("BOOK", translator.translate("Book"));
				level3Combo.addOption("CHAPTER", translator.translate("Chapter"));
				level3Combo.addOption("VERSE", translator.translate("Verse"));	

		level4Combo = new CategoryComboBox();		
		level4Combo.addOption("", " ");
				level4Combo.addOption("STEM", translator.translate("Stem"));
				level4Combo.addOption("WORD", translator.translate("Word"));
				level4Combo.addOption("STRONG", translator.translate("Strong"));
				level4Combo.addOption("STRONG2", translator.translate("Strong's number") + "-" + translator.translate("All"));
				level4Combo.addOption("OLD_NEW", translator.translate("Old Testament") + "/" + translator.translate("New Testament"));
				level4Combo.addOption("BOOK", translator.translate("Book"));
				level4Combo.addOption("CHAPTER", translator.translate("Chapter"));
				level4Combo.addOption("VERSE", translator.translate("Verse"));
			
				 // These listeners let actionPerformed react when STEM is picked; restoreSettings
				 // detaches them while it sets selections from code.
				 level1Combo.addActionListener(this);
				 level2Combo.addActionListener(this);
				 level3Combo.addActionListener(this);
				 level4Combo.addActionListener(this);
				
		 expandingLevelCombo = new CategoryComboBox();		
		// If options keep the order they are added in, values 1 to 4 sit at indexes 0 to 3, so
		// getExpandingLevel's result is the index restoreSettings selects: choosing 3 returns 2,
		// and restoring 2 selects index 2, which is 3 again.
		expandingLevelCombo.addOption(new Integer(1), " 1 ");
	    expandingLevelCombo.addOption(new Integer(2), " 2 ");
		expandingLevelCombo.addOption(new Integer(3), " 3 ");
		expandingLevelCombo.addOption(new Integer(4), " 4 ");

		sortOrderCombo = new CategoryComboBox();		
		// The keys NAME and HIT are what getSortOrder returns and what restoreSettings expects as
		// sortOrder.
		sortOrderCombo.addOption("NAME", translator.translate("Name"));
		sortOrderCombo.addOption("HIT", translator.translate("Hit"));
		
		int keyButtonWidth;
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		okButton = new TextButton(translator.translate("Ok"), AppUtils.okIcon());
		okButton.addActionListener(this);
		cancelButton = new TextButton(translator.translate("Cancel"), AppUtils.cancelIcon());
		cancelButton.addActionListener(this);
		java.awt.Dimension keyButtonDimension;
		// AppUtils.isOkFirst decides the button order; exactly one of the two checks adds
		// okButton, either before or after cancelButton.
		if(AppUtils.isOkFirst()){
			buttonPanel.add(okButton);
		}
		buttonPanel.add(cancelButton);
		if(!AppUtils.isOkFirst()){
			buttonPanel.add(okButton);
		}
		// for similar sizes
		keyButtonWidth = okButton.getPreferredSize().width;
		// Both buttons get the wider of the two preferred widths and OK's height; for example OK
		// at 70 pixels and Cancel at 90 both become 90 wide, held there by equal preferred,
		// minimum and maximum sizes.
		if(keyButtonWidth < cancelButton.getPreferredSize().width)
			keyButtonWidth = cancelButton.getPreferredSize().width;
		keyButtonDimension = new java.awt.Dimension(keyButtonWidth, okButton.getPreferredSize().height);  	
		okButton.setPreferredSize (keyButtonDimension);
		okButton.setMaximumSize (keyButtonDimension);
		okButton.setMinimumSize (keyButtonDimension);
		cancelButton.setPreferredSize (keyButtonDimension);
		cancelButton.setMaximumSize (keyButtonDimension);
		cancelButton.setMinimumSize (keyButtonDimension);

		// init the form panel
		java.awt.GridBagConstraints gridConstraints = new GridBagConstraints();
		
		JPanel formsPanel;
		formsPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
		AppUtils.initConstraints(gridConstraints);
		gridConstraints.weighty = 0;
		gridConstraints.weightx = 1;
		gridConstraints.gridwidth = 2;
		// GridBagLayout uses gridy only for relative order and gives empty rows no height, so the
		// rows used here, 9 to 15 and then 20, stack with no gaps.
		gridConstraints.gridy = 9; 
		gridConstraints.gridx = 0; 
		gridConstraints.insets = new Insets(10, 10, 10, 10);
		formsPanel.add(new JLabel(translator.translate("Please choose grouping levels:")), gridConstraints);
		
		gridConstraints.gridy = 10; 
		gridConstraints.gridx = 0; 
		// Left insets of 10, 20, 30 and 40 against right insets of 40, 30, 20 and 10 move each
		// level combo further right while keeping the same total horizontal inset, so the four
		// rows show the levels as nested.
		gridConstraints.insets = new Insets(2, 10, 2, 40);
		// fill is HORIZONTAL only while a combo is added and goes back to NONE right after, so
		// later components are not stretched unless they set it again.
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		formsPanel.add(level1Combo, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;

		
		gridConstraints.gridy = 11; 
		gridConstraints.gridx = 0; 
		gridConstraints.insets = new Insets(2, 20, 2, 30);
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		formsPanel.add(level2Combo, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		
		gridConstraints.gridy = 12; 
		gridConstraints.gridx = 0; 
		gridConstraints.insets = new Insets(2, 30, 2, 20);
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		formsPanel.add(level3Combo, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		
		gridConstraints.gridy = 13; 
		gridConstraints.gridx = 0; 
		gridConstraints.insets = new Insets(2, 40, 2, 10);
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		formsPanel.add(level4Combo, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;

		gridConstraints.gridy = 14;
		gridConstraints.gridx = 0;
		gridConstraints.insets = new Insets(20, 10, 2, 10);
		// From here each row holds two cells, a label in column 0 and its combo in column 1,
		// instead of one cell spanning both columns.
		gridConstraints.gridwidth = 1;
		formsPanel.add(new JLabel(translator.translate("Expanding level") + ":"), gridConstraints);
		gridConstraints.gridy = 14; 
		gridConstraints.gridx = 1; 
		gridConstraints.insets = new Insets(20, 10, 2, 40);
		gridConstraints.gridwidth = 1;
		formsPanel.add(expandingLevelCombo, gridConstraints);
	
		gridConstraints.gridy = 15;
		gridConstraints.gridx = 0;
		gridConstraints.insets = new Insets(2, 10, 10, 10);
		gridConstraints.gridwidth = 1;
		formsPanel.add(new JLabel(translator.translate("Sort order") + ":"), gridConstraints);
        gridConstraints.gridy = 15; 
		gridConstraints.gridx = 1; 
		gridConstraints.insets = new Insets(2, 10, 10, 40);
		gridConstraints.gridwidth = 1;
		formsPanel.add(sortOrderCombo, gridConstraints);
		
		gridConstraints.gridy = 20; 
		gridConstraints.gridx = 0; 
		gridConstraints.weighty = 0;
		gridConstraints.weightx = 1;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.anchor = GridBagConstraints.CENTER;
		
		gridConstraints.insets = new Insets(20, 20, 3, 20);
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		formsPanel.add(buttonPanel, gridConstraints);
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = 1;
		
		contentPane.add("Center", formsPanel);
		
		validate();
		pack();
		AppUtils.registerDialog(this);
		initialized = true;
	}
	
	public final void restoreSettings(ObjectList groupingLevels, int expandingLevel,
			String sortOrder)
	{
		// The listeners are detached while saved values are selected, so restoring a STEM level
		// does not pop up the notice; they are attached again before the method returns.
		level1Combo.removeActionListener(this);
		level2Combo.removeActionListener(this);
		level3Combo.removeActionListener(this);
		level4Combo.removeActionListener(this);
		// Only the first four entries are used. With fewer entries, the remaining level combos
		// keep what they already showed, so an empty list changes none of them.
		for (int i = 0; i < groupingLevels.size(); ++i) {
			String level = (String)groupingLevels.get(i);
			if (i == 0)
				level1Combo.setSelectedItem(level);
			else
			if (i == 1)
				level2Combo.setSelectedItem(level);
			else
			if (i == 2)
				level3Combo.setSelectedItem(level);
			else
			if (i == 3)
				level4Combo.setSelectedItem(level);
		}
		level1Combo.addActionListener(this);
		level2Combo.addActionListener(this);
		level3Combo.addActionListener(this);
		level4Combo.addActionListener(this);
		// expandingLevel is used as a zero-based index, matching what getExpandingLevel returns.
		expandingLevelCombo.setSelectedIndex(expandingLevel);
		sortOrderCombo.setSelectedItem(sortOrder);
	}
	
	/**
	 * Reads the four level combos in order and keeps only the non-empty keys, which closes any
	 * gaps: BOOK, empty, CHAPTER, empty yields the two-element list BOOK, CHAPTER. A null
	 * selection passes the first test, because an empty string never equals null, and is then
	 * dropped by the null check.
	 */
	public final ObjectList getGroupings()
	{
		String level;
		ObjectList groupingList = new ObjectList();
		if (   !"".equals(level = (String)level1Combo.getSelectedItem())
			&& null != level)
			groupingList.add(level);
		if (   !"".equals(level = (String)level2Combo.getSelectedItem())
			&& null != level)
			groupingList.add(level);
		if (   !"".equals(level = (String)level3Combo.getSelectedItem())
			&& null != level)
			groupingList.add(level);
		if (   !"".equals(level = (String)level4Combo.getSelectedItem())
			&& null != level)
			groupingList.add(level);
		return groupingList;
	}
	
	public final int getExpandingLevel()
	{
		// Turns the chosen value from 1 to 4 into a zero-based level from 0 to 3.
		return ((Integer)expandingLevelCombo.getSelectedItem()).intValue() - 1;
	}
	
	public final String getSortOrder()
	{
		return (String)sortOrderCombo.getSelectedItem();
	}

	public final void showRelativeTo(Component owner)
	{
		setLocationRelativeTo (owner);
		setVisible(true);
	}
	
	/**
	 * OK and Cancel both just hide the dialog and record the outcome in confirmed; the chosen
	 * values are read afterwards through the getters. Exceptions from any branch are reported with
	 * showError instead of being passed on to the caller of the listener.
	 */
	public final void actionPerformed(ActionEvent event) {
		try {
		if (event.getSource() == okButton)
		{
			GroupingDialog dialog = this;      	
			this.setVisible(false);
			confirmed = true;
			
		}
		if (event.getSource() == cancelButton)
		{	
			GroupingDialog dialog = this;      	
			this.setVisible(false);
			confirmed = false;
		}
		// Picking STEM on any level combo only shows a notice; the selection stays, so
		// getGroupings can still return STEM.
		if (event.getSource() == level1Combo && "STEM".equals(level1Combo.getSelectedItem()))
		{
			translator.showMessage("", translator.translate("This function is under development."), this);
		}
		if (event.getSource() == level2Combo && "STEM".equals(level2Combo.getSelectedItem()))
		{
			translator.showMessage("", translator.translate("This function is under development."), this);
		}
		if (event.getSource() == level3Combo && "STEM".equals(level3Combo.getSelectedItem()))
		{
			translator.showMessage("", translator.translate("This function is under development."), this);
		}
		if (event.getSource() == level4Combo && "STEM".equals(level4Combo.getSelectedItem()))
		{
			translator.showMessage("", translator.translate("This function is under development."), this);
		}
		} catch (Exception exception)
		{
			
			translator.showError(exception);
		}
	}	
}
