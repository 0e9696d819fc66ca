/*
 * An activity that shows the shared cart list from BaseApplication.data, which FillOrders appends
 * to. Rows can be toggled one at a time or all at once, and each change recomputes the total with
 * MaxMoney. Checkout only shows a toast when the total is above zero. BuySuccess empties the
 * shared cart and opens MyOrders.
 */
package tm.dfkj.threepageall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.davidwang.newalipaypage.AlipayBuy;
import com.davidwang.newalipaypage.BuyResults;
import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.adapter.SCApdater;
import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.microsequencer.BaseApplication;
import tm.dfkj.model.SCInfo;

/**
 * 购物车
 */
public class ShoppingCart extends BaseActivity implements BuyResults {

    private ListView listView;
    private List<SCInfo> data;
    private SCApdater apdater;
    private AlipayBuy alipayBuy;
    private CheckBox checkBox;
    private TextView sp_maxmoney;
    private String InternalId;
    private String TotalAmount;
    private String ProductName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);
        findID();
        Listener();
        InData();
        // Runs after InData because it reads data, giving the initial total for items already
        // marked as chosen.
        MaxMoney();
    }

    @Override
    protected void findID() {
        super.findID();
        listView = (ListView) findViewById(R.id.listView);
        back.setVisibility(View.VISIBLE);
        title.setText("购物车");
        checkBox = (CheckBox) findViewById(R.id.qx_ck);
        sp_maxmoney = (TextView) findViewById(R.id.sp_maxmoney);
    }

    @Override
    protected void Listener() {
        super.Listener();
        listView.setOnItemClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every item's choose flag to the checkbox state, so unchecking clears all
                // selections, including rows toggled one by one.
                for (int i = 0; i < data.size(); i++) {
                    SCInfo info = data.get(i);
                    info.choose = isChecked;
                    data.set(i, info);
                }
                // Invalidates the list so the rows redraw with the new choose flags before the
                // total is recomputed.
                apdater.notifyDataSetInvalidated();
                listView.requestLayout();
                MaxMoney();
            }
        });
    }

    @Override
    public void InData() {
        super.InData();
        BaseApplication application = (BaseApplication) getApplication();
        // This is the same list object the application holds, so toggling choose here also changes
        // the items FillOrders added.
        data = application.data;
        apdater = new SCApdater(this, data, this);
        listView.setAdapter(apdater);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The tapped row position is used directly as an index into data, so the adapter's rows
        // must follow the list order.
        SCInfo info = data.get(position);
        info.choose = !info.choose;
        data.set(position, info);
        apdater.notifyDataSetInvalidated();
        listView.requestLayout();
        MaxMoney();
    }

    public void JSOnclick(View view) {
        // The total from the last MaxMoney run gates checkout; nothing happens when no chosen item
        // adds to the sum.
        if (maxnum > 0) {
            showToast("敬请期待");
        }

    }

    @Override
    public void BuySuccess() {
        finish();
        BaseApplication application = (BaseApplication) getApplication();
        // Clearing the shared list empties the cart for every screen that reads application.data.
        application.data.clear();
        Intent intent = new Intent(this,
                MyOrders.class);
        startActivity(intent);
    }

    @Override
    public void BuyFailure() {
    }
    /**
     * The running total, recomputed from zero by MaxMoney and read by JSOnclick.
     */
    float maxnum = 0;

    public void MaxMoney() {
        // Adds num times the unit price of each chosen item. For example, a chosen 2 × 10.0 and an
        // unchosen 1 × 5.0 give 20.0.
        maxnum = 0;
        for (int i = 0; i < data.size(); i++) {
            SCInfo info = data.get(i);
            if (info.choose) {
                float money = info.num * info.money;
                maxnum = maxnum + money;
            }
        }
        sp_maxmoney.setText("合计：" + "" + maxnum);
    }
}
