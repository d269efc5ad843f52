/*
 * Scans a chosen folder, and its subfolders if asked, for mp3 and wav files, works out a book and
 * chapter number for each file, and stores them as chapters of a new module in the application
 * database. The book and chapter come either from an index file's regex rows or from the file name
 * itself. importFiles drives every phase. collectAudioFiles fills audioFiles, a counting pass
 * picks the naming scheme, and a parsing pass builds parallel lists of book, chapter, key and
 * path. Ranges of missing and present books are then reported to the dialog before the database
 * writes. The dialog supplies folder, descriptor and names, receives every message, and its
 * aborted flag is checked between phases.
 */
package unnamed;

import java.io.File;
import java.util.regex.Pattern;

import app.AppUtils;
import app.ObjectList;

//imports audio books from a folder of mp3 or wav files
public final class BookImporter
{
    /**
     * Supplies directory, descriptor and names, receives every progress and error message, and
     * gets the new module id written back into bibleId.
     */
    private ImportDialog dialog;
    private AppUtils translator;
    private App application;
    /**
     * Replaced with a fresh list on each importFiles call and filled by collectAudioFiles, so
     * recurseSubfolders must be set before that call.
     */
    private ObjectList audioFiles;
    
    //other members
    private boolean recurseSubfolders;


    /**
     * Translator and application come from shared static instances, so both must exist before an
     * importer is built.
     */
    public BookImporter(ImportDialog dialog)
    {
        this.dialog = dialog;
        this.translator = AppUtils.instance;
        this.application = App.AppContext;
    }

