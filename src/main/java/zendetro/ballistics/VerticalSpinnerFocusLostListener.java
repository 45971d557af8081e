package zendetro.ballistics;

/**
 * フォーカスが外れた時の処理をフレームに委譲します。
 */
final class VerticalSpinnerFocusLostListener extends java.awt.event.FocusAdapter {
	/* ***********************************************************
	 * 初期化
	 ** **********************************************************/
	/** 変更対象のフレーム */
	private ScopeFrame f;
	
	/**
	 * インスタンスを構築します。
	 * @param f 変更対象のフレームを指定します。
	 */
	VerticalSpinnerFocusLostListener(ScopeFrame f) {
		// The frame passed here is the only state. Every focus loss is handed with it to
		// ScopeFrame.onVerticalSpinnerFocusLost.
		this.f = f;
	}

	/* ************************************************************
	 * イベントハンドラ
	 ** ***********************************************************/
	/**
	 * フォーカスが外れた時の処理をフレームに委譲します。
	 * @param e
	 */
	@Override
	public final void focusLost(java.awt.event.FocusEvent e) {
		/* フォーカスが外れた時の操作 */
		ScopeFrame.onVerticalSpinnerFocusLost(this.f, e);
	}
}
