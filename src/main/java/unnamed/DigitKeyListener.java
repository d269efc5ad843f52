/*
 * Turns top-row digit key presses on a BibleTextPane into digit insertion. Alt alone or Ctrl alone
 * with a digit inserts that digit through the pane's one-argument insertText. Exactly Ctrl+Shift
 * with a digit uses the two-argument form with a null verse reference. Any other key or modifier
 * combination inserts nothing, and an exception thrown while inserting is logged against the pane
 * instead of leaving the handler.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.AppUtils;

/** Digit key listener for the Bible text pane. */
public final class DigitKeyListener extends KeyAdapter {

   /** Pane that receives the digits. */
   private BibleTextPane keyTarget;

   /** Creates a key listener associated with the given text pane. */
   public DigitKeyListener(BibleTextPane e) {
      // Every matched key goes to this one pane for the listener's whole life, since nothing here
      // replaces it.
      keyTarget = e;
   }

   /**
    * Passes digit keys pressed with Alt or Ctrl to the text pane, and digit
    * keys pressed with Ctrl+Shift to its two-argument variant. Other keys are
    * ignored.
    *
    * @param event the key event
    */
   @Override
   public final void keyPressed(KeyEvent event) {
      // These are virtual key codes, and VK_0 to VK_9 are the main-row digits. Numeric keypad
      // digits report VK_NUMPAD codes, so they match no branch.
      int keyCode = event.getKeyCode();
      // getModifiers returns the old-style mask bits, and each branch compares with ==, so the
      // held modifiers must match exactly. For example, Ctrl+Shift+5 gives SHIFT_MASK | CTRL_MASK
      // = 1 | 2 = 3 and reaches the two-argument call, while Alt+Shift+5 gives 8 | 1 = 9 and
      // matches nothing.
      int modifiers = event.getModifiers();
      // The key code and modifiers are read before the try, so only the dispatch and the insertion
      // are guarded.
      try
      {
         // AWT routes only KEY_PRESSED events to keyPressed, so normal dispatch always passes this
         // test; it only filters direct calls that carry another event kind.
         if (event.getID() == KeyEvent.KEY_PRESSED)
         {
            // The first matching branch wins, so at most one insertion runs per event. The
            // (Object) cast makes Java overload resolution pick the insertText that takes an
            // Object, while the Ctrl+Shift branches cast null to VerseRef to pick the two-argument
            // form.
            if (keyCode == KeyEvent.VK_1 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "1");
            else if (keyCode == KeyEvent.VK_1 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "1");
            else if (keyCode == KeyEvent.VK_2 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "2");
            else if (keyCode == KeyEvent.VK_3 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "3");
            else if (keyCode == KeyEvent.VK_4 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "4");
            else if (keyCode == KeyEvent.VK_5 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "5");
            else if (keyCode == KeyEvent.VK_6 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "6");
            else if (keyCode == KeyEvent.VK_7 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "7");
            else if (keyCode == KeyEvent.VK_8 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "8");
            else if (keyCode == KeyEvent.VK_9 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "9");
            else if (keyCode == KeyEvent.VK_0 && modifiers == KeyEvent.ALT_MASK)
               keyTarget.insertText((Object) "0");
            else if (keyCode == KeyEvent.VK_1 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "1");
            else if (keyCode == KeyEvent.VK_1 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "1");
            else if (keyCode == KeyEvent.VK_2 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "2");
            else if (keyCode == KeyEvent.VK_3 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "3");
            else if (keyCode == KeyEvent.VK_4 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "4");
            else if (keyCode == KeyEvent.VK_5 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "5");
            else if (keyCode == KeyEvent.VK_6 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "6");
            else if (keyCode == KeyEvent.VK_7 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "7");
            else if (keyCode == KeyEvent.VK_8 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "8");
            else if (keyCode == KeyEvent.VK_9 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "9");
            else if (keyCode == KeyEvent.VK_0 && modifiers == KeyEvent.CTRL_MASK)
               keyTarget.insertText((Object) "0");
            else if (keyCode == KeyEvent.VK_1 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("1", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_2 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("2", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_3 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("3", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_4 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("4", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_5 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("5", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_6 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("6", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_7 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("7", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_8 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("8", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_9 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("9", (VerseRef) null);
            else if (keyCode == KeyEvent.VK_0 && modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))
               keyTarget.insertText("0", (VerseRef) null);
         }
      }
      catch (Exception e)
      {
         // Any exception from insertion is logged against the pane instead of propagating into
         // the event dispatch thread.
         AppUtils.messages.logError(e, keyTarget);
      }
      // KeyAdapter's keyPressed has an empty body. This call runs after the try whether or not
      // insertion failed, because the catch does not rethrow.
      super.keyPressed(event);
   }
}
