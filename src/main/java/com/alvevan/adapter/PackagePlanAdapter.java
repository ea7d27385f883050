/*
 * Binds each plan entry to a card view, calling CardAdapterHelper on every created view and again
 * on every bind. Binding writes name, price, duration and message limit. The buy button's click
 * casts the host activity to ActivityChoosePlan, so this adapter has to be created from that
 * activity for the click to work.
 */
package com.alvevan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvevan.ActivityChoosePlan;
import com.alvevan.R;
import com.alvevan.model.Package;
import com.alvevan.util.SharedPrefsHelper;
import com.view.jameson.library.CardAdapterHelper;

import java.util.ArrayList;

/**
 * Card carousel of plans with one card per list entry. Each card shows its plan, and its buy button
 * starts that plan's purchase in ActivityChoosePlan.
 */
public class PackagePlanAdapter extends RecyclerView.Adapter<PackagePlanAdapter.ViewHolder> {

    /**
     * Kept as passed; both the item count and each bind read it.
     */
    ArrayList<Package> mList;

    Activity activity;

    public PackagePlanAdapter(Activity activity, ArrayList<Package> list) {
        this.mList = list;
        this.activity = activity;
    }

    /**
     * One helper per adapter, called for every view created and every bind.
     */
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_pkg_plan, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The helper gets the position and the total count before the card's text is filled.
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        final Package plan = mList.get(position);
        holder.txtPlan_name.setText(plan.getPackageName());
        // Price uses the stored user's currency code, so code "USD" and amount "9.99" give "USD
        // 9.99".
        holder.txtPlan_price.setText(SharedPrefsHelper.getInstance().getUser().getCurrencyCode() + " " + plan.getAmount());
        holder.txtPlan_duration.setText("Duration: " + plan.getDuration());
        holder.txtPlan_msg.setText("Messages: " + plan.getMsgLimit());
        // The final plan is captured per bind, so a recycled card buys the plan it currently
        // shows.
        holder.btn_buy_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityChoosePlan) activity).buyPlan(plan);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the card's views, looked up once when the card view is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtPlan_name;
        public final TextView txtPlan_price;
        public final TextView txtPlan_duration;
        public final TextView txtPlan_msg;
        public final TextView txtPlan_viewProfile;
        public final TextView txtPlan_blockUser;
        public final TextView txtPlan_emailSupp;
        public final TextView txtPlan_tenImg;
        public final TextView txtPlan_nearByPeople;
        public final Button btn_buy_plan;

        public ViewHolder(View view) {
            super(view);

            txtPlan_name = (TextView) view.findViewById(R.id.txtPlan_name);
            txtPlan_price = (TextView) view.findViewById(R.id.txtPlan_price);
            txtPlan_duration = (TextView) view.findViewById(R.id.txtPlan_duration);
            txtPlan_msg = (TextView) view.findViewById(R.id.txtPlan_msg);
            txtPlan_viewProfile = (TextView) view.findViewById(R.id.txtPlan_viewProfile);
            txtPlan_blockUser = (TextView) view.findViewById(R.id.txtPlan_blockUser);
            txtPlan_emailSupp = (TextView) view.findViewById(R.id.txtPlan_emailSupp);
            txtPlan_tenImg = (TextView) view.findViewById(R.id.txtPlan_tenImg);
            txtPlan_nearByPeople = (TextView) view.findViewById(R.id.txtPlan_nearByPeople);

            btn_buy_plan = (Button) view.findViewById(R.id.btn_buy_plan);

        }
    }


}
