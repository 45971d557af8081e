package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to the owning dialog's cancelButtonActionPerformed; keeps no state.
 */
final class LicenseCancelListener implements ActionListener {
    private LicenseDialog owner;
    LicenseCancelListener( LicenseDialog owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.cancelButtonActionPerformed( e);
    }
}