    //imports the files in the specified folder.
    public final boolean importFiles(boolean useIndexFile, boolean recurseSubfolders)
    {
        //if recurseSubfolders==true, includes files in subfolders, recursively
        
        this.recurseSubfolders = recurseSubfolders;
        // Stays true unless the database phase throws; aborts and a declined confirmation return
        // false directly instead.
        boolean result = true;
        File folder = new File(this.dialog.directory);
        // A new list per call keeps files from an earlier import out of this one.
        this.audioFiles = new ObjectList(1000);
        collectAudioFiles(folder);
        int errors = 0;
        
        //count the file name patterns, used to choose how the names are parsed
        int minBook = 0;
        int maxBook = 0;
        // mustHaveCount counts names with a nonzero leading number, canBeParsedCount counts names
        // starting with capital A or B (checked on the original case), and hasUnderscoreCount
        // counts names containing a triple underscore; together they choose the parsing scheme
        // below.
        int mustHaveCount = 0;
        int canBeParsedCount = 0;
        int hasUnderscoreCount = 0;
        for (int i = 0; i < this.audioFiles.size(); i++)
        {
            File file = (File) this.audioFiles.get(i);
            String name = file.getName();
            String filename = name.toLowerCase();
            filename = AppUtils.replace(filename, ".mp3", "");
            filename = AppUtils.replace(filename, ".wav", "");
            // For "40matthew01" this gives 40; a name without leading digits, or whose leading
            // number is 0, is not counted and leaves minBook and maxBook alone.
            int number = parseLeadingNumber(filename);
            if (number != 0)
            {
                mustHaveCount++;
                if (minBook == 0 || number < minBook) minBook = number;
                if (maxBook == 0 || number > maxBook) maxBook = number;
            }
            if (name.startsWith("A") || name.startsWith("B")) canBeParsedCount++;
            if (filename.indexOf("___") != -1) hasUnderscoreCount++;
        }
        // Clamped to the 66-book numbering; a leading number of 101 becomes 66, which also keeps
        // such a folder from passing the 1-to-27 test below.
        if (minBook > 66) minBook = 66;
        if (maxBook > 66) maxBook = 66;

        //parse file names to determine the books and chapters, in the order the files were found.
        //a book/chapter pair that appears twice is reported as an error and skipped.
        ObjectList books = new ObjectList();
        // Parallel lists: entry i of books, chapters, keys and paths all describe one accepted
        // file, and the database phase reads them together by index.
        ObjectList chapters = new ObjectList();
        ObjectList keys = new ObjectList();
        ObjectList paths = new ObjectList();
        AudioIndex index = null;
        if (useIndexFile)
        {
            // Only fetched when the index file is used; the loop below reads its rows in that
            // case.
            index = this.application.getAudioIndex(this.dialog.descriptor);
        }

        for (int i = 0; i < this.audioFiles.size(); i++)
        {
            // Checked per file so an abort stops before any database work.
            if (this.dialog.aborted) return false;

            File file = (File) this.audioFiles.get(i);
            String path = file.getPath();
            String name = file.getName();
            String filename = name.toLowerCase();
            filename = AppUtils.replace(filename, ".mp3", "");
            filename = AppUtils.replace(filename, ".wav", "");
            filename = AppUtils.replace(filename, "mtt", "mt"); //use mt instead of mtt
            int book = 0;
            int chapter = 0;
            
            // Every index row whose regex matches the original-case file name adds its book and
            // chapter, unless that key is already in keys, so one file can yield several chapters,
            // and the last matching row decides the book and chapter left for the check below.
            if (useIndexFile)
            {
                //get the book and chapter from the index file
                for (int row = 0; row < index.filenameStore.rowCount(); row++)
                {
                    String regex = index.filenameStore.getString(row, "FILENAME");
                    // The pattern is compiled again for every file, so n files and r rows cost n
                    // times r compilations.
                    Pattern pattern = Pattern.compile(regex);
                    boolean matches = AppUtils.matches(pattern, name);
                    if (matches)
                    {
                        book = index.filenameStore.getInt(row, "BOOK");
                        chapter = index.filenameStore.getInt(row, "CHAPTER");
                        
                        String key = "" + book + "/" + chapter;
                        // Unlike the file-name path, a repeated key here is skipped without an
                        // error message.
                        if (!keys.contains(key))
                        {
                            books.add(book);
                            chapters.add(chapter);
                            keys.add(key);
                            paths.add(path);
                        }
                    }
                }
                // Chapter stays 0 when no row matched, or when the matching row's chapter is 0,
                // and that counts as an error.
                if (chapter == 0) 
                {
                    this.dialog.accept("ERROR!  " + this.translator.translate("Chapter cannot be determined:") + "   file: " + name);
                    errors++;
                }
            }
            else
            {
                String strChapter = "";
                String title = filename;
                
                // The A/B scheme needs equal counts of A/B names and triple-underscore names, and
                // more than 90% of the files starting with A or B; with 100 files that means at
                // least 91.
                if (canBeParsedCount == hasUnderscoreCount && canBeParsedCount > this.audioFiles.size() * 0.9)
                {
                    //filename format is like "A01___01_Mark___other.mp3" 
                    //A or B is testament, followed by book, followed by chapter,
                    //followed by something, followed by book name, then other optional stuff
                    //we only need book and chapter numbers
                    if (filename.length() > 4 && (name.startsWith("A") || name.startsWith("B")))
                    {
                        // For "a01___01_mark___x" this reads "01", giving book 1; a leading B
                        // gives "b01", which is 1 + 39 = 40.
                        String strBook = filename.substring(1, 3); //skip the testament letter
                        book = AppUtils.parseInt(strBook);
                        if (name.startsWith("B")) book += 39; //offset the new testament
                        
                        //the file name may contain other numbers, but the first number is chapter
                        strChapter = "";
                        // Collects the first run of digits from index 4 onward: in "a01___01_mark"
                        // the underscores are skipped, "01" is read, and the next underscore ends
                        // the loop, so the chapter is 1.
                        for (int charIndex = 4; charIndex < filename.length(); charIndex++)
                        {
                            char character = filename.charAt(charIndex);
                            if (character >= '0' && character <= '9')
                            {
                                strChapter += character;
                            }
                            else if (!"".equals(strChapter)) break;
                        }
                        chapter = AppUtils.parseInt(strChapter);
                    }
                }
                else
                {
                    //the trailing digits of the file name are the chapter
                    strChapter = "";
                    title = filename;
                    // Reads digits backward from the end: "mark_01" gives strChapter "01", title
                    // "mark_", and chapter 1, and the replacements then turn the title into "mark
                    // ".
                    for (int charIndex = filename.length() - 1; charIndex >= 0; charIndex--)
                    {
                        char character = filename.charAt(charIndex);
                        if (character >= '0' && character <= '9')
                        {
                            strChapter = "" + character + strChapter;
                            title = filename.substring(0, charIndex);
                        }
                        else break; //no longer numeric characters, so break
                    }
                    chapter = AppUtils.parseInt(strChapter);
                    title = AppUtils.replace(title, "_", " ");
                    title = AppUtils.replace(title, "-", " ");
    
                    //the remaining part of the filename should be the book name, possibly preceeded by a number
                    //also try processing with the number at the end
                    String strPreceedingNumber1 = "";
                    String bookName1 = title;
                    String strPreceedingNumber2 = strPreceedingNumber1;
                    String bookName2 = bookName1;
    
                    //if more than 90% of the files start with a number, split off the leading number
                    if (mustHaveCount > this.audioFiles.size() * 0.9)
                    {
                        String code = bookName1;
                        // For title "40matthew ", strPreceedingNumber1 becomes "40" and bookName1
                        // becomes "matthew ".
                        for (int charIndex = 0; charIndex < code.length(); charIndex++)
                        {
                            char character = code.charAt(charIndex);
                            if (character >= '0' && character <= '9')
                            {
                                strPreceedingNumber1 += character;
                                bookName1 = code.substring(charIndex + 1);
                            }
                            else break; //no longer numeric characters, so break
                        }
                        // A second reading gives the last digit back to the name: "621john "
                        // yields number "62" with name "1john ", beside the first reading of "621"
                        // with "john ".
                        if (strPreceedingNumber1.length() > 1)
                        {
                            strPreceedingNumber2 = strPreceedingNumber1.substring(0, strPreceedingNumber1.length() - 1);
                            bookName2 = strPreceedingNumber1.substring(strPreceedingNumber1.length() - 1) + bookName1;
                        }
                    }
    
                    //assume that if most files have a book preceeded by number, assume they are in biblical order
                    int preceedingNumber1 = 0;
                    int preceedingNumber2 = 0;
                    if (mustHaveCount > this.audioFiles.size() * 0.9)
                    {
                        // The names cross over: preceedingNumber1 comes from the shortened number
                        // and preceedingNumber2 from the full one; for "621john", 62 is kept and
                        // 621 falls outside 1..66 and becomes 0.
                        preceedingNumber1 = AppUtils.parseInt(strPreceedingNumber2);
                        if (preceedingNumber1 <= 0 || preceedingNumber1 > 66) preceedingNumber1 = 0;
                        preceedingNumber2 = AppUtils.parseInt(strPreceedingNumber1);
                        if (preceedingNumber2 <= 0 || preceedingNumber2 > 66) preceedingNumber2 = 0;
                        // When the leading numbers run exactly from 1 to 27, they are read as
                        // numbers within the second part and shifted by 39, so "01matthew" gives
                        // 40.
                        if (preceedingNumber2 != 0)
                        {
                            //if the file names are OK meaning >90% of them are numbered,
                            //and if the numbered start with 1 and end with 27, 
                            //use the new Testament book numbers 40-66
                            if (mustHaveCount > this.audioFiles.size() * 0.9 && minBook == 1 && maxBook == 27) preceedingNumber2 += 39;
                        }
                        if (preceedingNumber1 != 0)
                        {
                            //if the file names are OK meaning >90% of them are numbered,
                            //and if the numbered start with 1 and end with 27, 
                            //use the new Testament book numbers 40-66
                            if (mustHaveCount > this.audioFiles.size() * 0.9 && minBook == 1 && maxBook == 27) preceedingNumber1 += 39;
                        }
                    }
    
                    //try to identify the book name
                    VerseRef reference1 = new VerseRef();
                    // A parsed book of 0 is treated below as not recognised.
                    reference1.parseRefList(bookName1, true);
                    VerseRef reference2 = new VerseRef();
                    reference2.parseRefList(bookName2, true);
    
                    //prefer a preceding number that agrees with a parsed book name
                    book = 0;
                    // A number counts first when a parsed name agrees with it, the full number
                    // before the shortened one; failing that, the name from bookName1, then
                    // bookName2, and last the full number alone. For "621john", if "1john " parses
                    // to 62 and "john " does not, book becomes 62.
                    if (preceedingNumber2 != 0 && preceedingNumber2 == reference1.book) book = preceedingNumber2;
                    else if (preceedingNumber2 != 0 && preceedingNumber2 == reference2.book) book = preceedingNumber2;
                    else if (preceedingNumber1 != 0 && preceedingNumber1 == reference1.book) book = preceedingNumber1;
                    else if (preceedingNumber1 != 0 && preceedingNumber1 == reference2.book) book = preceedingNumber1;
                    if (book == 0) book = reference1.book;
                    if (book == 0) book = reference2.book;
                    if (book == 0) book = preceedingNumber2;
    
                    // For these five book numbers, a name without trailing digits is given chapter
                    // 1.
                    if (chapter == 0 && (book == 31 || book == 57 || book == 63 || book == 64 || book == 65)) chapter = 1;
                }

                // The first file found for a book/chapter pair wins, and later ones are reported
                // with both file names and dropped; File.listFiles gives no guaranteed order, so
                // which file wins can vary.
                if (book != 0 && chapter != 0)
                {
                    //make sure the book/chapter combination doesn't appear twice
                    boolean duplicateFound = false;
                    for (int j = 0; j < books.size(); j++)
                    {
                        int lastBook = ((Integer) books.get(j)).intValue();
                        int lastChapter = ((Integer) chapters.get(j)).intValue();
                        String lastPath = (String) paths.get(j);
                        if (book == lastBook && chapter == lastChapter)
                        {
                            // Keeps only the last path segment, trying a backslash first and then
                            // a slash.
                            int cut = lastPath.lastIndexOf("\\");
                            if (cut == -1) cut = lastPath.lastIndexOf("/");
                            if (cut != -1) lastPath = lastPath.substring(cut + 1);
                            this.dialog.accept("ERROR!  " + this.translator.translate("The following book, chapter appeared twice:") + "   book:" + book + "  chapter:" + chapter + "   file: " + name + "    last file: " + lastPath);
                            errors++;
                            duplicateFound = true;
                            break;
                        }
                    }
                    // Skipping ahead means a duplicate file is counted as only one error.
                    if (duplicateFound) continue;

                    books.add(book);
                    chapters.add(chapter);
                    keys.add("" + book + "/" + chapter);
                    paths.add(path);
                }
                // When both are missing, only the chapter error is reported.
                if (chapter == 0)
                {
                    this.dialog.accept("ERROR!  " + this.translator.translate("Chapter cannot be determined:") + "   file: " + name);
                    errors++;
                }
                else if (book == 0)
                {
                    this.dialog.accept("ERROR!  " + this.translator.translate("Book cannot be determined:") + "   file: " + name);
                    errors++;
                }
            }
        }
        if (this.dialog.aborted) return false;

        //print out the ranges of missed and existing books
        String missedBooks = "";
        String existingBooks = "";
        int firstMiss = 0;
        int lastMiss = 0;
        int firstExisting = 0;
        int lastExisting = 0;
        // Walks books 1 to 66, keeping one open run of missing and one of present numbers; a run
        // is written out when a book of the other kind appears. For example, with only 1 to 39
        // present, the run 1-39 is written at book 40, and 40-66 is written after the loop.
        for (int book = 1; book <= 66; book++)
        {
            boolean displayMissed = false;
            boolean displayExisting = false;

            if (!books.contains(book))
            {
                displayMissed = true;
                if (firstMiss == 0)
                {
                    firstMiss = book;
                    displayMissed = false;
                }
                else if (lastMiss == 0)
                {
                    lastMiss = book;
                    displayMissed = false;
                }
                else if (book == lastMiss + 1)
                {
                    //extend the range of missed books
                    lastMiss = book;
                    displayMissed = false;
                }

                // A missing book closes any open run of present books.
                if (firstExisting != 0)
                {
                    displayExisting = true;
                    if (lastExisting == 0) lastExisting = firstExisting;
                }
            }
            else
            {
                // A present book closes any open run of missing books.
                if (firstMiss != 0)
                {
                    displayMissed = true;
                    if (lastMiss == 0) lastMiss = firstMiss;
                }

                displayExisting = true;
                if (firstExisting == 0)
                {
                    firstExisting = book;
                    displayExisting = false;
                }
                else if (lastExisting == 0)
                {
                    lastExisting = book;
                    displayExisting = false;
                }
                else if (book == lastExisting + 1)
                {
                    //extend the range of existing books
                    lastExisting = book;
                    displayExisting = false;
                }
            }

            //output a finished range
            if (displayMissed)
            {
                if (!AppUtils.isEmpty(missedBooks)) missedBooks += "\n";
                // A one-book run is printed as a single name instead of a range.
                if (lastMiss == 0) lastMiss = firstMiss;
                if (firstMiss == lastMiss)
                    missedBooks += "  " + this.application.getBookName(firstMiss, true, true);
                else missedBooks += "  " + this.application.getBookName(firstMiss, true, true) + " - " + this.application.getBookName(lastMiss, true, true);
                // Reset so the next run starts fresh.
                firstMiss = 0;
                lastMiss = 0;
            }
            if (displayExisting)
            {
                if (!AppUtils.isEmpty(existingBooks)) existingBooks += "\n";
                if (lastExisting == 0) lastExisting = firstExisting;
                if (firstExisting == lastExisting)
                    existingBooks += "  " + this.application.getBookName(firstExisting, true, true);
                else existingBooks += "  " + this.application.getBookName(firstExisting, true, true) + " - " + this.application.getBookName(lastExisting, true, true);
                firstExisting = 0;
                lastExisting = 0;
            }
        }
        //last part
        if (firstMiss != 0)
        {
            // Flushes the run still open after book 66; book 66 has already closed the other kind,
            // so only one of these two blocks runs.
            if (!AppUtils.isEmpty(missedBooks)) missedBooks += "\n";
            if (lastMiss == 0) lastMiss = firstMiss;
            if (firstMiss == lastMiss) missedBooks += "  " + this.application.getBookName(firstMiss, true, true);
            else missedBooks += "  " + this.application.getBookName(firstMiss, true, true) + " - " + this.application.getBookName(lastMiss, true, true);
        }
        if (firstExisting != 0)
        {
            if (!AppUtils.isEmpty(existingBooks)) existingBooks += "\n";
            if (lastExisting == 0) lastExisting = firstExisting;
            if (firstExisting == lastExisting) existingBooks += "  " + this.application.getBookName(firstExisting, true, true);
            else existingBooks += "  " + this.application.getBookName(firstExisting, true, true) + " - " + this.application.getBookName(lastExisting, true, true);
        }
        
        if (!AppUtils.isEmpty(missedBooks)) this.dialog.accept("\nWARNING!  Missed books:\n" + missedBooks);
        if (!AppUtils.isEmpty(existingBooks)) this.dialog.accept("\nExisting books:\n" + existingBooks);
        
        if (this.dialog.aborted) return false;
        
        // Any parse error asks the user, and a non-zero answer returns false before the database
        // is touched.
        if (errors != 0)
        {
            if (this.translator.confirm("", this.translator.translate("Do you want to continue?")) != 0) return false;
        }

        //insert all files into the database
        try
        {
            // Without the index file, the module is created with a null descriptor.
            if (!useIndexFile) this.dialog.descriptor = null;
            boolean hasIndex = false;
            // index is null when no index file was used, so hasIndex is then false.
            if (index != null && index.path != null) hasIndex = true;

            // beginUpdate and endUpdate bracket every write, and an exception anywhere in between
            // is rolled back.
            this.application.database.beginUpdate();

            //create the module
            this.dialog.bibleId = this.application.database.createModule(this.dialog.bibleId, this.dialog.name, this.dialog.bibleName, this.dialog.directory, this.dialog.descriptor, hasIndex);
            // The id returned by createModule is stored on the dialog and used for finishModule
            // and every addChapter, and finishModule is called before any chapter is added.
            this.application.database.finishModule(this.dialog.bibleId);

            //add each chapter
            for (int i = 0; i < books.size(); i++)
            {
                int book = ((Integer) books.get(i)).intValue();
                int chapter = ((Integer) chapters.get(i)).intValue();
                String file = (String) paths.get(i);
                // Chapters are inserted in the order the files were accepted, not sorted by book
                // or chapter.
                this.application.database.addChapter(this.dialog.bibleId, 0, book, chapter, file);
            }

            this.application.database.endUpdate();
        }
        catch (Exception e)
        {
            // After the rollback, the error is logged and importFiles returns false.
            this.application.database.rollback();
            this.translator.logError(e);
            result = false;
        }

        return result;
    }

