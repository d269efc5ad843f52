/*
 * Resolves and stores display settings for named resources: foreground and background colors, font
 * name, font style and font size, all held as string entries in the shared AppContext preferences.
 * Every key is built as prefix + name, plus "_NIGHTMODE" for colors, plus a suffix such as
 * "_FOREGROUND_RED" or "_FONT_SIZE". Each getter first works out a built-in default from the name
 * alone, then returns the saved entry instead when there is one; font sizes of 2 or less are the
 * exception. Readers use the caller's prefix only when a font name is saved under it, while save
 * and clear methods always use the prefix as given. Default font names come from ordered candidate
 * lists checked against the installed fonts, and the chosen names, the installed-font list and the
 * two program colors are cached in static fields that all instances share.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import app.AppUtils;
import app.ObjectList;

public final class FontColorStyles {
        
  // --- Color Properties
  private AppContext settings;
  /**
   * Filled on the first call to getProgramForeground and returned unchanged after that; null means
   * it has not been resolved yet.
   */
  private static Color programForeground = null;
  /**
   * Filled on the first call to getProgramBackground and returned unchanged after that; null means
   * it has not been resolved yet.
   */
  private static Color programBackground = null;
 
  /**
   * Binds to the singleton AppContext, so every instance reads and writes one preferences store.
   */
  public FontColorStyles() {
    AppUtils utils = AppUtils.instance;
    settings = AppContext.instance;
  }

  /**
   * Check if a font name setting is saved for the prefixed name.
   * @param name: SETTING
   * @param keyPrefix: prefix of the setting key
   * @return true if found
   */
  public final boolean hasSetting(String name, String keyPrefix) { 
    // A prefix counts as set only through the font-name key. For example, name "BIBLE" with prefix
    // "P_" checks "P_BIBLE_FONT_NAME". Saved colors, styles or sizes alone never make this return
    // true.
    return lookupFontName(keyPrefix + name, null) != null;
  }
  
  // --- Save/Restore Foreground Color ---------------------------------------
  
  public final void saveForegroundColor(String name, String keyPrefix, Color rgb) {
    // The public overload always writes day-mode keys by passing false for nightMode.
    saveForegroundColor(name, keyPrefix, false, rgb);
  }
  /**
   * Stores each channel as a decimal string under its own key, and alpha is not kept. For example,
   * (46,139,87) under "P_" and "SEARCH" writes P_SEARCH_FOREGROUND_RED = "46", ..._GREEN = "139"
   * and ..._BLUE = "87".
   */
  private void saveForegroundColor(String name, String keyPrefix, boolean nightMode, Color rgb) {
    String prefKey = keyPrefix + name;
    prefKey += nightMode ? "_NIGHTMODE" : "";
    settings.preferences.put(prefKey + "_FOREGROUND_RED", "" + rgb.getRed());
    settings.preferences.put(prefKey + "_FOREGROUND_GREEN", "" + rgb.getGreen());
    settings.preferences.put(prefKey + "_FOREGROUND_BLUE", "" + rgb.getBlue());
  }
  
  /**
   * Day-mode lookup; resolveForegroundColor chooses the prefix and the default.
   */
  public final Color getForegroundColor(String name, String keyPrefix) {
    return resolveForegroundColor(name, keyPrefix, false);
  }

  public final Color getForeground(String name, String keyPrefix) {
    return getForegroundColor(name, keyPrefix);
  }
  /**
   * Works in two separate steps: a default picked from the name, then an override read from
   * preferences under the validated prefix. Because validation tests the font-name key, a color
   * saved under "P_" is read back only once "P_" + name also has a saved font name. Until then the
   * unprefixed key is read.
   */
  private Color resolveForegroundColor(String name, String queryKeyPrefix, boolean nightMode) {
    // Use the query prefix only if the resource has a font name setting in that prefix. Otherwise use default:
    String keyPrefix = hasSetting(name, queryKeyPrefix) ? queryKeyPrefix : "";
    // Fetch prefixed key only after the prefix has been validated:
    String prefKey = keyPrefix + name; 
    Color rgb = null;
    
    // Only the name picks the default; the prefix never changes it. Any name not listed here falls
    // through to the final else.
    if (name.equals("BIBLE")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("HEBREW_BIBLE")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("GREEK_BIBLE")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("BIBLE_BOOK")) {
      // Green book labels:
      rgb = nightMode ? ColorUtils.parseHex("#2e8b57") : Color.GREEN.darker().darker(); // #2e8b57 = "SeaGreen" 
    }
    else if (name.equals("BIBLE_BOOK_SELECTED")) {
      rgb = nightMode ? ColorUtils.parseHex("#3cb371") : Color.RED.darker().darker(); // #3cb371 = "MediumSeaGreen"
    }
    else if (name.equals("SEARCH")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("BIBLE_STRONG")) { // Verse Strong's
      rgb = nightMode ? ColorUtils.parseHex("#0000cd") : Color.BLUE; // #0000cd = "MediumBlue"
    }
    else if (name.equals("BIBLE_MORPH")) {
      // Traced in night mode, cyan (0,255,255) becomes (0,178,178) after one darkenColor and
      // (0,124,124) after the second.
      rgb = nightMode ? darkenColor(darkenColor(Color.CYAN)) : Color.CYAN.darker().darker().darker();
    }
    else if (name.equals("BIBLE_HEBREW_TRANSLITERATION")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("BIBLE_GREEK_TRANSLITERATION")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("DICT_STRONG")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("DICT_WORD")) {
      rgb = nightMode ? brightenColor(Color.BLUE) : Color.BLUE;
    }
    else if (name.equals("DICT_HEBREW_WORD")) {
      rgb = nightMode ? brightenColor(Color.BLUE) : Color.BLUE;
    }
    else if (name.equals("DICT_GREEK_WORD")) {
      rgb = nightMode ? brightenColor(Color.BLUE) : Color.BLUE;
    }
    else if (name.equals("DICT_HEBREW_TRANSLITERATION")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("DICT_GREEK_TRANSLITERATION")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("DICT_DESCRIPTION")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("PROGRAMFOREGROUND")) {
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    else if (name.equals("TOOLBARFOREGROUND")) {
      // The toolbar text color ignores nightMode, so both modes get the same parsed hex value.
      rgb = ColorUtils.parseHex("#dddddd");
    }
    else {
      // Default text color for all unspecified fields:
      rgb = nightMode ? Color.LIGHT_GRAY : Color.BLACK;
    }
    
    // In night mode the marker goes between the name and the channel suffix, giving for example
    // P_SEARCH_NIGHTMODE_FOREGROUND_RED. The prefix check above does not include this marker.
    prefKey += nightMode ? "_NIGHTMODE" : "";
    String red = settings.preferences.get(prefKey + "_FOREGROUND_RED");
    String green = settings.preferences.get(prefKey + "_FOREGROUND_GREEN");
    String blue = settings.preferences.get(prefKey + "_FOREGROUND_BLUE");

    // Only the red key decides whether a saved color exists; green and blue are then parsed as
    // found.
    if (red != null) {
      // Colors saved in program preferences:
      return new Color(AppUtils.parseInt(red),
                       AppUtils.parseInt(green),
                       AppUtils.parseInt(blue));
    }
    
    return rgb;
  }
  public final void clearForegroundColor(String name, String keyPrefix) {
    clearForegroundColor(name, keyPrefix, false);
  }
  /**
   * Removes the three channel keys under the prefix exactly as given, without the font-name check
   * that readers apply. Afterwards a read falls back to the name's default unless another saved
   * color still applies.
   */
  private void clearForegroundColor(String name, String keyPrefix, boolean nightMode) {
    String prefKey = keyPrefix + name;
    prefKey += nightMode ? "_NIGHTMODE" : "";
    settings.preferences.remove(prefKey + "_FOREGROUND_RED");
    settings.preferences.remove(prefKey + "_FOREGROUND_GREEN");
    settings.preferences.remove(prefKey + "_FOREGROUND_BLUE");
  }

  // --- Save/Restore Background Color ---------------------------------------
  
  public final void saveBackgroundColor(String name, String keyPrefix, Color rgb) {
    saveBackgroundColor(name, keyPrefix, false, rgb);
  }
  /**
   * Same layout as the foreground save, using "_BACKGROUND_" keys, so foreground and background
   * entries for one name never collide.
   */
  private void saveBackgroundColor(String name, String keyPrefix, boolean nightMode, Color rgb) {
    String prefKey = keyPrefix + name;
    prefKey += nightMode ? "_NIGHTMODE" : "";
    settings.preferences.put(prefKey + "_BACKGROUND_RED", "" + rgb.getRed());
    settings.preferences.put(prefKey + "_BACKGROUND_GREEN", "" + rgb.getGreen());
    settings.preferences.put(prefKey + "_BACKGROUND_BLUE", "" + rgb.getBlue());
  }
  
  public final Color getBackgroundColor(String name, String keyPrefix) {
    return resolveBackgroundColor(name, keyPrefix, false);
  }

  public final Color getBackground(String name, String keyPrefix) {
    return getBackgroundColor(name, keyPrefix);
  }

  /**
   * Follows the same two-step scheme as resolveForegroundColor with "_BACKGROUND_" keys; only
   * three names have their own defaults.
   */
  private Color resolveBackgroundColor(String name, String queryKeyPrefix, boolean nightMode) {
    // Use the query prefix only if the resource has a font name setting in that prefix. Otherwise use default:
    String keyPrefix = hasSetting(name, queryKeyPrefix) ? queryKeyPrefix : "";
    // Fetch prefixed key only after the prefix has been validated:
    String prefKey = keyPrefix + name; 
    Color rgb = null;
    
    if (name.equals("SEARCH")) {
      // Traced in night mode, yellow (255,255,0) darkens to (178,178,0).
      rgb = nightMode ? darkenColor(Color.YELLOW) : Color.YELLOW;
    }
    else if (name.equals("PROGRAMBACKGROUND")) {
      rgb = nightMode ? Color.BLACK : Color.WHITE;
    }
    else if (name.equals("TOOLBARBACKGROUND")) {
      // The toolbar background ignores nightMode and is gray in both modes.
      rgb = Color.GRAY;
    }
    else {
      rgb = nightMode ? Color.BLACK : Color.WHITE;
    }
    
    prefKey += nightMode ? "_NIGHTMODE" : "";
    String red = settings.preferences.get(prefKey + "_BACKGROUND_RED");
    String green = settings.preferences.get(prefKey + "_BACKGROUND_GREEN");
    String blue = settings.preferences.get(prefKey + "_BACKGROUND_BLUE");

    // As for the foreground, the presence of the red key alone selects the saved color.
    if (red != null) {
      // Colors saved in program preferences:
      return new Color(AppUtils.parseInt(red),
                       AppUtils.parseInt(green),
                       AppUtils.parseInt(blue));
    }
    
    return rgb;
  }  

  // --- Save/Restore Font Name ----------------------------------------------
  
  public final void saveFontName(String name, String keyPrefix, String fontName) {
    // Writing this key turns the prefix on for every reader in this class, because hasSetting
    // looks only at "_FONT_NAME".
    String prefKey = keyPrefix + name;
    settings.preferences.put(prefKey + "_FONT_NAME", fontName);
  }
    
  /**
   * Fetch the font name of a requested bible or dictionary key prefix.
   */
  public final String getFontFamily(String name, String queryKeyPrefix) {
    return getFontName(name, queryKeyPrefix);
  }

  /**
   * The default is computed before the saved value is checked, so the font probing below runs even
   * when a saved name will win.
   */
  public final String getFontName(String name, String queryKeyPrefix) { 
    // Use the query prefix only if the resource has a font name setting in that prefix. Otherwise use default:
    String keyPrefix = hasSetting(name, queryKeyPrefix) ? queryKeyPrefix : "";
    // Fetch prefixed key only after the prefix has been validated:
    String prefKey = keyPrefix + name; 
    String defaultFont = null;
    
    if (name.equals("HEBREW_BIBLE")) {
      defaultFont = getHebrewFont();
    }
    else if (name.equals("GREEK_BIBLE")) {
      defaultFont = getGreekFont();
    }
    else if (name.equals("BIBLE_HEBREW_TRANSLITERATION")) {
      defaultFont = getTransliterationFont();
    }
    else if (name.equals("DICT_HEBREW_TRANSLITERATION")) {
      defaultFont = getTransliterationFont();
    }
    else if (name.equals("DICT_WORD")) {
      defaultFont = getDefaultSansFont();
    }
    else if (name.equals("DICT_HEBREW_WORD")) {
      defaultFont = getHebrewFont();
    }
    else if (name.equals("DICT_GREEK_WORD")) {
      defaultFont = getGreekFont();
    }
    else if (name.equals("BIBLE")) {
      // Pick the default font from the language of the bible named by the query prefix:
      Verse verse = settings.findVerse(queryKeyPrefix);
      // The lookup uses the raw query prefix, not the validated one, so the language default
      // applies even when no font name is saved under that prefix. If no verse is found, the sans
      // default is used.
      if (verse != null) {
        String langKey = verse.getLanguage();
        if (verse.isHebrew()) {
          defaultFont = getHebrewFont();
        }
        else if (verse.isGreek()) {
          defaultFont = getGreekFont();
        }
        else if ("zh".equals(langKey)) {
          // The Chinese and Korean defaults are worked out once and kept in static fields. The two
          // lists hold the same fonts in opposite order, so when both are installed each language
          // gets a different one.
          if (chineseFont == null) {
            ObjectList types = new ObjectList();
            types.add("Code2000");
            types.add("NanumGothic");
            chineseFont = firstInstalledFont(types);
            if (chineseFont == null) {
              chineseFont = "Dialog";
            }
          }
          defaultFont = chineseFont;
        }
        else if ("ko".equals(langKey)) {
          if (koreanFont == null) {
            ObjectList types = new ObjectList();
            types.add("NanumGothic");
            types.add("Code2000");
            koreanFont = firstInstalledFont(types);
            if (koreanFont == null) {
              koreanFont = "Dialog";
            }
          }
          defaultFont = koreanFont;
        }
        else if ("chr".equals(langKey)) {
          // These language keys all use the single-candidate symbol font.
          defaultFont = getSymbolFont();
        }
        else if ("chr".equals(langKey)) {
          defaultFont = getSymbolFont();
        }
        else if ("syr".equals(langKey)) {
          defaultFont = getSymbolFont();
        }
        else {
          defaultFont = getDefaultSansFont();
        }
      }
      else {
        defaultFont = getDefaultSansFont();
      }
    }
    else {
      defaultFont = getDefaultSansFont();
    }

    // A saved font name overrides the default:
    return lookupFontName(prefKey, defaultFont);
  }  
  /**
   * Removing the name key also turns off the prefix for all readers. Styles, sizes and colors
   * saved under that prefix then stop being read, although they stay stored.
   */
  public final void clearFontName(String name, String keyPrefix) {
    String prefKey = keyPrefix + name;
    settings.preferences.remove(prefKey + "_FONT_NAME");
  }

  // --- Save/Restore Font Style ---------------------------------------------
  
  public final void saveFontStyle(String name, String keyPrefix, int fontStyle ) {
    String prefKey = keyPrefix + name;
    // Any int is stored. Font style constants can be combined with bitwise OR, so BOLD|ITALIC is
    // stored as "3".
    settings.preferences.put(prefKey + "_FONT_STYLE", "" + fontStyle);
  }
  
  public final int getFontStyle(String name, String queryKeyPrefix) {
    // Use the query prefix only if the resource has a font name setting in that prefix. Otherwise use default:
    String keyPrefix = hasSetting(name, queryKeyPrefix) ? queryKeyPrefix : "";
    // Fetch prefixed key only after the prefix has been validated:
    String prefKey = keyPrefix + name; 
    int defaultFontStyle = Font.PLAIN;
    String styles = null;
    
    // Transliteration names default to italic and DICT_STRONG to bold; every other name stays
    // plain.
    if (name.equals("BIBLE_HEBREW_TRANSLITERATION")) {
      defaultFontStyle = Font.ITALIC;
    }
    else if (name.equals("BIBLE_GREEK_TRANSLITERATION")) {
      defaultFontStyle = Font.ITALIC;
    }
    else if (name.equals("DICT_STRONG")) {
      defaultFontStyle = Font.BOLD;
    }
    else {
      defaultFontStyle = Font.PLAIN;
    }
    
    // The saved value is returned as parsed, with no range check, unlike font size.
    if ((styles = settings.preferences.get(prefKey + "_FONT_STYLE")) != null) {
      return AppUtils.parseInt(styles);
    }
    else {
      return defaultFontStyle;
    }
  }
  public final void clearFontStyle(String name, String keyPrefix) {
    String prefKey = keyPrefix + name;
    // Only the style key is removed; the prefix stays active while its font name remains.
    settings.preferences.remove(prefKey + "_FONT_STYLE");
  }


  // --- Save/Restore Font Size ----------------------------------------------

  public final void saveFontSize(String name, String keyPrefix, int fontSize) {
    String prefKey = keyPrefix + name;
    // Any int is stored, but getFontSize ignores saved values of 2 or less.
    settings.preferences.put(prefKey + "_FONT_SIZE", "" + fontSize);
  }

  public final void setSize(String name, String keyPrefix, int fontSize) {
    saveFontSize(name, keyPrefix, fontSize);
  }

  /**
   * Fetch the font size of a given bible or dictionary key prefix.
   * The default size depends on the name; saved sizes of 2 or less are ignored.
   */
  public final int getFontSize(String name, String queryKeyPrefix) { 
    // Use the query prefix only if the resource has a font name setting in that prefix. Otherwise use default:
    String keyPrefix = hasSetting(name, queryKeyPrefix) ? queryKeyPrefix : "";
    // Fetch prefixed key only after the prefix has been validated:
    String prefKey = keyPrefix + name; 

    // This starting value is always replaced, because every branch of the chain below assigns it.
    int defaultFontSize = 16;
    String sizes = null;
    
    if (name.equals("HEBREW_BIBLE")) {
      defaultFontSize = 26;
    }
    else if (name.equals("GREEK_BIBLE")) {
      defaultFontSize = 16;
    }
    else if (name.equals("BIBLE_STRONG")) {
      defaultFontSize = 12;
    }
    else if (name.equals("BIBLE_MORPH")) {
      defaultFontSize = 12;
    }
    else if (name.equals("BIBLE_HEBREW_TRANSLITERATION")) {
      defaultFontSize = 14;
    }
    else if (name.equals("BIBLE_GREEK_TRANSLITERATION")) {
      defaultFontSize = 14;
    }
    else if (name.equals("DICT_WORD")) {
      defaultFontSize = 16;
    }
    else if (name.equals("DICT_HEBREW_WORD")) {
      defaultFontSize = 20;
    }
    else if (name.equals("DICT_GREEK_WORD")) {
      defaultFontSize = 18;
    }
    else if (name.equals("DICT_HEBREW_TRANSLITERATION")) {
      defaultFontSize = 12;
    }
    else if (name.equals("DICT_GREEK_TRANSLITERATION")) {
      defaultFontSize = 12;
    }
    else if (name.equals("DICT_DESCRIPTION")) {
      defaultFontSize = 14;
    }
    else {
      defaultFontSize = 16;
    }

    // A saved font size overrides the default:
    if ((sizes = settings.preferences.get(prefKey + "_FONT_SIZE")) != null) {
      int size;
      // A saved size must be greater than 2 to count. For example, "2" for HEBREW_BIBLE returns
      // the default 26, while "3" returns 3.
      if ((size = AppUtils.parseInt(sizes)) > 2) {
        return size;
      }
      else {
        return defaultFontSize;
      }
    }
    else {
      return defaultFontSize;
    }
  }  
  public final int getSize(String name, String queryKeyPrefix) {
    return getFontSize(name, queryKeyPrefix);
  }

  public final void clearFontSize(String name, String keyPrefix) {
    String prefKey = keyPrefix + name;
    // Only the size key is removed; the prefix stays active while its font name remains.
    settings.preferences.remove(prefKey + "_FONT_SIZE");
  }

  // --- Private Utilities ---------------------------------------------------

  private String lookupFontName(String prefKey, String defaultFontName) {
    // Returns the name saved under exactly prefKey + "_FONT_NAME", or the given default.
    // hasSetting passes null, so a missing entry shows up as null.
    String fontName = null;
    if ((fontName = settings.preferences.get(prefKey + "_FONT_NAME")) != null) {
      return fontName;
    }
    else {
      return defaultFontName;
    }
  }
  /**
   * Checks candidates in list order and returns the first one with an exact, case-sensitive match
   * among the installed names. An empty list or no match gives null, and each caller in this class
   * replaces that with "Dialog".
   */
  private static String firstInstalledFont(ObjectList fontNames) {
    // Return first font in list that's installed.
    for (int i = 0; i < fontNames.size(); i++) {
      String fontName = (String)fontNames.get(i);
      // Fetched lazily inside the loop, so an empty candidate list never triggers the fetch. Once
      // fetched, the list is reused by every later call in the process.
      if (installedFontNames == null) {
        // Cache the installed font names on first use:
        installedFontNames = AppUtils.getInstalledFontNames();
      }
      boolean found = false;
      for (int ii = 0; ii < installedFontNames.length; ii++) {
        if (fontName.equals(installedFontNames[ii])) {
          found = true;
          break;
        }
      }
      if (found) {
        return fontName;
      }
    }
    return null;
  }
  /**
   * On Windows, Georgia is tried before Arial; elsewhere only Arial is tried before "Dialog". The
   * result is cached for the life of the class, so fonts installed later are not seen.
   */
  public static String getDefaultSansFont() {
    if (defaultSansFont == null) {
      ObjectList types = new ObjectList();
      if (AppUtils.isWindows()) {
        types.add("Georgia");
      }
      types.add("Arial");
      // Use "Dialog" if none of the above installed:
      defaultSansFont = firstInstalledFont(types);
      if (defaultSansFont == null) {
        defaultSansFont = "Dialog";
      }
    }
    return defaultSansFont;
  }
  private static String defaultSansFont = null;

  /**
   * List order is the priority order: Code2000 wins whenever it is installed, even if later fonts
   * are too.
   */
  private static String getTransliterationFont() {
    if (transliterationFont == null) {
      ObjectList types = new ObjectList();
      types.add("Code2000");
      types.add("Tahoma");
      types.add("Microsoft Sans Serif");
      types.add("TITUS Cyberbit Basic");
      types.add("Gentium");
      // Use "Dialog" if none of the above installed:
      transliterationFont = firstInstalledFont(types);
      if (transliterationFont == null) {
        transliterationFont = "Dialog";
      }
    }
    return transliterationFont;
  }
  private static String transliterationFont = null;

  /**
   * Resolved once and cached; the first installed font in this order becomes the default for the
   * Hebrew names.
   */
  private static String getHebrewFont() {
    if (hebrewFont == null) {
      ObjectList types = new ObjectList();
      types.add("Ezra SIL");
      types.add("Cardo");
      types.add("Vusillus Old Face");
      types.add("Code2000");
      types.add("Lucida Sans");
      types.add("Lucida Sans Unicode");
      // Use "Dialog" if none of the above installed:
      hebrewFont = firstInstalledFont(types);
      if (hebrewFont == null) {
        hebrewFont = "Dialog";
      }
    }
    return hebrewFont;
  }
  private static String hebrewFont = null;

  private static String getGreekFont() {
    if (greekFont == null) {
      ObjectList types = new ObjectList();
      // This is a lexicographic string comparison. For example, "1.4" sorts before "1.5", so the
      // first two candidates are tried only when the version string compares at or above "1.5".
      if (AppUtils.javaVersion().compareTo("1.5") >= 0) {
        types.add("Galatia SIL");
        types.add("Palatino Linotype");
      }
      types.add("Code2000");
      types.add("MgOpen Canonica");
      types.add("Vusillus Old Face");
      types.add("Athena Unicode");
      types.add("Cardo");
      types.add("DejaVu Sans");
      types.add("DejaVu Sans Condensed");
      types.add("DejaVu Sans Light");
      types.add("DejaVu Sans Mono");
      types.add("DejaVu Serif");
      types.add("DejaVu Serif Condensed");
      types.add("Gentium");
      types.add("GentiumAlt");
      types.add("New Athena Unicode");
      types.add("Segoe UI");
      types.add("TITUS Cyberbit Basic");
      if (AppUtils.isWindows()) {
        // Added only on Windows, ahead of the last two entries, so there it ranks above them.
        types.add("Georgia Greek");
      }
      types.add("Microsoft Sans Serif");
      types.add("Tahoma");
      // Use "Dialog" if none of the above installed:
      greekFont = firstInstalledFont(types);
      if (greekFont == null) {
        greekFont = "Dialog";
      }
    }
    return greekFont;
  }
  private static String greekFont = null;
  private static String koreanFont = null;
  private static String chineseFont = null;
  /**
   * Has a single candidate, so the result is either Code2000 or "Dialog".
   */
  private static String getSymbolFont() {
    if (symbolFont == null) {
      ObjectList types = new ObjectList();
      types.add("Code2000");
      // Use "Dialog" if none of the above installed:
      symbolFont = firstInstalledFont(types);
      if (symbolFont == null) {
        symbolFont = "Dialog";
      }
    }
    return symbolFont;
  }
  private static String symbolFont = null;
  /**
   * Shared by all font probes; null until the first probe with a non-empty candidate list.
   */
  private static String[] installedFontNames = null;
  
  /**
   * Each color component reduced to 70% of the original.
   * @param color
   * @return 
   */
  private static Color darkenColor(Color color) {
    int red   = color.getRed();
    int green = color.getGreen();
    int blue  = color.getBlue();
    // The cast truncates. For example, 255 * 0.7 = 178.5 becomes 178, and 1 becomes 0.
    int darkenedRed   = (int)(red * 0.7);
    int darkenedGreen = (int)(green * 0.7);
    int darkenedBlue  = (int)(blue * 0.7);
    darkenedRed   = Math.max(darkenedRed, 0);
    darkenedGreen = Math.max(darkenedGreen, 0);
    darkenedBlue  = Math.max(darkenedBlue, 0);
    return new Color(darkenedRed, darkenedGreen, darkenedBlue);
  }
  
  /**
   * Each color component raised to about 143% of the original, capped at 255.
   * Black becomes (3, 3, 3); small non-zero components are raised to 3 first.
   * @param color
   * @return 
   */
  private static Color brightenColor(Color color) {
    int red   = color.getRed();
    int green = color.getGreen();
    int blue  = color.getBlue();
    if (red == 0 && green == 0 && blue == 0) {
      return new Color(3, 3, 3);
    }
    else {  
      if (red > 0 && red < 3) red = 3;
      if (green > 0 && green < 3) green = 3;
      if (blue > 0 && blue < 3) blue = 3;
      // Dividing by 0.7 truncates and is capped at 255: 100 becomes 142, 200 becomes 255, and a
      // component of 1 is raised to 3 and then becomes 4. Undoing darkenColor is not exact, since
      // 178 brightens to 254.
      int brightenedRed   = (int)(red   / 0.7);
      int brightenedGreen = (int)(green / 0.7);
      int brightenedBlue  = (int)(blue  / 0.7);
      brightenedRed   = Math.min(brightenedRed, 255);
      brightenedGreen = Math.min(brightenedGreen, 255);
      brightenedBlue  = Math.min(brightenedBlue, 255);
      return new Color(brightenedRed, brightenedGreen, brightenedBlue);
    }
  }
  
  /**
   * Resolved once through the context's ColorDefaults instance in day mode with an empty prefix,
   * so only an unprefixed saved PROGRAMFOREGROUND color applies. Later saves or clears are not
   * seen, because the cached value is returned.
   */
  public static Color getProgramForeground() {
    if (programForeground == null) {
      boolean nightMode = false;
      programForeground = AppContext.instance.ColorDefaults.resolveForegroundColor("PROGRAMFOREGROUND", "", nightMode);
    }
    return programForeground;
  }
  /**
   * Same once-only resolution as getProgramForeground, using the PROGRAMBACKGROUND background keys
   * and a white default.
   */
  public static Color getProgramBackground() {
    if (programBackground == null) {
      boolean nightMode = false;
      programBackground = AppContext.instance.ColorDefaults.resolveBackgroundColor("PROGRAMBACKGROUND", "", nightMode);
    }
    return programBackground;
  }

}
