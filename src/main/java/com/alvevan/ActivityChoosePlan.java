/*
 * Builds a one-card plan list from the stored user and sends purchase results to the server. The
 * billing client is created in onCreate with this activity as its listener, so every purchase
 * outcome arrives in onPurchasesUpdated. Each paid purchase becomes one ApiManager post, and its
 * reply comes back through fetchDataCallback via apiCallBack. The stored bean is read once in
 * onCreate and written back on success, so the subscribed flag changes in both the user record and
 * the separate SUBSCRIBE preference.
 */
package com.alvevan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.loopj.android.http.RequestParams;
import com.alvevan.adapter.PackagePlanAdapter;
import com.alvevan.api.ApiManager;
import com.alvevan.model.Package;
import com.alvevan.model.UserBean;
import com.alvevan.util.SharedPrefsHelper;
import com.alvevan.util.TermsAndConditionsDialog;
import com.view.jameson.library.CardScaleHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Card carousel of the plans on offer (the package of the stored session). A card's buy button
 * starts its purchase; a paid purchase is sent to add_sub_data and marks the user subscribed.
 */
public class ActivityChoosePlan extends BaseActivity implements PurchasesUpdatedListener {

    RecyclerView rv_plans;
    ImageView ivBack;
    TextView txt_Heading;
    /**
     * Stored session user, read once in onCreate. Its package fills the carousel, and its id and
     * token go into every request.
     */
    UserBean bean;
    /**
     * Built in onCreate before initComponents, with this activity as the listener for purchase
     * updates.
     */
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_plan);
        bean = sharedPrefsHelper.getUser();
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        initComponents();
    }

    private void initComponents() {
        txt_Heading = (TextView) findViewById(R.id.txt_Heading);
        txt_Heading.setText("Choose Plan");
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list holds at most one card: the stored user's package, or nothing when that is
        // null, which leaves an empty carousel.
        ArrayList<Package> plans = new ArrayList<>();
        if (bean.getPackage() != null) {
            plans.add(bean.getPackage());
        }
        rv_plans = (RecyclerView) findViewById(R.id.rv_plans);
        rv_plans.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv_plans.setAdapter(new PackagePlanAdapter(activity, plans));
        // Attached after the layout manager and adapter are set; position 0 is the first and only
        // card.
        CardScaleHelper cardScaleHelper = new CardScaleHelper();
        cardScaleHelper.setCurrentItemPos(0);
        cardScaleHelper.attachToRecyclerView(rv_plans);
    }

    /**
     * Called with a card's plan. The package name is used as the SKU, so it must equal a product
     * id in the store. The outcome arrives later in onPurchasesUpdated, not here.
     */
    public void buyPlan(Package plan) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(plan.getPackageName()).build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any non-OK code, including a cancel by the user, and a null purchase list both end in
        // the same toast.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            // Each purchase sends its own post, so several purchases give several replies to
            // fetchDataCallback.
            for (Purchase purchase : purchases) {
                RequestParams params = new RequestParams();
                // The empty-string prefix turns the id into text whatever its type.
                params.put("user_id", "" + bean.getData().getId());
                params.put("plan", purchase.getSku());
                params.put("order_id", purchase.getOrderId());
                params.put("purchase_token", purchase.getPurchaseToken());
                // The session token is appended to the endpoint path, not sent as a parameter.
                new ApiManager(ApiManager.ADD_SUBS_DATA + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
            }
        } else {
            Toast.makeText(activity, "Payment not completed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void fetchDataCallback(String type, String url, String response) {
        super.fetchDataCallback(type, url, response);
        Log.i("++--++", "ActivityChoosePlan Response ==>\n" + response);
        try {
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("status");
            String msg = obj.getString("msg");
            // On success the flag is set on the bean, the user is saved, and then SUBSCRIBE is set
            // to "1", which ActivityFavourites reads when it resumes.
            if (status.equalsIgnoreCase("success")) {
                bean.getData().setIs_subscribed("1");
                sharedPrefsHelper.saveUser(bean);
                sharedPrefsHelper.save(SharedPrefsHelper.SUBSCRIBE, "1");
                Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
            } else if (msg.contains("already linked")) {
                new TermsAndConditionsDialog(activity).show();
            } else {
                Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
