/*
 * Shows the account management screen by inflating its layout; findID only defers to the base
 * class and wires nothing.
 */
package tm.dfkj.fourpageall;

import android.os.Bundle;

import com.brivono.weiding.R;

import tm.dfkj.microsequencer.BaseActivity;

/**
 * 账号管理
 *
 */
public class AccountManagement  extends BaseActivity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountmanagement);
	}

	protected void findID() {
		super.findID();
		
	}
}
