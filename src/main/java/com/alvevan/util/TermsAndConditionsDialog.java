/*
 * Shows a modal dialog whose message depends on the host activity. Hosted by ActivityAddDetails,
 * it shows a safety notice followed by clickable Terms, Privacy and Safe-dating links, and the
 * submit button is enabled only while the acceptance checkbox is ticked. Hosted by
 * ActivityChoosePlan, it shows an account-linking message, hides the checkbox and enables the
 * button at once. Every link click starts its target activity with the extra "FromDetails" set to
 * "yes". Pressing submit calls back into ActivityAddDetails when that is the host, and then always
 * closes the dialog.
 */
package com.alvevan.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alvevan.ActivityAddDetails;
import com.alvevan.ActivityChoosePlan;
import com.alvevan.ActivityPrivacyPolicy;
import com.alvevan.ActivitySafeDatingTips;
import com.alvevan.ActivityTermsAndCondition;
import com.alvevan.R;

public class TermsAndConditionsDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public Button btn_submit;
    public CheckBox cb_acptTerms;
    public TextView txt_descTerms;
    /**
     * Mirrors the checkbox state and is updated from its change listener.
     */
    boolean isAccept = false;

    /**
     * The activity is kept because onCreate and onClick branch on its concrete type, and the link
     * spans use it to start new activities.
     */
    public TermsAndConditionsDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.terms_and_condition_dialog);

        btn_submit = findViewById(R.id.btn_submitTerms);
        cb_acptTerms = findViewById(R.id.cb_acptTerms);
        txt_descTerms = findViewById(R.id.txt_descTerms);

        // The checkbox is hidden in this branch, so the button is enabled here; otherwise nothing
        // could enable it.
        if (activity instanceof ActivityChoosePlan) {
            txt_descTerms
                    .setText("This Gmail account is already linked to some other account.\n" +
                            "Please use a different play store account to subscribe.");
            cb_acptTerms.setVisibility(View.GONE);
            btn_submit.setEnabled(true);
        } else if (activity instanceof ActivityAddDetails) {
            txt_descTerms
                    .setText("We care deeply about people's safety and privacy. Before joining please make sure you have read the relevant information under the sections  ");
        }

        // Each span forwards its click to the listener given here, which opens the matching screen
        // from the host activity.
        SpannableString termsSpan = makeLinkSpan("Terms & Conditions", new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityTermsAndCondition.class);
                intent.putExtra("FromDetails", "yes");
                activity.startActivity(intent);
            }
        });

        SpannableString privacySpan = makeLinkSpan("Privacy Policy", new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityPrivacyPolicy.class);
                intent.putExtra("FromDetails", "yes");
                activity.startActivity(intent);
            }
        });

        SpannableString dateTipsSpan = makeLinkSpan("Safe dating Tips", new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivitySafeDatingTips.class);
                intent.putExtra("FromDetails", "yes");
                activity.startActivity(intent);
            }
        });

        // Only the AddDetails text ends with an open sentence, so the three links are appended to
        // it. Built this way it reads "…sections Terms & Conditions, Privacy Policy and Safe
        // dating Tips."
        if (activity instanceof ActivityAddDetails) {
            txt_descTerms.append(termsSpan);
            txt_descTerms.append(", ");
            txt_descTerms.append(privacySpan);
            txt_descTerms.append(" and ");
            txt_descTerms.append(dateTipsSpan);
            txt_descTerms.append(".");
        }


        // Ties the button's enabled state to the checkbox, so the user must tick it before
        // submitting.
        cb_acptTerms.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAccept = isChecked;
                if (isChecked)
                    btn_submit.setEnabled(true);
                else
                    btn_submit.setEnabled(false);
            }
        });
        btn_submit.setOnClickListener(this);
        // This must run after the spans are appended; without a LinkMovementMethod the text view
        // ignores taps on ClickableSpans.
        makeLinksFocusable(txt_descTerms);
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan, so that an anonymous listener can act as a
     * text link.
     */
    private static class ClickableString extends ClickableSpan {
        private View.OnClickListener mListener;

        public ClickableString(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
    }

    private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        // The span covers the whole string; for "Privacy Policy" that is 0 to 14.
        link.setSpan(new ClickableString(listener), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return link;
    }

    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        // The movement method is replaced only when it is not already a LinkMovementMethod and the
        // view allows clickable links.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submitTerms:
                if (activity instanceof ActivityAddDetails) {
                    ((ActivityAddDetails) activity).sendData();
                } else if (activity instanceof ActivityAddDetails) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
        // This runs for every click, so the dialog closes after sendData returns.
        dismiss();
    }

}
