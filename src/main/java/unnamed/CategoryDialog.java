/*
 * Builds a dialog for creating or editing a highlight category made of a name, an optional icon
 * and one style: none, background color, foreground color, bold, italic or underline. The
 * constructor resolves the database, falling back to the default highlight database when none is
 * given, and derives the property id from a bookmark id if needed. It then loads any existing
 * values and lays out the fields and buttons. A single actionPerformed handler serves every
 * control: OK validates the name, turns the combo index, color and icon into type/value pairs and
 * saves them in a transaction, while the other controls toggle the color button or open the icon
 * picker or color chooser. Callers read saved, propertyId and bookmarkId once the dialog is
 * hidden.
 */
package unnamed;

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

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.IconButton;
import app.LimitedTextField;
import app.ResultTable;
import app.TextButton;

/// <summary>Definiert ein Modulobjekt für den Dialog, der zum Bearbeiten von 
/// Hervorhebungen bzw. Lesezeichen dient.</summary> 
public final class CategoryDialog extends BaseDialog implements ActionListener {
				
	private TextButton okButton;
	private TextButton cancelButton;	
	
	/// <summary>Ein Wert, der besagt, ob der Dialog gespeichert wurde.</summary>
	boolean saved = false;
	
	/// <summary>Verweist auf die Elternkomponente des Dialogs.</summary>
	private Component parentComponent;
	
	/// <summary>Verweist auf die Datenbank, in deren Kontext die Kategorie angezeigt wird.</summary>
	private NoteBook database;
	
	/// <summary>Verweist auf die Anwendungseinstellungen.</summary>
	private App settings;

	/// <summary>Verweist auf die Hervorhebungseigenschaft.</summary>
	int propertyId;
	/**
	 * In standalone mode this id is passed to insertCategory on save and replaced by its result;
	 * it is restored if the save fails.
	 */
	int bookmarkId;
					
	private AppUtils strings;
	/**
	 * True when no database was passed in; it decides the window title, whether OK also inserts
	 * and links a bookmark category, and whether the last used category is stored in the
	 * preferences.
	 */
	private boolean standaloneMode = false;
	private LimitedTextField nameField; // Eingabefeld des Namens
	private IconButton iconButton; // Schaltfl‰che mit dem Icon der Hervorhebung
	private CategoryComboBox styleCombo; // Auswahlliste unter anderem mit der Bezeichnung "Hintergrundfarbe"
	private ColorButton colorButton; // Einf‰rbespezifische Schaltfl‰che

