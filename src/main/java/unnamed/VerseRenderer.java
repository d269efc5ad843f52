/*
 * Writes one dictionary entry, chosen by key, either to the writer or into a fresh buffer and
 * token list, depending on usingWriter. Outside study mode and with showNotes on, a header comes
 * first: the entry number, the reference styled by entry kind, an optional transliteration, and a
 * DICTSTART marker followed by a line break. If the module's type and version fail the version
 * check, an alert with the version and a purchase link replaces the body. Otherwise the entry text
 * is split into tags, words and verse references, and words matching the search filters are
 * restyled. When columns is positive, lines wrap once that many characters are written.
 */
package unnamed;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.AppUtils;
import app.HtmlAttr;
import app.HtmlTag;
import app.ObjectList;
import app.TextSegmenter;

/** Renders an entry with its transliteration and its notes. */
public final class VerseRenderer extends AttributeWriter {
    
    /** Creates a new instance of VerseRenderer */
    public VerseRenderer(DictionaryPanel settings, ModuleInfo source, ResultSet resultSet) {
        super();
        this.settings=settings;
        this.source=source;
        this.resultSet=resultSet;
        // Search filters are taken from the result set only when it has a non-empty pattern array;
        // otherwise filters stays null and no word is highlighted.
        filters=null;
        if (this.resultSet!=null&&this.resultSet.patterns!=null&&this.resultSet.patterns.length!=0)
            filters=this.resultSet.patterns;
            
        // The display flags are read once here, so later reassignments of these settings fields
        // don't reach an existing renderer.
        showOriginal=settings.transliterateHebrewEnabled;
        showGreek=settings.transliterateGreekEnabled;
        showLineBreaks=settings.wordInNewLineEnabled;
        language=settings.hebrewTranslitType;
        transliterationMode=settings.greekTranslitType;
    }

    private DictionaryPanel settings;
    
    /**
     * showReferences gates the entry body (the text from entry.text()), while showNotes gates the
     * header.
     */
    boolean showReferences=true;
    boolean showNotes=true;
    /** Set off by the list renderers. */
    boolean showHeadings=true, showTitles=true, showBreaks=true, showStrongs=true, showNumbers=true;
    private ModuleInfo source;
    boolean showOriginal;
    boolean showGreek;
    private boolean showLineBreaks;
    private String language="";
    private String transliterationMode="";
    
    /**
     * The text printed at the start of the header: the entry content, or the entry form when the
     * source has split entries.
     */
    private String verseNumber;
    
