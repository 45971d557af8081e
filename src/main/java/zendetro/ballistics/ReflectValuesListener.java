/*
 * Copies the CalcFrame's input texts into the shared DKS2000.calcSettings as raw strings, then
 * refreshes the main view and saves the configuration.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReflectValuesListener implements ActionListener {
    private ReflectPopupMenu menu = null;

    ReflectValuesListener(ReflectPopupMenu menu0, CalcFrame owner) {
        menu = menu0;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // 現在の入力値を転写し
        if (menu.owner.settings.calcMode == 1) {
            DKS2000.calcSettings.fitInitialVelocity = menu.owner.initialSpeedField.getText();
            DKS2000.calcSettings.fitBc = menu.owner.thirdInputField.getText();
            DKS2000.calcSettings.fitZeroDistance = menu.owner.zeroRangeField.getText();
        }
        DKS2000.calcSettings.initialVelocity = menu.owner.initialSpeedField.getText();
        DKS2000.calcSettings.bc = menu.owner.thirdInputField.getText();
        DKS2000.calcSettings.zeroDistance = menu.owner.zeroRangeField.getText();
        DKS2000.calcSettings.maxRange = menu.owner.firstInputField.getText();
        DKS2000.calcSettings.step = menu.owner.secondInputField.getText();
        // The option text goes to whichever option item optionIndex selects.
        UnitConverter.setFieldValue(DKS2000.optionItems[menu.owner.settings.optionIndex],
                menu.owner.optionField.getText(), DKS2000.calcSettings);
        // In calcMode 3 applyResults also runs before the view refresh.
        if (menu.owner.settings.calcMode == 3)
            menu.owner.applyResults();
        DKS2000.updateMainView();
        DKS2000.saveConfig();
    }
}
