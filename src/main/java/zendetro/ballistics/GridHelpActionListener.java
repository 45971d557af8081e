package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onHelpAction of the owning frame.
 */
final class GridHelpActionListener implements ActionListener {
    private CalibrationFrame owner;
    GridHelpActionListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        CalibrationFrame.gridHelpActionPerformed( owner, e);
    }
}
