/*
 * Describes one downloadable module by its name and kind, and lists the module names the program
 * knows for each kind. The constructor fills the name, title and language, taking the language
 * from a table of name patterns; the kind flags and download fields are set from outside after
 * construction. Each static ...Names method builds a fresh list of fixed names on every call.
 * isInCatalog reads the kind flags and looks the name up in the matching list of
 * AppContext.library, so it returns false until a kind flag has been set.
 */
package unnamed;

import app.ObjectList;

// Static lists of known module names by kind, and the check whether this module's name is among the listed ones of its kind.
public final class BibleModuleCatalog {

  /**
   * Set by the constructor: title starts equal to moduleName, description starts empty, and
   * language holds a code such as "de" or "en".
   */
  String moduleName,
  		 title,
  		 description,
  		 language;
  
  /**
   * Kind flags, all false until set from outside; isInCatalog tests them in the order translation,
   * lexicon, commentary, reference, map, audio, dictionary, so if several are true only the first
   * counts.
   */
  boolean translation = false,
          lexicon = false,
          commentary = false,
          map = false,
          reference = false,
          audio = false,
          dictionary = false;

  /**
   * Download details, set from a module list: the date of the module file (AppUtils.createDateFormat),
   * the zip's address (null: built from the name), the version and the download size.
   */
  String lastUpdated, url, version, size;

  /** Language codes of the built-in names, each followed by a pattern of the names in that language. */
  private static final String[] LANGUAGES = {
    "hu", "HUN|Strong_HU.*|AudioBiblia.*", "ar", "AraSVD", "ch", "Chamorro", "chr", "Che1860", "cs", "CzeBKR",
    "da", "Dan1871", "de", "Ger.*|Rieger", "el", "UMGreek|GreVamvas|Antoniades", "eo", "Esperanto", "es", "Spa.*",
    "et", "Est", "eu", "BasHautin", "fi", "Fin(Biblia|PR)", "fr", "Fre.*", "grc", "LXX|Elzevir|Tisch|TNT|TR|WHNU|Byz",
    "got", "Wulfila", "he", "Aleppo|HebModern|WLC|OSMHB", "hr", "Cro", "ht", "Haitian", "hy", "ArmWestern",
    "id", "Ind.*", "is", "Icelandic", "it", "Ita.*", "ko", "Korean", "la", "Vulgate", "lv", "Latvian", "mg", "Mal1865",
    "mi", "Maori", "my", "BurJudson", "nd", "Ndebele", "nl", "Dut.*", "no", "Norsk|NorSMB", "pl", "Pol.*", "pt", "Por.*",
    "ro", "Rom.*", "ru", "RST", "gd", "ScotsGaelic", "sq", "Alb", "syr", "Peshitta", "sv", "Swe.*", "sw", "Swahili",
    "tl", "Tag.*", "uk", "Ukr.*", "vi", "Viet", "xh", "Xhosa", "zh", "Chi.*", "ca", "CatBEC", "ceb", "CebBugna",
    "sn", "Shona", "sr", "Ser.*", "enm", "Wycliffe" };

  /**
   * The catalog entry of a module name. The title is the name; the language code
   * comes from the table above, from the source language of ER_xx_yy and FD_xx_yy names, else "en".
   */
  public BibleModuleCatalog(String name)
  {
    // name must not be null, since the matches calls below would throw NullPointerException on it.
    moduleName = title = name;
    description = "";
    // The pattern needs a lowercase code between two underscores, so "ER_en_de" gives "en" and
    // "FD_hu_en" gives "hu"; any other name starts as "en".
    language = name.matches("(ER|FD)_[a-z]+_.*") ? name.split("_")[1] : "en";
    // Patterns sit at odd indexes and codes at even ones, and String.matches tests the whole name,
    // so "GerLut" matches "Ger.*" and becomes "de" while "Strong" matches nothing and keeps "en".
    // The loop does not stop at a hit, so a later matching pattern would replace the code set by
    // an earlier one.
    for (int i = 0; i < LANGUAGES.length; i += 2)
      if (name.matches(LANGUAGES[i + 1]))
        language = LANGUAGES[i];
  }

