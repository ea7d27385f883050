// Stand-in for IOSSheetDialog (com.ligl.android.widget.iosdialog): an action sheet at the bottom of
// the screen: a title, one coloured row per item and a cancel row. Tapping an item closes the sheet
// and hands the item's index to the listener; the cancel row only closes it.
package com.ligl.android.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IOSSheetDialog extends Dialog {

    public IOSSheetDialog(Context context) {
        super(context);
    }

    public static class SheetItem {

        public static final int BLUE = 0xFF037BFF;
        public static final int RED = 0xFFFD4A2E;

        final String title;
        final int color;

        public SheetItem(String title, int color) {
            this.title = title;
            this.color = color;
        }
    }

    public static class Builder {

        private final Context context;
        private String title;
        private SheetItem[] items = new SheetItem[0];
        private DialogInterface.OnClickListener listener;
        private String cancelText = "Cancel";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(SheetItem[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public IOSSheetDialog show() {
            final IOSSheetDialog dialog = new IOSSheetDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            if (title != null) {
                list.addView(row(title, Color.GRAY, 13));
            }
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                TextView row = row(items[i].title, items[i].color, 18);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
                list.addView(row);
            }
            TextView cancel = row(cancelText, SheetItem.BLUE, 18);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            list.addView(cancel);
            dialog.setContentView(list);
            dialog.show();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        private TextView row(String text, int color, int textSizeSp) {
            TextView row = new TextView(context);
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(textSizeSp);
            return row;
        }
    }
}
