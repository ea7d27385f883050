// Stand-in for the card gallery's CardScaleHelper (com.view.jameson.library): makes a horizontal
// RecyclerView of CardAdapterHelper cards snap one card to the middle, shrinks the cards beside it
// (down to SIDE_SCALE tall), keeps the middle card's position and starts at setCurrentItemPos's card.
package com.view.jameson.library;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardScaleHelper {

    private static final float SIDE_SCALE = 0.9f;

    private int currentItemPos;

    public void setCurrentItemPos(int currentItemPos) {
        this.currentItemPos = currentItemPos;
    }

    public int getCurrentItemPos() {
        return currentItemPos;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        // A list given a new helper drops the snapping of the one before.
        recyclerView.setOnFlingListener(null);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                scaleCards(rv);
            }
        });
        final int startPos = currentItemPos;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (startPos > 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // The card's left margin (half the padding) plus the offset put it where the first card sits.
                    int offset = CardAdapterHelper.dp(recyclerView, CardAdapterHelper.PAGE_PADDING_DP + CardAdapterHelper.SIDE_DP)
                            - CardAdapterHelper.dp(recyclerView, CardAdapterHelper.PAGE_PADDING_DP) / 2;
                    // The layout this asks for reports a scroll, which scales the cards.
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(startPos, offset);
                } else {
                    scaleCards(recyclerView);
                }
            }
        });
    }

    private void scaleCards(RecyclerView rv) {
        float middle = rv.getWidth() / 2f, nearest = Float.MAX_VALUE;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View card = rv.getChildAt(i);
            float distance = Math.abs(card.getLeft() + card.getWidth() / 2f - middle);
            float share = card.getWidth() == 0 ? 0 : Math.min(1f, distance / card.getWidth());
            card.setScaleY(1f - share * (1f - SIDE_SCALE));
            if (distance < nearest && rv.getChildAdapterPosition(card) != RecyclerView.NO_POSITION) {
                nearest = distance;
                currentItemPos = rv.getChildAdapterPosition(card);
            }
        }
    }
}
