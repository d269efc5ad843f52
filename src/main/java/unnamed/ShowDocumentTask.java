package unnamed;

/** Opens a verse reference through BibleDiscovery when run. */
final class ShowDocumentTask implements Runnable {

   private final VerseRef document;

   /** Creates a task for opening the given verse reference. */
   ShowDocumentTask(ReaderMouseHandler handler, VerseRef verseRef) {
      // Only the reference is stored; the handler argument is not kept.
      document = verseRef;
   }

   /** Opens the verse reference. */
   @Override
   public final void run() {
      BibleDiscovery.openBibleWindow(document);
   }
}
