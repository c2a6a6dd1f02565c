/*
 * Shows monthly bag offers and buys one over the network. onCreate builds the back button, an
 * empty bag list and a hidden rent panel, then sends the list request. send fetches JSON on a
 * background thread and hands it to the handler with a what code: 1 for the list and 2 for a
 * purchase. showBags adds one RadioButton per bag that carries its bag JSON as its tag;
 * getSelectedBag reads that tag back and buyBag turns the choice into a purchase request.
 * Subclasses change listAction before onCreate to load a different offer list.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.http.JsonRequest;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Monthly bag (30-day rent of book volumes): lists the bag types from the server with the user's
 * balance; the rent panel shows the chosen bag's cost, and OK buys it, or opens the charge screen
 * when the balance is short. Purchases go through the billing server.
 */
public class BuyBagActivity extends BaseActivity {
    static final String BAG_URL = "http://api.reader.example/api/UserBag.ashx?a=";
    /**
     * onCreate reads this once for the first request, so a subclass must set it before
     * super.onCreate runs.
     */
    String listAction = "list";
    boolean needsRecharge;
    /**
     * This and balance come from the list reply's Data and stay 0 until it arrives.
     */
    int unfilledSlots;
    int balance;
    View rentPanel;
    ArrayList rentButtons = new ArrayList();
    LinearLayout bagList;
    TextView costText;
    TextView periodText;
    TextView balanceText;
    TextView warningText;
    Button actionButton;
    JsonRequest request;
    final View.OnClickListener clickListener = new BuyBagClickListener(this);
    final View.OnClickListener rentClickListener = new BuyBagRentClickListener(this);
    /**
     * Created during field initialisation on the main thread, so replies from send are handled
     * there and may touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            // A null reply means the fetch failed, whichever request it was.
            if (json == null) {
                Toast.makeText(BuyBagActivity.this, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
            } else if (msg.what == 1) {
                showBags(json);
            } else {
                // Any what other than 1 is a purchase reply. The server's Message is always shown,
                // and only Result 0 closes the screen; other results leave it open for another
                // try.
                Toast.makeText(BuyBagActivity.this, json.optString("Message"), Toast.LENGTH_LONG).show();
                if (json.optInt("Result", -1) == 0) {
                    finish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setId(R.id.buy_bag_back);
        back.setText("返回");
        root.addView(back);
        bagList = new LinearLayout(this);
        bagList.setOrientation(LinearLayout.VERTICAL);
        root.addView(bagList);
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        costText = new TextView(this);
        periodText = new TextView(this);
        balanceText = new TextView(this);
        warningText = new TextView(this);
        panel.addView(costText);
        panel.addView(periodText);
        panel.addView(balanceText);
        panel.addView(warningText);
        actionButton = new Button(this);
        actionButton.setId(R.id.rent_ok_btn);
        actionButton.setText("购买");
        panel.addView(actionButton);
        Button cancel = new Button(this);
        cancel.setId(R.id.rent_cancel_btn);
        cancel.setText("取消");
        panel.addView(cancel);
        rentPanel = panel;
        // Starts hidden; nothing in onCreate shows it.
        rentPanel.setVisibility(View.GONE);
        root.addView(panel);
        back.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        setContentView(root);
        request = new JsonRequest(this);
        // The first request; its reply, with what 1, builds the bag list.
        send(1, BAG_URL + listAction);
    }

    final void send(final int what, final String url) {
        runInBackground(new Runnable() {
            public void run() {
                // fetchJson runs off the main thread, and its result, possibly null, travels as
                // msg.obj.
                handler.sendMessage(handler.obtainMessage(what, request.fetchJson(url, "UTF-8")));
            }
        });
    }

    final void showBags(JSONObject json) {
        // A non-zero Result shows the message and adds no buttons.
        if (json.optInt("Result", -1) != 0) {
            Toast.makeText(this, json.optString("Message"), Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject data = json.optJSONObject("Data");
        balance = data.optInt("Balance");
        unfilledSlots = data.optInt("UnfilledSlots");
        JSONArray bags = data.optJSONArray("Bags");
        // A missing Bags array adds nothing.
        for (int i = 0; bags != null && i < bags.length(); i++) {
            JSONObject bag = bags.optJSONObject(i);
            RadioButton button = new RadioButton(this);
            // Example: a bag with Price 30 reads as its Name, two spaces, 30 and the points unit.
            button.setText(bag.optString("Name") + "  " + bag.optInt("Price") + "点");
            // The tag keeps the whole bag object for getSelectedBag.
            button.setTag(bag);
            button.setOnClickListener(rentClickListener);
            rentButtons.add(button);
            bagList.addView(button);
        }
    }

    /** The bag of the checked rent button, or null. */
    static Object getSelectedBag(BuyBagActivity activity) {
        // The buttons sit in no RadioGroup, so the first checked one in list order is returned.
        for (int i = 0; i < activity.rentButtons.size(); i++) {
            RadioButton button = (RadioButton) activity.rentButtons.get(i);
            if (button.isChecked()) {
                return button.getTag();
            }
        }
        return null;
    }

    /** actionType 1 rents a new bag, 2 extends the current one; typeId is the bag type. */
    static void buyBag(BuyBagActivity activity, int actionType, int typeId) {
        // The reply comes back with what 2 and is handled as a purchase.
        activity.send(2, BAG_URL + "buy&ActionType=" + actionType + "&TypeId=" + typeId);
    }
}
