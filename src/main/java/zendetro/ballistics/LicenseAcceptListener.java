package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Accept button handler. It sets rightRefused to false, then disposes the dialog.
 */
final class LicenseAcceptListener
        implements ActionListener
{

    private LicenseDialog dialog;

    LicenseAcceptListener(LicenseDialog parent)
    {
        dialog = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.settings.rightRefused = false;
        dialog.dispose();
    }
}
