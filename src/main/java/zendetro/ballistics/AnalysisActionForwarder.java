/*
 * Forwards each action event to the instance method analysisButtonActionPerformed on the CalcFrame
 * supplied at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnalysisActionForwarder implements ActionListener {
  private CalcFrame owner;
  AnalysisActionForwarder(CalcFrame frame) { owner = frame; }
  public final void actionPerformed(ActionEvent e) {
    owner.analysisButtonActionPerformed(e);
  }
}
