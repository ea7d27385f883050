// Stand-in for the card gallery's CardAdapterHelper (com.view.jameson.library): sizes each card of a
// horizontal RecyclerView so that the current card sits in the middle with SIDE_DP of each neighbour
// showing: cards are the list's width less 2 * (PAGE_PADDING_DP + SIDE_DP) wide, PAGE_PADDING_DP
// apart, and the first and last card keep PAGE_PADDING_DP + SIDE_DP to the list's edge.
package com.view.jameson.library;

import android.view.View;
import android.view.ViewGroup;

public class CardAdapterHelper {

    static final int PAGE_PADDING_DP = 15;
    static final int SIDE_DP = 15;

    static int dp(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        // While the list is first measured it has no width yet: the screen's width stands in.
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = width - 2 * dp(parent, PAGE_PADDING_DP + SIDE_DP);
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int half = dp(itemView, PAGE_PADDING_DP) / 2, edge = dp(itemView, PAGE_PADDING_DP + SIDE_DP);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        lp.leftMargin = position == 0 ? edge : half;
        lp.rightMargin = position == itemCount - 1 ? edge : half;
        itemView.setLayoutParams(lp);
    }
}
