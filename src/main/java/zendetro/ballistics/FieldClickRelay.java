/*
 * Only clicks are relayed; presses, releases, moves and other mouse events fall to MouseAdapter's
 * empty defaults.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 入力欄のクリックを DKS2000.fieldMouseClicked へ渡す（専用のリレーが足りない欄に使う）。
 */
final class FieldClickRelay extends MouseAdapter {
	private DKS2000 owner;

	FieldClickRelay(DKS2000 owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		owner.fieldMouseClicked(e);
	}
}