    public final void renderVerse(boolean usingWriter, int currKey, int columns){
        renderVerse(usingWriter, currKey, columns, null);
    }

   
    /**
     * Renders the entry either through the writer or into the buffer and the token list.
     */
    public final void renderVerse(boolean usingWriter, int currKey, int columns, SimpleAttributeSet foreground){ 
        // Every call starts a new buffer and token list, so nothing from the previous entry
        // carries over into the non-writer output.
        this.usingWriter=usingWriter;
        this.buffer=new StringBuilder();
        this.tokens=new ObjectList();
        ReadableEntry entry=((DataSource)this.source).getEntry(currKey);
        Object verseNumber=entry.content();
        String verseReference=entry.reference();
        String notes=null;
        if (this.showReferences){
            // The entry text is read only when the body will be written, which happens under the
            // same showReferences check further down.
            notes=entry.text();//a jegyzeteket csak a kiirasnal kezelem
        }
        // Plain-text sources are parsed with TextSegmenter, and their newline tokens are dropped
        // instead of becoming line breaks.
        boolean notSeparateLines=this.source.isPlainText();
        
        SimpleAttributeSet verseNumberAs=null;
        // Counts the characters written on the current output line; it is compared against columns
        // to decide when to wrap.
        int textInLine=0;
        Transliterator greek=new Transliterator();
        if ((!this.settings.studyMode)&&(this.showNotes)){
            SimpleAttributeSet textAs=this.settings.foregroundAttrs;

            this.verseNumber=""+verseNumber;
            // Split-entry sources mark each key as Hebrew or not. Hebrew references are bold and
            // the others italic, and the header number becomes the entry form.
            if (this.source.hasSplitEntries()){
                if (this.source.isHebrewEntry(currKey)){
                    textAs=this.settings.boldAttrs;
                }else{
                    textAs=this.settings.italicAttrs;
                }
                
                this.verseNumber=this.source.getEntryForm(currKey);
            }
            
            //versszam kiirasa
            //
            if (this.source.hasVerseNumbers()){
                this.verseNumber.length();
                verseNumberAs=(SimpleAttributeSet) this.settings.backgroundAttrs.copyAttributes();
                if (usingWriter) this.writer.write(this.verseNumber,verseNumberAs);
                if (!usingWriter) appendText(this.verseNumber, verseNumberAs, null);
                // With the word-in-new-line setting on, the number stands on its own line;
                // otherwise three spaces separate it from the reference.
                if (this.showLineBreaks){
                    if (usingWriter)   this.writer.lineBreak(null);
                    if (!usingWriter) appendText("<br>",null,null, false);
                }else{
                    String separator="   ";
                    if (usingWriter)   this.writer.write(separator,verseNumberAs);
                    if (!usingWriter) appendText(separator,verseNumberAs, null);
                }
            }

            //entry ref kiirasa
            //
            verseReference.length();
            if (usingWriter)    this.writer.write(verseReference,textAs);
            if (!usingWriter) appendText(verseReference,textAs, null);
            // The transliteration uses Hungarian tables when the matching type setting equals
            // "HUNGARIAN" and the default tables otherwise. It is shown in parentheses only if its
            // flag is on and the result isn't empty.
            if (this.source.hasSplitEntries()){
                String s;
                if (this.source.isHebrewEntry(currKey)){
                    if ("HUNGARIAN".equals(this.language)) greek.useHungarianHebrew();
                    else greek.useDefaultHebrew();

                    if ("HUNGARIAN".equals(this.language)) s=greek.hungarianHebrew(verseReference);
                    else s=greek.defaultHebrew(verseReference);
                    if (this.showOriginal&&!("".equals(s))){
                        s="  ("+s+")";
                        SimpleAttributeSet as=(SimpleAttributeSet) this.settings.alignCenterAttrs.copyAttributes();
                        if (usingWriter) this.writer.write(s,as);
                        if (!usingWriter) appendText(s,as, null);
                    }

                }else{
                    if ("HUNGARIAN".equals(this.transliterationMode)) greek.useHungarianGreek();
                    else greek.useDefaultGreek();

                    if ("HUNGARIAN".equals(this.transliterationMode)) s=greek.hungarianGreek(verseReference);
                    else s=greek.defaultGreek(verseReference);
                    if (this.showGreek&&!("".equals(s))){
                        s="  ("+s+")";
                        SimpleAttributeSet as=(SimpleAttributeSet) this.settings.alignRightAttrs.copyAttributes();
                        if (usingWriter) this.writer.write(s,as);
                        if (!usingWriter) appendText(s,as, null);
                    }
                }
            }
            
            // A single space carrying DICTSTART="Y" marks where the header ends. A line break
            // follows, which also resets the line counter.
            SimpleAttributeSet separator=new SimpleAttributeSet();
            separator.addAttribute("DICTSTART", "Y");
            if (usingWriter)   this.writer.write(" ",separator);
            if (!usingWriter) appendText(" ",separator, null);
            {
                textInLine=0;                    
                if (usingWriter)   this.writer.lineBreak(null);
                if (!usingWriter) appendText("<br>",null,null, false);
            }
        }
        
        // When the version checker rejects this module's type and version, an alert replaces the
        // entry body. It is a red notice sized two points above DICT_DESCRIPTION: the upgrade
        // notice if needsUpdate holds, and the current notice otherwise.
        if (!context.buildInfo.versionChecker.isCompatible(((DataSource)this.source).getModuleType(),((DataSource)this.source).getVersion())){
            SimpleAttributeSet alert=new SimpleAttributeSet();
            StyleConstants.setForeground(alert,Color.RED);
            StyleConstants.setFontFamily(alert,App.context.colorDefaults.getFontName("DICT_DESCRIPTION",""));
            App.applyFontStyle(alert,App.context.colorDefaults.getFontStyle("DICT_DESCRIPTION",""));
            StyleConstants.setFontSize(alert,App.context.colorDefaults.getFontSize("DICT_DESCRIPTION","")+2);
            String versionAlertText;
            if (context.buildInfo.versionChecker.needsUpdate(((DataSource)this.source).getModuleType(),((DataSource)this.source).getVersion()))
                versionAlertText=context.buildInfo.upgradeNotice();
            else versionAlertText=context.buildInfo.currentNotice();
            
            if (usingWriter) this.writer.write(versionAlertText,alert);
            if (!usingWriter) appendText(versionAlertText,null,alert);
            // The version line and the link use a copy of the alert style, with the program
            // foreground and a size two points below BIBLE_BOOK.
            SimpleAttributeSet as2=(SimpleAttributeSet) alert.copyAttributes();
            StyleConstants.setForeground(as2,FontColorStyles.getProgramForeground());
            StyleConstants.setFontSize(as2,App.context.colorDefaults.getFontSize("BIBLE_BOOK","")-2);
            
            if (usingWriter)   this.writer.lineBreak(null);
            if (!usingWriter) appendText("<br>",null,null, false);
            
            versionAlertText=context.buildInfo.version()+"   ";
            if (usingWriter) this.writer.write(versionAlertText,as2);
            if (!usingWriter) appendText(versionAlertText, as2, null);
            
            String s2=((DataSource)this.source).getPurchaseUrlText();
            // The purchase text is underlined and carries the purchase URL under the INTERNET
            // attribute.
            SimpleAttributeSet uri=(SimpleAttributeSet) as2.copyAttributes();
            StyleConstants.setUnderline(uri,true);
            uri.addAttribute("INTERNET", ((DataSource)this.source).getPurchaseUrl());
            if (usingWriter) this.writer.write(s2,uri);
            if (!usingWriter) appendText(s2, uri, null);
            
            String s1="  ";
            if (usingWriter) this.writer.write(s1,as2);
            if (!usingWriter) appendText(s1, as2, null);   
        }else{
            //entry content kiirasa
            //
            if (this.showReferences){

                SimpleAttributeSet underlineText = (SimpleAttributeSet) this.settings.underlineAttrs.copyAttributes();

                // A non-empty chapter separator makes context.tokenize find the references in the
                // text. Without one, references come only from the tag just before the text.
                String sep=((DataSource)this.source).getChapterSeparator();
                ObjectList words;
                if (notSeparateLines){
                    // For plain text, each segment that has a replacement is swapped for it in the
                    // list, so the loop below writes the replacement instead.
                    TextSegmenter splitter = new TextSegmenter();
                    splitter.splitting = true;
                    if (!usingWriter)   splitter.escapeHtml = false;
                    
                    splitter.parse(notes);
                    words = splitter.segments;

                    for (int i=0; i<words.size(); i++) {
                        HtmlTag segment = splitter.segmentAt(i);
                        if (segment.hasReplacement) 
                            words.set(i, segment.replacement);
                    } 
                }else{
                    words=this.tokenize(notes);
                }
                // Holds the last tag seen, so the text that follows an open a, reference or
                // scripRef tag can be turned into a verse link.
                HtmlTag last=null;
                for (int tokenCount=0;tokenCount<words.size();tokenCount++){
                    Object token=words.get(tokenCount);
                    if (token instanceof HtmlTag){
                        HtmlTag tag=(HtmlTag) token;
                        // An opening br restarts the line count, so wrapping counts from the new
                        // line.
                        if (tag.open&&tag.name.equals("br")) textInLine=0;
                        if (usingWriter) this.writer.write(tag.text, this.settings.fontAttrs);
                        if (!usingWriter) appendText(tag.text, this.settings.fontAttrs, foreground, !notSeparateLines);
                        last=tag;
                    }else{
                        String s=(String) token;
                        // "&&" and the three newline forms are line-break tokens: they become a
                        // break for sources that aren't plain text, and are otherwise dropped.
                        if (s.equals("&&") || s.equals("\r\n") || s.equals("\n")|| s.equals("\r")){
                            if (!notSeparateLines){
                                textInLine=0;

                                if (usingWriter)   this.writer.lineBreak(null);
                                if (!usingWriter) appendText("<br>",null,null, false);
                            }
                            continue;
                        }
                        VerseRef anchor=null;
                        ObjectList tokens;
                        if (sep!=null&&sep.length()!=0){
                            tokens=context.tokenize(s);
                        }else{
                            String target;
                            if (last!=null&&last.open){
                                if (last.name.equals("a")){
                                    HtmlAttr attr=last.attribute("href");
                                    target=null;
                                    // Hrefs starting with "#d" or "#s" are not treated as verse
                                    // targets.
                                    if (attr!=null&&!attr.value.startsWith("#d")&&!attr.value.startsWith("#s")) target=attr.value;
                                    if (target!=null){
                                        anchor=new VerseRef();
                                        anchor.parseRef(target);
                                        anchor.source=s;
                                        // A parsed reference with book 0 is discarded, here and in
                                        // the two branches below, so the text is written as plain
                                        // words instead.
                                        if (anchor.book==0) anchor=null;
                                    }
                                }else if (last.name.equals("reference")){
                                    HtmlAttr attr=last.attribute("osisRef");
                                    target=null;
                                    if (attr!=null) target=attr.value;
                                    if (target!=null){
                                        anchor=new VerseRef();
                                        anchor.parseRef(target);
                                        anchor.source=s;
                                        if (anchor.book==0) anchor=null;
                                    }
                                }else if (last.name.equals("scripRef")){
                                    HtmlAttr attr=last.attribute("passage");
                                    target=null;
                                    if (attr!=null) target=attr.value;
                                    if (target!=null){
                                        anchor=new VerseRef();
                                        anchor.parseRef(target);
                                        anchor.source=s;
                                        if (anchor.book==0) anchor=null;
                                    }
                                }
                            }
                            // The text becomes a single token: a VerseRef whose source is the text
                            // when a target was parsed, and otherwise the text itself.
                            tokens=new ObjectList(1);
                            if (anchor==null) tokens.add(s);//String
                            else tokens.add(anchor);//VerseRef
                        }
                        SimpleAttributeSet as;
                        for (int x=0; x<tokens.size(); x++){
                            if (tokens.get(x) instanceof String){
                                s=(String) tokens.get(x);
                                // With no result set and no column limit, the string is written
                                // whole, without splitting, highlighting or wrapping.
                                if (this.resultSet==null&&columns==0){//a keresesi eredmenyt nem kell tagolni és kiemeleni
                                    textInLine+=s.length();
                                    if (usingWriter) this.writer.write(s, this.settings.fontAttrs);
                                    if (!usingWriter) appendText(s, this.settings.fontAttrs, foreground, !notSeparateLines);
                                    continue;
                                }
                                
                                // Each word keeps the spaces after it, so the text is written whole.
                                ObjectList localTokens=new ObjectList();
                                // Splitting after each space turns "in the beginning" into "in ",
                                // "the " and "beginning".
                                localTokens.addAll(java.util.Arrays.asList(s.split("(?<= )")));
                                for (int wordCount=0;wordCount<localTokens.size();wordCount++){
                                    as=this.settings.fontAttrs;
                                    String token1=(String) localTokens.get(wordCount);
                                        
                                    boolean found=false;
                                    if (this.resultSet!=null){
                                        boolean useStrongs=false;
                                        boolean useMorph=false;
                                        if (this.resultSet.source instanceof Verse){
                                            useStrongs=((Verse) this.resultSet.source).hasStrongs();
                                            useMorph=((Verse) this.resultSet.source).hasMorph();
                                        }
                                        // Each word is upper-cased and split by the source's
                                        // delimiters. Each piece is normalized with the search
                                        // options and with the Strong's and morphology flags of
                                        // the result's verse. The word is highlighted as soon as
                                        // any piece passes any filter.
                                        String tmp=token1.toUpperCase();
                                        ObjectList krm2=AppUtils.split(tmp,((DataSource)this.source).getAllDelims(),false);
                                        for (int k3=0;k3<krm2.size();k3++){
                                            String key=(String) krm2.get(k3);
                                            key=SearchPattern.normalize(this.resultSet.options, key, useStrongs, useMorph);
                                            if (filters!=null){
                                                    
                                                for (int m=0;m<filters.length;m++){
                                                    found=filters[m].accept(key);
                                                    if (found) break;
                                                }
                                            }
                                            if (found) break;
                                        }
                                    }
                                    if (found) as=this.settings.alignLeftAttrs;
                                        
                                    // Wrapping happens after the word that reaches columns. With
                                    // columns 10, "in " and "the " bring the count to 7 and
                                    // "beginning" to 16, so the break follows "beginning" and the
                                    // count resets to 0.
                                    textInLine+=token1.length();
                                    if (usingWriter) this.writer.write(token1, as);
                                    if (!usingWriter) appendText(token1, as, foreground, !notSeparateLines);
                                    if (columns>0&&textInLine>=columns){
                                        textInLine=0;
                                        if (usingWriter)   this.writer.lineBreak(null);
                                        if (!usingWriter) appendText("<br>",null,null, false);
                                    }else continue;
                                }
                            }else{
                                VerseRef vr=(VerseRef) tokens.get(x);
                                // Verse links get a copy of the underline style with BIBLEREF set
                                // to the reference's numeric form, and they show the original text
                                // they were parsed from.
                                as=(SimpleAttributeSet) underlineText.copyAttributes();
                                as.addAttribute("BIBLEREF", vr.formatNumeric());
                                String text=vr.source;
                                if (usingWriter) this.writer.write(text,as);
                                if (!usingWriter) appendText(text, as, foreground);
                            }
                        }
                    }
                }
            }
        }
    }
    
}