  /**
   * Names of translation modules; most match a pattern of the language table, so the constructor
   * gives "SpaRV" the code "es", while unmatched names such as "KJV" stay "en".
   */
  public static ObjectList translationNames()
  {
    // A new list is built on each call, so a caller that changes the returned list does not change
    // what later calls return.
    ObjectList list = new ObjectList();
    
    
    list.add("HUN");
    list.add("AraSVD");
    list.add("Chamorro");
    list.add("Che1860");
    list.add("CzeBKR");
    list.add("Dan1871");
    list.add("GerElb1871");
    list.add("GerElb1905");
    list.add("GerLut");
    list.add("GerLut1545");
    list.add("GerTafel");
    list.add("GerTextbibel");
    list.add("UMGreek");
    list.add("ACV");
    list.add("ASV");
    list.add("BBE");
    list.add("BWE");
    list.add("Darby");
    list.add("Etheridge");
    list.add("Geneva1599");
    list.add("Godbey");
    list.add("HNV");
    list.add("JPS");
    list.add("KJV");
    list.add("Montgomery");
    list.add("RKJNT");
    list.add("RNKJV");
    list.add("Rotherham");
    list.add("RWebster");
    list.add("Tyndale");
    list.add("Twenty");
    list.add("UKJV");
    list.add("WEB");
    list.add("Webster");
    list.add("Weymouth");
    list.add("Worsley");
    list.add("YLT");
    list.add("Wycliffe");
    list.add("Esperanto");
    list.add("SpaRV");
    list.add("SpaSEV");
    list.add("SpaTDP");
    list.add("SpaVNT");
    list.add("Est");
    list.add("BasHautin");
    list.add("FinBiblia");
    list.add("FinPR");
    list.add("FreDarby");
    list.add("FreLSG");
    list.add("FreMartin");
    list.add("LXX");
    list.add("Elzevir");
    list.add("Tisch");
    list.add("TNT");
    list.add("TR");
    list.add("WHNU");
    list.add("Wulfila");
    list.add("Aleppo");
    list.add("HebModern");
    list.add("WLC");
    list.add("Cro");
    list.add("Haitian");
    list.add("Icelandic");
    list.add("ItaDio");
    list.add("ItaRive");
    list.add("Korean");
    list.add("Vulgate");
    list.add("Mal1865");
    list.add("BurJudson");
    list.add("DutSVV");
    list.add("Norsk");
    list.add("PolGdanska");
    list.add("RomCor");
    list.add("RST");
    list.add("ScotsGaelic");
    list.add("Alb");
    list.add("Peshitta");
    list.add("Swe1917");
    list.add("Swahili");
    list.add("TagAngBiblia");
    list.add("Tagalog");
    list.add("Ukrainian");
    list.add("Viet");
    list.add("Xhosa");
    list.add("ChiUn");
    list.add("ChiUns");
    list.add("LEB");
    list.add("GerAlbrecht");
    list.add("PorLivre");
    list.add("PorTB");
    list.add("Byz");
    list.add("RomGBVN");
    list.add("AKJV");
    list.add("Antoniades");
    list.add("OSMHB");
    list.add("WEBME");
    list.add("WEBBE");
    list.add("UkrKulish");
    list.add("SweKarlXII1873");
    list.add("SweKarlXII");
    list.add("SpaRVG");
    list.add("Shona");
    list.add("PorAR");
    list.add("OEBcth");
    list.add("OEB");
    list.add("NorSMB");
    list.add("Ndebele");
    list.add("Maori");
    list.add("Latvian");
    list.add("KJVPCE");
    list.add("FrePGR");
    list.add("CatBEC");
    list.add("CebBugna");
    list.add("GerBengel");
    list.add("GreVamvas");
    list.add("ArmWestern");
    list.add("IndBaru");
    list.add("IndLama");
    list.add("IndSeha");
    list.add("PolNBG");
    list.add("PolPUBG");
    // A plain name, not a pattern: the parentheses are part of it, and "Por.*" gives it the code
    // "pt".
    list.add("PorJFA-RA(Br)");
    list.add("PorJFA-RA");
    list.add("PorJFA-RC");
    list.add("SerDK");
    list.add("SerDS");
    
    return list;
  }
  
  /**
   * Lexicon and other book-like names; "Strong_HU" and "Strong_HU_HEB" get "hu" from the pattern
   * "Strong_HU.*", while the rest match no pattern and stay "en".
   */
  public static ObjectList lexiconNames()
  {
    ObjectList list = new ObjectList();
    
    list.add("BDB");
    list.add("Thayer");
    list.add("Strong");
    list.add("Strong_HU");
    list.add("Strong_HU_HEB"); 
    list.add("GreekHebrew");
    list.add("HebrewGreek");
    list.add("Easton");
    list.add("ISBE");
    list.add("Nave");
    list.add("Smith");
    list.add("Torrey");
    list.add("KJVD");
    list.add("Robinson");
    list.add("Hitchcock");
    list.add("Packard");
    list.add("SAOA");
    list.add("TCR");
    list.add("Morrish");
    list.add("Vine NT");
    list.add("Vine OT");
    list.add("Topical Bible");
    
    return list; 
  }

  public static ObjectList commentaryNames()
  {
    ObjectList list = new ObjectList();
    
    list.add("Barnes");
    list.add("Clarke");
    list.add("MHC");
    list.add("MHCC");
    list.add("Scofield");
    list.add("TSK");
    list.add("Wesley");
    list.add("MAK");
    // "Rieger" is named in the German pattern of the table, so this commentary gets "de"; likewise
    // "DutKant" gets "nl" from "Dut.*".
    list.add("Rieger");
    list.add("DTN");
    list.add("DutKant");
    list.add("Geneva");
    list.add("JFB");
    list.add("Lightfoot");
    list.add("TFG");
    list.add("VWS");
    
    return list; 
  }
  