    //parses the digits at the start of the text, 0 if there are none
    private static int parseLeadingNumber(String text)
    {
        if (text == null) return 0;
        String digits = "";
        for (int i = 0; i < text.length(); i++)
        {
            char character = text.charAt(i);
            // For "40matthew", the digits collected are "40"; the first non-digit ends the scan.
            if (character >= '0' && character <= '9') digits += character;
            else break;
        }
        return AppUtils.parseInt(digits);
    }

    /**
     * Depth-first: files in a subfolder are inserted at the point the subfolder appears in its
     * parent's listing, and extensions are matched without regard to case.
     */
    private void collectAudioFiles(File folder)
    {
        //fills this.audioFiles with the mp3 and wav files in folder.  
        //if recurseSubfolders==true use recursion to get files in subfolders.
        if (this.dialog.aborted) return;
        File[] files = folder.listFiles();
        // listFiles returns null for a missing folder or an I/O error, which leaves the list
        // unchanged and reports nothing.
        if (files == null) return;
        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            if (file.isDirectory())
            {
                if (this.recurseSubfolders) collectAudioFiles(file);
            }
            else
            {
                String filename = file.getName();
                if (filename.toLowerCase().endsWith(".mp3")) this.audioFiles.add(file);
                else if (filename.toLowerCase().endsWith(".wav")) this.audioFiles.add(file);
            }
        }
    }
}
