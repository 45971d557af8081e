package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onLengthFieldAction of the owning frame.
 */
final class LengthFieldActionListener implements ActionListener {
    private TargetChartFrame owner;
    LengthFieldActionListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onLengthFieldAction( e);
    }
}