  /**
   * Map module names; several contain spaces, and none matches a table pattern, so each gets "en".
   */
  public static ObjectList mapNames()
  {
      ObjectList list = new ObjectList();

      list.add("Pilgrim");
      list.add("Finney");
      list.add("Josephus");
      list.add("Westminster");
      list.add("Jewish History Maps");
      list.add("Smith Bible Atlas");
      list.add("American Bible Society Maps");
      list.add("CSSA");

      return list;
  }
  
  /**
   * Reference module names; isInCatalog looks references up in library.books, the same list used
   * for lexicons and commentaries.
   */
  public static ObjectList referenceNames()
  {
      ObjectList list = new ObjectList();

      list.add("RefNave");
      list.add("RefKG");

      return list;
  }
  
  /**
   * Both names match "AudioBiblia.*" in the table, so each gets the code "hu".
   */
  public static ObjectList audioNames()
  {
      ObjectList list = new ObjectList();

      list.add("AudioBiblia.hu");
      list.add("AudioBiblia CD");   

      return list;
  }
  
  /**
   * Every name here has the ER_xx_yy or FD_xx_yy form, so the constructor takes its language from
   * the part after the first underscore; "ER_en_xesrn" gives "en", and "FD_hu_en" gives "hu".
   */
  public static ObjectList dictionaryNames()
  {
      ObjectList list = new ObjectList();

      list.add("ER_af_en");
      list.add("ER_da_en");
      list.add("ER_de_en");
      list.add("ER_en_af");
      list.add("ER_en_da");
      list.add("ER_en_de");
      list.add("ER_en_el");
      list.add("ER_en_es");
      list.add("ER_en_fi");
      list.add("ER_en_fr");
      list.add("ER_en_fy");
      list.add("ER_en_is");
      list.add("ER_en_it");
      list.add("ER_en_la");
      list.add("ER_en_nl");
      list.add("ER_en_no");
      list.add("ER_en_pap");
      list.add("ER_en_pl");
      list.add("ER_en_pt");
      list.add("ER_en_ro");
      list.add("ER_en_ru");
      list.add("ER_en_sv");
      list.add("ER_en_xesrn");
      list.add("ER_eo_en");
      list.add("ER_es_en");
      list.add("ER_fi_en");
      list.add("ER_fr_en");
      list.add("ER_fy_en");
      list.add("ER_is_en");
      list.add("ER_it_en");
      list.add("ER_la_en");
      list.add("ER_nl_en");
      list.add("ER_no_en");
      list.add("ER_pap_en");
      list.add("ER_pl_en");
      list.add("ER_pt_en");
      list.add("ER_sv_en");
      list.add("FD_af_en");
      list.add("FD_da_en");
      list.add("FD_en_af");
      list.add("FD_en_da");
      list.add("FD_en_fi");
      list.add("FD_de_en");
      list.add("FD_en_de");
      list.add("FD_en_es");
      list.add("FD_en_fr");
      list.add("FD_en_hu");
      list.add("FD_en_it");
      list.add("FD_en_la");
      list.add("FD_en_nl");
      list.add("FD_en_no");
      list.add("FD_en_pt");
      list.add("FD_en_sv");
      list.add("FD_es_en");
      list.add("FD_fr_en");
      list.add("FD_hu_en");
      list.add("FD_it_en");
      list.add("FD_la_en");
      list.add("FD_nl_en");
      list.add("FD_no_en");
      list.add("FD_pt_en");
      list.add("FD_sv_en");
  
      return list;
  }
  
  /**
   * Returns true if the module's name is in the application's list for the module's type.
   */
  public final boolean isInCatalog()
  {
    // Stays false when no kind flag is set, or when the name is absent from the list chosen by the
    // first set flag.
    boolean thereIsIt = false;
    
    if (translation)
    {
      // Translations are the only kind checked against library.translations rather than a shared
      // list.
      if (AppContext.library.translations.contains(moduleName))
        thereIsIt = true; 
    }
    else
      if (lexicon)
      {
        // Lexicon, commentary and reference modules all share library.books, so a name listed
        // there is found for any of these three kinds.
        if (AppContext.library.books.contains(moduleName))
          thereIsIt = true; 
      }
      else
        if (commentary)
        {
          if (AppContext.library.books.contains(moduleName))
            thereIsIt = true; 
        }
        else
          if (reference)
          {
            if (AppContext.library.books.contains(moduleName))
              thereIsIt = true; 
          }
          else
            if (map)
            {
              // Maps, audio and dictionaries each have a list of their own, checked by the three
              // branches from here on.
              if (AppContext.library.maps.contains(moduleName))
                thereIsIt = true; 
            }
            else
              if (audio)
              {
                if (AppContext.library.audios.contains(moduleName))
                  thereIsIt = true; 
              }
              else
                if (dictionary)
                {
                  if (AppContext.library.dictionaries.contains(moduleName))
                    thereIsIt = true; 
                }
      
    // The nested else chain only ever sets true, so the result is the lookup for the first set
    // flag alone.
    return thereIsIt;
  }
  
}
