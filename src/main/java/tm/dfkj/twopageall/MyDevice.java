/*
 * Shows the stored device entries in a ListView and lets the user add one through an AddDevice
 * dialog, which reports back through the AddDialogBack callback Back() so the list is reloaded
 * from the database. onCreate fetches the shared DBHelper and then runs findID, Listener and
 * InData in that order, because Listener and InData both use the listView that findID looks up.
 */
package tm.dfkj.twopageall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.davidwang.database.jtsb;
import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.adapter.MDApdater;
import tm.dfkj.databasehelper.DBHelper;
import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.view.AddDevice;
import tm.dfkj.view.AddDialogBack;

/**
 * 我的设备
 */
public class MyDevice extends BaseActivity implements AddDialogBack {

    private ListView listView;
    private DBHelper dbHelper;
    private List<jtsb> data;
    private MDApdater apdater;
    private AddDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydevice);
        // dbHelper has to be set before InData runs, since InData reads the entries through it.
        dbHelper = DBHelper.getInstance(MyDevice.this);
        findID();
        Listener();
        InData();

    }

    @Override
    protected void findID() {
        super.findID();
        listView = (ListView) findViewById(R.id.listView);
        title.setText("安心家庭");
        back.setVisibility(View.VISIBLE);
        //右侧按钮+
        right.setBackgroundResource(R.drawable.icon_add);
        right.setVisibility(View.VISIBLE);

    }

    @Override
    protected void Listener() {
        super.Listener();
        // The activity itself is registered as the item listener; its onItemClick only forwards to
        // the base class.
        listView.setOnItemClickListener(this);

    }

    @Override
    public void InData() {
        super.InData();
        // Each call re-reads all entries and builds a new adapter, so a refresh from Back()
        // replaces the whole list rather than updating the old adapter.
        data = dbHelper.getInfos();
        apdater = new MDApdater(MyDevice.this, data, dbHelper);
        listView.setAdapter(apdater);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // The activity is passed both as the context and as the AddDialogBack callback,
                // which is how the dialog later triggers Back().
                device = new AddDevice(MyDevice.this, R.style.AlertDialog,
                        MyDevice.this);
                device.show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);

    }

    /**
     * Invoked by the add dialog once it is done; it reloads the list so the new entry shows up.
     */
    @Override
    public void Back() {
        InData();

    }

    @Override
    public void MainOneBack() {
        //备用接口
    }
}
