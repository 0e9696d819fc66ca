/*
 * A dialog for editing a friend's display name and relation category, where the category is picked
 * from four radio buttons, and for sending the change through HttpManage. The six-argument
 * constructor stores the starting category in both type and starttype and the starting name in
 * friendname. onCreate builds the views, fills in the name and checks the matching button through
 * seraudio, and onCheckedChanged keeps type in step with the selection. On confirm, a request goes
 * out only when the name or the category differs from the starting values, and success is reported
 * to the caller through AddDialogBack.Back().
 */
package tm.dfkj.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brivono.weiding.R;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;

public class AddLCView extends Dialog implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
    Context context;
    private RadioGroup rg_z;
    private RadioButton rg_hy, rg_jr, rg_tbgx, rg_yg;
    private EditText lc;
    private Button qdxf;
    /**
     * The current category code: 1 to 4 depending on the checked radio button, or 0 when none has
     * been chosen.
     */
    private int type = 0; // 默认0
    /**
     * The category given at construction; comparing it with type shows whether the user changed
     * the category.
     */
    private int starttype = 0;
    private AddDialogBack back;
    private String fid;
    private String friendname;
    /**
     * A progress dialog that is shown while the server request is in flight.
     */
    private AlertDialog dialog;

    /**
     * The two shorter constructors leave back, fid, friendname and dialog unset, while the confirm
     * path reads all of them.
     */
    public AddLCView(Context context) {
        super(context);
    }

    public AddLCView(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public AddLCView(Context context, int theme, int type, String fid, String friendname, AddDialogBack back) {
        super(context, theme);
        this.context = context;
        this.back = back;
        System.out.println("type-" + type);
        this.type = type;
        this.starttype = type;
        this.fid = fid;
        this.friendname = friendname;
        dialog = new ProgressView(context, R.style.Theme_dialog2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_addlcview);
        rg_z = (RadioGroup) findViewById(R.id.rg_z);
        rg_hy = (RadioButton) findViewById(R.id.rg_hy);
        rg_jr = (RadioButton) findViewById(R.id.rg_jr);
        rg_tbgx = (RadioButton) findViewById(R.id.rg_tbgx);
        rg_yg = (RadioButton) findViewById(R.id.rg_yg);
        lc = (EditText) findViewById(R.id.lc);
        // The field starts with the same name that onClick later compares against, so an untouched
        // field counts as unchanged.
        lc.setText(friendname);
        qdxf = (Button) findViewById(R.id.qdxf);
        qdxf.setOnClickListener(this);
        rg_z.setOnCheckedChangeListener(this);
        // This runs after the buttons are looked up and the listener is attached, so checking a
        // button here also fires onCheckedChanged, which sets type to the value it already holds.
        seraudio();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.qdxf:
                dismiss();
                final String content = lc.getText().toString();
                // Example: with starting type 2 and name "A", keeping "A" but picking rg_hy sets
                // type to 3, which differs from 2, so the request is sent. If nothing was changed,
                // no request is made and the dialog simply closes.
                if (!friendname.equals(content) || starttype != type) {
                    dialog.show();
                    // The user id is read from the "dfkj" shared preferences.
                    String id = context.getSharedPreferences("dfkj", Context.MODE_PRIVATE).getString("id", "");
                    HttpManage.SetFriendFCandNickName(id, fid, type, content, new ResultBack() {
                        @Override
                        public void callback(boolean type, String content) {
                            dialog.dismiss();
                            if (type) {
                                // Back() lets the caller refresh its view with the new name or
                                // category.
                                back.Back();
                                dismiss();
                            } else {
                                Toast.makeText(context, "修改失败,请检查网络", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each checked id to a code: rg_tbgx to 1, rg_jr to 2, rg_hy to 3 and rg_yg to 4. Any
        // other id leaves type unchanged.
        switch (checkedId) {
            case R.id.rg_tbgx:
                type = 1;
                break;
            case R.id.rg_jr:
                type = 2;
                break;
            case R.id.rg_hy:
                type = 3;
                break;
            case R.id.rg_yg:
                type = 4;
                break;
            default:
                break;
        }

    }

    private void seraudio() {
        System.out.println("type1-" + type);
        // The reverse of the mapping in onCheckedChanged; a type of 0 or any value outside 1 to 4
        // leaves every button unchecked.
        switch (type) {
            case 1:
                rg_tbgx.setChecked(true);
                break;
            case 2:
                rg_jr.setChecked(true);
                break;
            case 3:
                rg_hy.setChecked(true);
                break;
            case 4:
                rg_yg.setChecked(true);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Closes the dialog and returns false, so the touch event is not consumed.
        dismiss();
        return false;
    }

}