    /// <summary>Konstruktor</summary>
    public CategoryDialog(Component ParentComponent, NoteBook Database, int PropertyId, int BookmarkId)
        throws Exception
	{
		// The owner frame is looked up from the parent component; the title stays empty until the
		// new/modify state and the mode are known further down.
		super(JOptionPane.getFrameForComponent(ParentComponent), "", true);			
		parentComponent = ParentComponent;
		database = Database;
		propertyId = PropertyId;
		this.bookmarkId = BookmarkId;
		
        // Globale Objekte abrufen
		strings = AppUtils.instance;
		settings = App.AppContext;
		
		// Im Standalone-Modus wird die standardm‰ﬂige Hervorohebungsdatenbank ermittelt
		if (Database == null)
		{
			this.standaloneMode = true;
			// A null default database is rejected just below, so database is never null after
			// construction.
			Database = HighlightSettings.getDefault();
            this.database = Database;
            
            // Ohne Datenbank kann der Dialog nicht arbeiten
            if (Database == null) {
                throw new Exception("There is no bookmark database");
            }
		}
		else
		{
			this.standaloneMode = false;
		}				
												
		// Hervorhebung anfordern
		if (PropertyId <= 0 && BookmarkId > 0) {
			// With only a bookmark id, the property id is taken from the first row of that
			// bookmark's category; e.g. PropertyId 0 and BookmarkId 12 use property_id of row 0
			// for 12, and with no rows PropertyId stays 0 so the dialog opens as a new category.
			ResultTable categoryTable = Database.queryCategory(BookmarkId);
			if (categoryTable.rowCount() > 0) {
                PropertyId = categoryTable.getInt(0, "property_id");
                this.propertyId = PropertyId;
            }
		}
		
		// Dialogobjekt initialisieren 		
		Container pane = getContentPane();
		GridBagConstraints constraints = new GridBagConstraints();		
		String buttonText;
		String headerTitle;				
		
		// Schaltflachentext festlegen
		if (PropertyId <= 0)	
		     buttonText = strings.translate("New category");
	    else 
	         buttonText = strings.translate("Modify category");
		
			
	    // The header text reuses the button text, so title and OK button always show the same
	    // new/modify wording.
	    headerTitle = buttonText;
	    
	    // Titel je nach Modus
	    if (this.standaloneMode) {
			this.setTitle(strings.translate("Bookmark") + " / " + headerTitle); // Fenstertitel
		}
		else {
			this.setTitle(Database.getName() + " / " + headerTitle); // Fenstertitel
		} 
		
		// Steuerelement mit der Dialogschaltfl‰che
		JPanel dialogButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,20,5));
		okButton = new TextButton(buttonText, AppUtils.getOkIcon()); // Schaltfl‰che zum Besttigen der Auswahl	
		cancelButton = new TextButton(strings.translate("Cancel"), AppUtils.getCancelIcon()); // Schaltfl‰che zum Abbrechen der Auswahl				
		// OK is added before Cancel only for right-to-left layouts; left-to-right layouts get
		// Cancel first and OK last.
		if (AppUtils.isRtl())	
		    dialogButtonPanel.add(this.okButton);
        dialogButtonPanel.add(this.cancelButton);				
        if (!AppUtils.isRtl())	
		    dialogButtonPanel.add(this.okButton);    
            
        // Optisch angeglichene Schaltfl‰chengr¸ﬂe
	    int buttonWidth = okButton.getPreferredSize().width;
		// Both buttons get the wider of the two preferred widths and OK's height; e.g. OK at 90 px
		// and Cancel at 110 px leaves both at 110 px.
		if (buttonWidth < cancelButton.getPreferredSize().width)
		     buttonWidth = cancelButton.getPreferredSize().width;
		Dimension buttonSize = new Dimension(buttonWidth, okButton.getPreferredSize().height);
		okButton.setPreferredSize(buttonSize); 
		okButton.setMaximumSize(buttonSize);
		okButton.setMinimumSize(buttonSize);	
		cancelButton.setPreferredSize(buttonSize);
		cancelButton.setMaximumSize(buttonSize);
		cancelButton.setMinimumSize(buttonSize);						    
        
        // Daten der Kategorie abrufen
        // =============================================
        String bookmarkName = ""; // Bezeichnung der Kategorie
        // These defaults stand for a new category and are kept if loading finds no row or fails.
        int styleMode1 = 0; // Hervorhebungstyp 1: 6=Symbol
        String bookmarkIcon = ""; // Lesezeichen-Icon
        int styleMode2 = 0; // Hervorhebungstyp 2 = Index der Stil-Auswahlliste: 0=Kein Stil, 1=Hintergrundfarbe, 2=Vordergrundfarbe, 3=Bold, 4=Italic, 5=Unterstrichen
        String bookmarkColor = ""; 
        
        // Eine bereits bestehende Kategorie wird geladen
        if (PropertyId > 0) {
            // A failed query is reported but construction continues, so the dialog still opens
            // with the default values.
            try {
                ResultTable categoryTable2 = Database.queryBookmark(PropertyId);
                if (categoryTable2.rowCount() > 0) {
                    // The local id is overwritten with the stored row id, which later decides the
                    // label text.
                    PropertyId = categoryTable2.getInt(0, "id");
                    bookmarkName = categoryTable2.getString(0, "name");
                    styleMode1 = categoryTable2.getInt(0, "highlight_type1");
                    bookmarkIcon = categoryTable2.getString(0, "highlight_value1");
                    styleMode2 = categoryTable2.getInt(0, "highlight_type2");
                    bookmarkColor = categoryTable2.getString(0, "highlight_value2");
                }
            }
            
            // Fehler beim Abfragen
            catch (Exception ex) {
                this.strings.showError(ex, this); 
            }
        }        
        
        // Texteingabefeld
        // =============================================            
        this.nameField = new LimitedTextField(30, (byte) 0);
        this.nameField.setText(bookmarkName);
        // Keeps the field's font family and style but makes it two points smaller than its current
        // size.
        this.nameField.setFont(this.strings.adjustFont(this.nameField.getFont(), null, -1, this.nameField.getFont().getSize() - 2));
        // The field is pinned to its preferred size so the grid layout neither stretches nor
        // shrinks it.
        Dimension maxFieldSize = new Dimension(nameField.getPreferredSize().width, nameField.getPreferredSize().height); 
        this.nameField.setPreferredSize(maxFieldSize);
        this.nameField.setMaximumSize(maxFieldSize);
        this.nameField.setMinimumSize(maxFieldSize);
        
        // Stil-Auswahlliste
        // =============================================
		this.styleCombo = new CategoryComboBox(); 
		// The order of these options is the stored highlight_type2 value: 0 none, 1 background, 2
		// foreground, 3 bold, 4 italic, 5 underline; loading and saving both rely on it, so
		// reordering changes the meaning of stored data.
		this.styleCombo.addOption("", "(" + strings.translate("None") + ")");
		this.styleCombo.addOption("BACKGROUND", strings.translate("Background color"));
		this.styleCombo.addOption("FOREGROUND", strings.translate("Foreground color"));
		this.styleCombo.addOption("BOLD", strings.translate("Bold"));
		this.styleCombo.addOption("ITALIC", strings.translate("Italic"));
		this.styleCombo.addOption("UNDERLINE", strings.translate("Underline"));	
		
		// Style
		if (styleMode2 != 0) {
            // Index 0 is already selected by default, so only a non-zero stored style needs
            // selecting.
            this.styleCombo.setSelectedIndex(styleMode2);
        }
        
        // Callback
		this.styleCombo.addActionListener(this);			
		// The prototype value fixes the combo width no matter how long the translated labels are.
		this.styleCombo.setPrototypeDisplayValue("XXXXXXXXX.XXXXXXXXX.XXXX.");
        
        // Symbolauswahl-Schaltfl‰che
        // =============================================  
        ImageIcon bookMarkIcon = UiHelper.getEmptyIcon(); 
        // An icon is loaded only for type 6 with a non-blank name; anything else shows the empty
        // icon.
        if (styleMode1 == 6 && !AppUtils.isBlank(bookmarkIcon)) {
            bookMarkIcon = IconPickerDialog.loadIcon(bookmarkIcon);
        }
        
        // Symbolauswahl-Schaltfl‰che des Hervorhebungsdialogs
        this.iconButton = new IconButton(strings.translate("Icon"), bookMarkIcon);
        // The stored icon name is kept on the button because actionPerformed reads iconPath, not
        // the displayed image, to decide the icon type.
        this.iconButton.iconPath = bookmarkIcon;
        this.iconButton.addActionListener(this);

        // Farbauswahl-Schaltfl‰che
        // =============================================        
        Color bookmarkColor2 = null; // Farbe der Hervorhebung
        // A color is parsed only for the two color styles; for the others it stays null.
        if ((styleMode2 == 1 || styleMode2 == 2) && !AppUtils.isBlank(bookmarkColor)) {
            bookmarkColor2 = ColorFormatter.parseColor(bookmarkColor);
        }
        
        this.colorButton = new ColorButton(strings.translate("Style"),
            UiHelper.getEmptyIcon(), "", bookmarkColor2, true);
        this.colorButton.addActionListener(this);
        
        // Beschriftung des Textbausteins festlegen
        String fieldText; // BESCHRIFTUNGSTEXT
        // The row label says new category for ids of 0 or less and category otherwise.
        if (PropertyId <= 0) {
            fieldText = strings.translate("New category") + ":";
        }
        else {
            fieldText = strings.translate("Category:");
        }

		// Arbeitsfl‰che, die einen Eingabeteil enth‰lt		
		JPanel fieldPanel = new JPanel(new GridBagLayout());

        // Zeile 1
        AppUtils.setupConstraints(constraints); 
		// Row one: the label sits right-aligned in column 0.
		constraints.gridy = 0; constraints.gridx = 0;
		constraints.insets = new Insets(0,0,0,0);
		constraints.anchor = GridBagConstraints.EAST; 
		// Beschriftungs-Label			
		fieldPanel.add(new JLabel(fieldText), constraints);
		
		constraints.anchor = GridBagConstraints.WEST;	
		constraints.gridy = 0; constraints.gridx = 1;
		// The name field spans columns 1 and 2, so it lines up with the combo and the color button
		// below it.
		constraints.gridwidth = 2; constraints.insets = new Insets(0,10,0,0);
		fieldPanel.add(this.nameField, constraints);
		
        // Zeile 2
        constraints.gridwidth = 1;
        // gridwidth is reset to 1 because the constraints object is reused for every cell.
        constraints.gridy = 1; constraints.gridx = 0;
		constraints.insets = new Insets(20,0,0,0);
		constraints.anchor = GridBagConstraints.EAST; 
		// Beschriftungs-Label			
		fieldPanel.add(new JLabel(strings.translate("Icon:")), constraints);
		
		constraints.anchor = GridBagConstraints.WEST;	
		constraints.gridy = 1; constraints.gridx = 1;
		// The 20 px top inset separates the icon row from the name row.
		constraints.insets = new Insets(20,10,0,0);
		fieldPanel.add(this.iconButton, constraints);
		
        // Zeile 3
        constraints.gridy = 2; constraints.gridx = 0;
		constraints.insets = new Insets(5,0,0,0);
		constraints.anchor = GridBagConstraints.EAST; 
		// Beschriftungs-Label			
		fieldPanel.add(new JLabel(strings.translate("Style")  + ":"), constraints);
		
		constraints.anchor = GridBagConstraints.WEST;	
		constraints.gridy = 2; constraints.gridx = 1;
		constraints.insets = new Insets(5,10,0,0);
		fieldPanel.add(this.styleCombo, constraints);
		
		// The color button takes column 2 next to the combo; whether it is shown depends on the
		// selected style.
		constraints.gridy = 2; constraints.gridx = 2;
		constraints.insets = new Insets(5,10,0,0);
		fieldPanel.add(this.colorButton, constraints);
		
		// Bereich f¸r Auswahl- und Dialogschaltflach
		JPanel completePanel = new JPanel(new GridBagLayout());

		// Dialogpartition
		AppUtils.setupConstraints(constraints);
			
		// Pane-Bereich			 
		constraints.gridy = 0; constraints.gridx = 0;
		// The field panel takes all extra space, so resizing grows the form rather than the button
		// row.
		constraints.weightx = 1.0; constraints.weighty = 1.0;
		constraints.insets = new Insets(15,15,0,15);
		constraints.fill = GridBagConstraints.BOTH;
		completePanel.add(fieldPanel, constraints);
		
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		// Only the relative order of rows matters to GridBagLayout, so row 10 simply puts the
		// buttons below the fields.
		constraints.gridy = 10; constraints.gridx = 0;
		constraints.weighty = 0.0; 
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(15,20,5,20);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		completePanel.add(dialogButtonPanel, constraints);

		// These values are reset so later use of the shared constraints does not inherit the
		// button row's fill and width.
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;			
		constraints.anchor = GridBagConstraints.WEST;

		// Aktion
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
			
		// Bereichskomponenten
		pane.add("Center", completePanel);
			
		// Packen und Ausrichten
		this.updateColorButtonVisibility(); // Optik
		// Visibility is set before pack so the initial size fits the loaded style.
		this.pack();			
		AppUtils.registerDialog(this);		
		// The dialog is first centered on the application window; showAtParent positions it again.
		this.setLocationRelativeTo(App.AppState);	}
	
	/// <summary>Zeigt den Dialog relativ zum Eltern-Fenster an.</summary>
	public final void showAtParent() {
		this.setLocationRelativeTo(this.parentComponent);
		
		// Bei Dialogen wird die Position nochmals korrigiert
		if (this.parentComponent instanceof BaseDialog) {
			// Over another dialog the window is moved down by the parent's height minus 40; e.g. a
			// 300 px high parent moves it 260 px lower.
			int correctionDistance = this.parentComponent.getHeight() - 40;
			this.setLocation(this.getX(), this.getY() + correctionDistance);
		}
		
		this.setVisible(true);
	}		

	/// <summary>Aktualisierte die Farbauswahl-Schaltfl‰che je nach Stil.</summary>
	private void updateColorButtonVisibility() {
		// The color button shows only when the selected item equals BACKGROUND or FOREGROUND.
		String modeDescription = (String)this.styleCombo.getSelectedItem();
		if ("BACKGROUND".equals(modeDescription) || "FOREGROUND".equals(modeDescription))
		   this.colorButton.setVisible(true);
		else this.colorButton.setVisible(false);
	}
		
	/// <summary> Verarbeitet die Aktionen der Steuerelemente. </summary>
	@Override
	public final void actionPerformed(ActionEvent e) {
        try {
            
            // Icon
            //====================================
            String icon = "";
            // Icon values are worked out for every event but are used only by the OK branch: a
            // non-blank iconPath becomes type 6 with that name, otherwise type 0 and an empty
            // string.
            int validIconType = 0; // 0=Kein Icon vorhanden, 6=Icon
            if (!AppUtils.isBlank(this.iconButton.iconPath)) {
                icon = this.iconButton.iconPath;
                validIconType = 6;
            }

            // OK
            //===================================
			if (e.getSource() == this.okButton) {				
            
            // Textbausteinname
            //=================================	
                String name = this.nameField.getText();
                // The blank check runs before trimming; the handler returns early and leaves the
                // dialog open with focus on the field.
                if (AppUtils.isBlank(name)) {
                    this.nameField.requestFocus();
                    this.strings.showMessage(this.strings.translate("You must fill in this field."), this);
                    return;
                }	
                name = name.trim();
                
                // Stil der Kategorie
                //=================================	
                int selectedIndex = this.styleCombo.getSelectedIndex();
                // The combo index becomes the style pair: 1 or 2 store the formatted color, 3 to 5
                // store "true", 0 stores 0 and an empty string; e.g. Bold gives (3, "true").
                int styleMode2 = 0;
                String styleValue2 = "";                         
                // Farbe dokumentieren
                //=================================
                if (selectedIndex == 1 || selectedIndex == 2) { // Farbe
                    styleMode2 = selectedIndex;
                    Color color = this.colorButton.selectedColor; // Farbe
                    styleValue2 = ColorFormatter.formatColor(color);
                }
                // Status "True" darstellen
                else if (selectedIndex != 0) { 
                    styleMode2 = selectedIndex;
                    styleValue2 = "true";
                }                    
                
                // Kategorie speichern
                //=================================
                int previousPropertyId = this.propertyId;
                // The old ids are kept so a failed save can restore them and a retry starts from
                // the same state.
                int previousBookmarkId = this.bookmarkId;
                this.database.beginTransaction();
                try {

                    // saveCategory returns the id that is kept as propertyId, so a new category
                    // (id 0) ends up holding the id it was saved under.
                    this.propertyId = this.database.saveCategory(this.propertyId, name, validIconType, icon, styleMode2, styleValue2, -1);
                    // Kategorie des Lesezeichens anlegen und verknüpfen
                    if (standaloneMode) {
                        // In standalone mode a bookmark category with the same name is created and
                        // linked to the saved property inside the same transaction.
                        this.bookmarkId = database.insertCategory(this.bookmarkId, name, -1, true);
                        this.database.linkCategory(this.bookmarkId, 0, this.propertyId);
                    }
                    // The commit comes before the preference write and hiding, so the last used
                    // category is stored only after the data is committed.
                    this.database.commit();
                    // Die zuletzt verwendete Kategorie wird dokumentiert
                    if (standaloneMode) {
                        this.settings.preferences.setValue("CATEGORY_LAST_USED",
                            Integer.toString(this.bookmarkId));                
                    }
                    this.saved = true;
                    this.setVisible(false);
                }
                catch (Exception ex) {
                    // On any failure the ids are restored and the transaction rolled back, and
                    // saved stays unchanged so the caller does not see a save.
                    this.propertyId = previousPropertyId;
                    this.bookmarkId = previousBookmarkId;
                    this.database.rollback();
                    strings.showError(ex, this);
                }
            }
			
			// Abbrechen
			//=============================
			if (e.getSource() == this.cancelButton) {
				// Cancel only hides the dialog; saved keeps its current value.
				this.setVisible(false);
			}						
            
            // Kategoriestil
            //=============================
            if (e.getSource() == this.styleCombo) {
				this.updateColorButtonVisibility();
			}
			
			// Neues Symbol
			//=============================
			if (e.getSource() == this.iconButton) {
				// Auswahl ¸bermitteln
				IconPickerDialog iconSelectDialog = new IconPickerDialog(this);
				iconSelectDialog.setVisible(true);
				// The icon changes only when the picker was confirmed; a null name shows the empty
				// icon.
				if (iconSelectDialog.confirmed) {
					// Symbol wird geladen
					iconButton.iconPath = iconSelectDialog.selectedName;
					ImageIcon icon2;
					if (iconSelectDialog.selectedName != null)
					     icon2 = IconPickerDialog.loadIcon(this.iconButton.iconPath);
					else icon2 = UiHelper.getEmptyIcon();
					this.iconButton.setIcon(icon2);
				}
			}
					
			// Farbauswahl-Dialog ‹ffnen
			//==========================================================
			if (e.getSource() == this.colorButton) {
					// The chooser's last argument picks the color kind: false for background, true
					// for foreground; other styles open no chooser.
					String mode = (String)this.styleCombo.getSelectedItem();
					if ("BACKGROUND".equals(mode)) {
					    ColorChooser chooser = new ColorChooser(this, null, this.colorButton, false /* Background color */);
				        chooser.showDialog();
					}
					else if ("FOREGROUND".equals(mode)) {
					    ColorChooser chooser = new ColorChooser(this, null, this.colorButton, true /* Foreground color */);
				        chooser.showDialog();
				    }					
			}
        }
        
        // Fehler
        catch (Exception ex) {
            // Any exception from the branches above is shown in an error message, and the dialog
            // stays as it is.
            this.strings.showError(ex, this);
        }
	}
	
}
