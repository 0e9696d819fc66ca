/*
 * Callbacks run after a successful add; AddFirend picks MainOneBack for type index 0.
 */
package tm.dfkj.view;

public interface AddDialogBack {
	void Back();

	void MainOneBack();
}
