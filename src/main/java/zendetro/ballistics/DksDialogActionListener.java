/*
 * Relays each action event, with the ResultFrame stored at construction, to the static
 * ResultFrame.onClear.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * クリアボタンの操作を分析図フレームに委譲します。
 */
final class DksDialogActionListener implements ActionListener {

    /**
     * Fixed at construction and passed on unchanged.
     */
    private ResultFrame frame;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        ResultFrame.onClear(frame, actionevent);
    }

    DksDialogActionListener(ResultFrame frame) {
        this.frame = frame;
    }
}
