/*
 * Runs the audio import off the event thread at minimum priority. It clears the dialog's aborted
 * flag and calls importFiles with the descriptor-mode and subdirectory choices. It then restores
 * the dialog so that Close is its only usable button, and reports abort, success or failure.
 */
package unnamed;

import java.awt.Component;

import app.AppUtils;

public final class ImportThread extends Thread
{
    private ImportDialog dialog;

    public ImportThread(ImportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        setPriority(1);
        AppUtils.setBusy((Component) dialog.translator.parentComponent);
        dialog.aborted = false;
        boolean success = false;
        try
        {
            if (dialog.importer.importFiles(dialog.descriptorOption.isSelected(), dialog.includeSubdirs.isSelected())) {
                success = true;
            }
        }
        catch (Exception e)
        {
            dialog.translator.showException(e, dialog);
        }
        AppUtils.hideWaitCursor(dialog.translator.parentComponent);
        // setImportEnabled(true) unlocks the inputs first; the four buttons are then set one by
        // one, leaving only Close enabled.
        dialog.setImportEnabled(true);
        dialog.importButton.setEnabled(false);
        dialog.stopButton.setEnabled(false);
        dialog.previousButton.setEnabled(false);
        dialog.closeButton.setEnabled(true);
        AppUtils.flushEvents();
        // Aborted is checked first, so a stopped run reports the abort even if importFiles
        // returned true; an exception leaves success false, so the error message follows the
        // exception dialog.
        if (dialog.aborted)
        {
            dialog.translator.showMessage(dialog.translator.translate("Information"), dialog.translator.translate("Process was aborted by user."),
                    dialog);
        }
        else if (success)
        {
            dialog.translator.showMessage(dialog.translator.translate("Information"),
                    (Object) dialog.translator.translate("Import finished successfully"), (Component) dialog);
        }
        else
        {
            dialog.translator.showMessage(dialog.translator.translate("Information"),
                    (Object) dialog.translator.translate("An error occurred while importing data."), (Component) dialog);
        }
    }
}
