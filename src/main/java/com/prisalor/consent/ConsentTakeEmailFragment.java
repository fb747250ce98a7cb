/*
 * Collects an email address for a consent request, sends it to the server, then waits for approval
 * by polling. The layout holds two panels: the email form, whose submit button stays disabled
 * until the text passes the email check, and a sent panel shown after a successful submission or
 * when saved state says the email had gone out. Submit and resend both call the inherited
 * loadData, and this class overrides the request URL, response parsing and success hooks of
 * CommonFragment. Once the sent panel is showing, checkApprovalStatus reschedules itself each
 * second and finishes the activity with RESULT_OK when the server reports approval.
 */
package com.prisalor.consent;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app_pmuwc.layout.R;
import com.prisalor.api.network.AppHttpUtils;
import com.prisalor.app.AsyncCallback;
import com.prisalor.common.fragments.CommonFragment;
import com.prisalor.common.style.BZButtonStyle;
import com.prisalor.common.style.BZTextViewStyle;
import com.prisalor.utils.StringUtils;
import com.prisalor.utils.ViewUtils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentTakeEmailFragment extends CommonFragment {

    /**
     * Bundle key recording whether the sent panel was visible, so a recreated fragment reopens on
     * that panel and resumes polling.
     */
    private static final String STATE_EMAIL_SENT = "emailSent";

    private Button mBTClose;
    private ViewGroup mVGTakeEmail;
    private EditText mETEmail;
    private Button mBTSubmit;
    private ViewGroup mVGEmailSent;
    private ImageButton mIBBack;
    private Button mBTResend;
    /**
     * Set from each successful poll's parent_approved field, true only when that field is 1, and
     * read nowhere but in the same callback.
     */
    private boolean mParentApproved;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initListeners attaches to the views that initUI looks up, so the two run in this order,
        // and both run before the restore branch, which also touches those views.
        super.onCreateView(inflater, container, savedInstanceState);
        initUI();
        initListeners();
        // A fragment restored after a recreation goes back to waiting for the approval.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_EMAIL_SENT)) {
            mVGTakeEmail.setVisibility(View.GONE);
            mVGEmailSent.setVisibility(View.VISIBLE);
            checkApprovalStatus();
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After a submission or resend the flag saved here is true; after the back button it is
        // false again.
        outState.putBoolean(STATE_EMAIL_SENT, mVGEmailSent.getVisibility() == View.VISIBLE);
    }

    @Override
    public String getBackgroundURL() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consent_take_email;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected String getSignatureKey() {
        // The same signature key string is passed to the polling request in checkApprovalStatus.
        return "GDPR_SIGNATURE_KEY";
    }

    /**
     * The email is URL-encoded into the query string. The submit
     * button only enables when StringUtils.isCorrectEmail accepts the text.
     */
    @Override
    protected String getRequestUrl() {
        return String.format(Locale.getDefault(), "%s?action=3&e=%s", "gdpr.php",
                Uri.encode(mETEmail.getText().toString()));
    }

    @Override
    protected boolean tryParseData(String data) {
        try {
            JSONObject json = JSONObjectInstrumentation.init(data);
            if (json.getInt("error") == 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void updateControlsWithData(Activity holdActivity) {
        super.updateControlsWithData(holdActivity);
        mVGTakeEmail.setVisibility(View.GONE);
        mVGEmailSent.setVisibility(View.VISIBLE);
        ViewUtils.showCustomToast(getHoldActivity(), getString(R.string.email_sent_title));
        checkApprovalStatus();
    }

    /**
     * Looks up the views from root, gives the close button and texts fixed black styling, submit
     * the configured button colors plus light gray, and resend blue, then sets submit's starting
     * state.
     */
    private void initUI() {
        mBTClose = (Button) root.findViewById(R.id.btClose);
        mVGTakeEmail = (ViewGroup) root.findViewById(R.id.vgTakeEmail);
        TextView tvEmailDescription = (TextView) root.findViewById(R.id.tvEmailDescription);
        mETEmail = (EditText) root.findViewById(R.id.etEmail);
        mBTSubmit = (Button) root.findViewById(R.id.btSubmit);
        mIBBack = (ImageButton) root.findViewById(R.id.ibBack);
        mIBBack.setColorFilter(Color.BLACK);
        mVGEmailSent = (ViewGroup) root.findViewById(R.id.vgEmailSent);
        TextView tvEmailSentTitle = (TextView) root.findViewById(R.id.tvEmailSentTitle);
        TextView tvEmailSentDescription = (TextView) root.findViewById(R.id.tvEmailSentDescription);
        mBTResend = (Button) root.findViewById(R.id.btResend);

        BZButtonStyle.getInstance(getContext()).apply(Color.BLACK, Color.BLACK, mBTClose);
        BZTextViewStyle.getInstance(getContext()).apply(Color.BLACK, tvEmailDescription);
        BZButtonStyle.getInstance(getContext()).apply(mUISettings.getButtonBgColor(), mUISettings.getButtonTextColor(), Color.LTGRAY, mBTSubmit);
        BZTextViewStyle.getInstance(getContext()).apply(Color.BLACK, tvEmailSentTitle);
        BZTextViewStyle.getInstance(getContext()).apply(Color.BLACK, tvEmailSentDescription);
        BZButtonStyle.getInstance(getContext()).apply(Color.BLUE, mBTResend);

        // Called once here so submit reflects the field's current text before any edit fires the
        // watcher.
        updateSubmitButtonState();
    }

    private void updateSubmitButtonState() {
        // Re-evaluated after every text change; StringUtils.isCorrectEmail alone decides whether
        // submit can be pressed.
        mBTSubmit.setEnabled(StringUtils.isCorrectEmail(mETEmail.getText().toString()));
    }

    private void initListeners() {
        mBTClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends the hosting activity without setting a result, unlike the approval
                // path, which sets RESULT_OK first.
                getHoldActivity().finish();
            }
        });

        mETEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButtonState();
            }
        });

        mBTSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard from the email field before the inherited loadData request
                // runs.
                ViewUtils.closeKeyboard(getHoldActivity(), mETEmail);
                loadData();
            }
        });

        mIBBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only swaps panels: polls already scheduled keep running, and the next saved
                // state stores false.
                mVGEmailSent.setVisibility(View.GONE);
                mVGTakeEmail.setVisibility(View.VISIBLE);
            }
        });

        mBTResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend repeats the request with whatever text the now-hidden email field still
                // holds, leaving the sent panel visible.
                loadData();
            }
        });
    }

    // Polls the server every second until the parent approval arrives.
    private void checkApprovalStatus() {
        // Action 31 is posted with no body, using the same signature key as the submission.
        AppHttpUtils.executePostRequest(
                String.format(Locale.getDefault(), "%s?action=31", "gdpr.php"),
                null,
                "GDPR_SIGNATURE_KEY", new AsyncCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        try {
                            // When getHoldActivity returns null nothing is parsed or posted, which
                            // is how this chain ends.
                            if (getHoldActivity() != null) {
                                JSONObject json = JSONObjectInstrumentation.init(result);
                                if (json.getInt("error") == 0) {
                                    // Only a parent_approved of 1 counts; 0 or any other number
                                    // keeps the polling going.
                                    mParentApproved = json.getInt("parent_approved") == 1;

                                    if (mParentApproved) {
                                        // RESULT_OK tells the caller that started this activity
                                        // for a result that consent was approved.
                                        getHoldActivity().setResult(Activity.RESULT_OK);
                                        getHoldActivity().finish();
                                    }
                                }
                                // The next poll is posted whether or not error was 0, so a
                                // server-side error just waits one more second.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkApprovalStatus();
                                    }
                                }, 1000L);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // a malformed answer is retried like a failed request
                            onError(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(String errorMessage, Throwable e) {
                        // Failed requests retry on the same one-second delay, again only while
                        // getHoldActivity returns non-null.
                        if (getHoldActivity() != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkApprovalStatus();
                                }
                            }, 1000L);
                        }
                    }
                }, true);
    }
}
