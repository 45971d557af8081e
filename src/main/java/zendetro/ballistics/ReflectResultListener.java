/*
 * Saves the owning CalcFrame's inputs through saveInputs, then refreshes the main view and
 * persists the configuration, in that order.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReflectResultListener implements ActionListener {
    private ReflectPopupMenu menu = null;

    ReflectResultListener(ReflectPopupMenu menu0, CalcFrame owner) {
        menu = menu0;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        menu.owner.saveInputs();
        DKS2000.updateMainView();
        DKS2000.saveConfig();
    }
}
