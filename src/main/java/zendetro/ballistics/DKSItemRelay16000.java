/*
 * Forwards every item state change, both selection and deselection, to
 * DKS2000.DKSReticleAdjustmentTypeClick with the original event.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DKSItemRelay16000 implements ItemListener
{
	private DKS2000	app;

	DKSItemRelay16000(DKS2000 dks)
	{
		app = dks;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		app.DKSReticleAdjustmentTypeClick(e);
	}
}
