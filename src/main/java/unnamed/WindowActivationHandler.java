package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Called when the window is activated.
 */
public final class WindowActivationHandler extends WindowAdapter {
   private MainWindow owner;
   
   /**
    * Constructs this handler.
    */
   public WindowActivationHandler(MainWindow owner) {
      this.owner = owner;
   }

   /**
    * Is called when the window is activated.
    * Only the first activation does any work.
    */
   @Override
   public final void windowActivated(final WindowEvent event) {
      if (owner.firstActivation) {
         // Cleared before the work, so later activations never repeat startup, even when it
         // throws.
         owner.firstActivation = false;
         try {
            owner.appContext.state.activated = true;
            // Content is initialized, then updated, then startup finished.
            owner.initContent();
            owner.updateContent();
            owner.finishStartup();
         }catch (Exception e) {
            owner.appState.handleError(e, owner);
         }
      }
   }
}
