/*
 * A dialog that takes an ID and a second value (sb_mm), stores them as a jtsb record with the
 * current time through the shared DBHelper, and then tells its owner through AddDialogBack.Back.
 * onCreate binds the cancel and confirm buttons. onClick either dismisses the dialog or validates,
 * saves, dismisses and calls back, in that order. Only the three-argument constructor supplies the
 * callback and database helper that the confirm path needs.
 */
package tm.dfkj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.davidwang.database.jtsb;
import com.brivono.weiding.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

import tm.dfkj.databasehelper.DBHelper;

public class AddDevice extends Dialog implements View.OnClickListener, View.OnTouchListener {

	Context context;
	private Button d_qx, d_sure;
	private AddDialogBack back;
	private DBHelper dbHelper;
	private EditText sb_id, sb_mm;

	public AddDevice(Context context) {
		super(context);
	}

	public AddDevice(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Only this constructor stores the callback and fetches the DBHelper instance; the confirm
	 * branch of onClick dereferences both.
	 */
	public AddDevice(Context context, int theme, AddDialogBack back) {
		super(context, theme);
		this.context = context;
		this.back = back;
		dbHelper = DBHelper.getInstance(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_adddevice);
		d_qx = (Button) findViewById(R.id.d_qx);
		d_qx.setOnClickListener(this);
		d_sure = (Button) findViewById(R.id.d_sure);
		d_sure.setOnClickListener(this);

		sb_id = (EditText) findViewById(R.id.sb_id);
		sb_mm = (EditText) findViewById(R.id.sb_mm);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.d_qx:
			dismiss();
			break;
		case R.id.d_sure:
			String id = sb_id.getText().toString();
			String mm = sb_mm.getText().toString();
			// Both fields must be non-empty, and a lone space counts as content; otherwise a toast
			// asks for input and the dialog stays open.
			if (id.length() > 0 && mm.length() > 0) {

				// The timestamp is stored as text in the yyyy-MM-dd HH:mm:ss pattern, to the
				// second.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
				String str = formatter.format(curDate);
				// The first constructor argument is passed as null, followed by the ID, the second
				// field and the timestamp string.
				jtsb jtsb = new jtsb(null, id, mm, str);
				dbHelper.addInfos(jtsb);
				Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
				// The dialog is dismissed before back.Back() runs, so the owner's callback
				// executes with this dialog already closed.
				dismiss();
				back.Back();

			} else {
				Toast.makeText(context, "请输入ID", Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Any touch on a view this listener is registered on closes the dialog; returning false lets
	 * the touch continue to other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		dismiss();
		return false;
	}

}
