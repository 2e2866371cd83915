/*
 * Screen that collects a feedback message and an optional contact, checks them, and sends them
 * either through an installed mail app or as a module request to a server. submitFeedback checks
 * the network and message length, then stores message and contact in static fields and saves the
 * contact to prefs. A non-empty contact sends to the server; otherwise the mail-app path runs, and
 * it falls back to the server when no mail app is found. The static nested FeedbackRequest reads
 * those static fields when building its post data, so they must be set before the request is
 * handed to ModuleClient. The server result travels from FeedbackRequest.onResult through an
 * anonymous callback to uploadCallback, which hides the spinner and then finishes or reports
 * failure.
 */
package com.zenberia.multiple.account.tool.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.DensityUtils;
import com.zenberia.multiple.account.framework.utils.NetworkUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.ui.activity.lock.AppLockBaseActivity;
import com.zenberia.multiple.account.tool.util.CpuHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ads2.AppPrefs;
import ads2.Logger;
import ads2.ModuleClient;
import ads2.ModuleRequest;
import ads2.ResultCallback;
import ads2.StatisticsManager;
import ads2.ViewById;
import ads2.ViewInjector;

/**
 * Explain: 反馈界面
 */
public class FeedbackActivity extends AppLockBaseActivity implements View.OnClickListener, MailAppDialog.OnMailAppSelectedListener {


    @ViewById(R.id.editor)
    EditText messageEditor;
    @ViewById(R.id.editor_contact)
    EditText contactEditor;
    @ViewById(R.id.btn_send)
    Button sendButton;

    /**
     * The spinner and its tips container are only visible while a server upload is pending, from
     * sendViaServer until uploadCallback or onResume hides them.
     */
    @ViewById(R.id.iv_circle)
    ImageView spinnerView;
    @ViewById(R.id.ll_sending_tips)
    View sendingTips;
    @ViewById(R.id.tv_facebook_join)
    TextView facebookJoinView;

    /**
     * Created lazily on the first multi-app choice and then reused, so its listener is registered
     * only once.
     */
    private MailAppDialog mailAppDialog;

    /**
     * Static so that the static nested FeedbackRequest can read them in getPostData. Each call to
     * submitFeedback that passes validation overwrites them, and they outlive this activity
     * instance.
     */
    private static String feedbackMessage;
    private static String feedbackContact;
    /**
     * Set as soon as validation passes, before any send completes. From then on the back key
     * finishes without the exit prompt.
     */
    private boolean sent;

    private static final int MODE_MAIL_APP = 1;
    /**
     * Evaluates to 2. Only these two values are ever assigned to the mode in submitFeedback.
     */
    private static final int MODE_SERVER = MODE_MAIL_APP + 1;

    /**
     * Source-only marker placed on the mode variable. It has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackSourceMarker {
    }


    @Override
    public void applyStatusBarStyle() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_feedback);
        // Injection must follow setContentView, because the @ViewById ids are looked up in that
        // layout.
        ViewInjector.injectViews(this);
        setupToolbar(true, getString(R.string.feedback));
        initViews();
    }

    @Override
    protected void setupToolbar(boolean showBack, final CharSequence title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toolbar navigation goes through onBackPressed, so the unsent-text prompt
                    // applies here as well.
                    onBackPressed();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Appends an underlined HTML span with a fixed colour to the localized text. Html.fromHtml
        // turns it into styled text for the clickable join view.
        String gzFacebookString = getString(R.string.feedback_gz_facebook) + "<font color='#19affe'> <u>Zenberia</u></font>";
        facebookJoinView.setText(Html.fromHtml(gzFacebookString));

        // Restores the contact saved by the last successful validation in submitFeedback, so the
        // user need not retype it.
        String savedContact = AppPrefs.getFeedbackContact();
        if (!TextUtils.isEmpty(savedContact)) {
            contactEditor.setText(savedContact);
        }

        sendButton.setOnClickListener(this);
        facebookJoinView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                submitFeedback();
                break;
            case R.id.tv_facebook_join:
                openFacebookPage(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSendingTips();
    }


    @Override
    public void onBackPressed() {
        // This local shadows the static field and reads the current editor text, not the last
        // submitted message.
        String feedbackMessage = messageEditor.getText().toString().trim();
        // The prompt appears only when nothing has been sent and the trimmed text is non-empty.
        // Whitespace-only text finishes directly.
        if (!sent && !TextUtils.isEmpty(feedbackMessage)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.feedback_exit_prompt_msg)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only dismisses the dialog and the activity stays open.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed by returning true, so the default handling never runs and
            // every back press goes through onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is set. Android requires that flag to start an activity from a
     * non-activity context.
     */
    public static Intent createFeedbackIntent() {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    private void showSendingTips() {
        sendingTips.setVisibility(View.VISIBLE);
        // Pivots at the view's centre (0.5, 0.5) and turns 0 to 360 degrees every 1000 ms. The
        // linear interpolator keeps the speed constant, and an infinite restart repeats the turn
        // until clearAnimation.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatMode(RotateAnimation.RESTART);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        spinnerView.startAnimation(rotate);
    }

    private void hideSendingTips() {
        // The null checks let this run even when the view fields have not been injected.
        if (null != spinnerView) {
            spinnerView.clearAnimation();
        }
        if (null != sendingTips) {
            sendingTips.setVisibility(View.GONE);
        }
    }

    void submitFeedback() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
            return;
        }

        String message = messageEditor.getText().toString().trim();
        String contact = contactEditor.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, getString(R.string.empty_feedback), Toast.LENGTH_SHORT).show();
            return;
        }

        // The shortfall is shown to the user: a 15-character message gives lack = 5. Exactly 20
        // and exactly 1000 characters are both accepted.
        if (message.length() < 20) {
            int lack = 20 - message.length();
            Toast.makeText(this, String.format(getString(R.string.feedback_lack_words), lack), Toast.LENGTH_SHORT).show();
            return;
        }

        if (message.length() > 1000) {
            Toast.makeText(this, getString(R.string.feedback_limit_words), Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the send path is chosen, so a later server failure still leaves sent true and
        // back no longer prompts.
        sent = true;
        feedbackMessage = message;
        feedbackContact = contact;

        // The contact is persisted even when empty. initViews only restores a non-empty value.
        AppPrefs.setFeedbackContact(feedbackContact);

        // Hides the keyboard before the spinner or a mail app takes over the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(FeedbackActivity.this.getWindow().getDecorView().getWindowToken(), 0);
        }
        // With an empty contact the mode stays MODE_MAIL_APP, and the override below picks the
        // server.
        @FeedbackSourceMarker int mode = MODE_MAIL_APP;
        if (!TextUtils.isEmpty(contact)) {
            // if use have input email, always use the server-email
            mode = MODE_SERVER;
        }
        switch (mode) {
            case MODE_MAIL_APP:
                sendViaMailApp();
                break;
            case MODE_SERVER:
                sendViaServer();
                break;
            default:
                break;
        }
    }

    private void sendViaMailApp() {
        // queryMailApps refills the manager's shared list, which MailAppDialog reads when it is
        // constructed. The query therefore has to run before showMailAppPicker creates the dialog.
        List<MailAppInfo> mailApps = MailFeedbackManager.getInstance().queryMailApps();
        if (mailApps == null || mailApps.size() == 0) {
            // use server mail if have not found mail-app
            sendViaServer();
        } else if (mailApps.size() == 1) {
            // send feedback email directly if there is only one app
            MailFeedbackManager.getInstance().sendFeedbackEmail(mailApps.get(0), feedbackMessage);
        } else if (mailApps.size() > 1) {
            // show a dialog to ask user send to which mail-app to handle this feedback
            showMailAppPicker();
        }
    }

    /**
     * 服务器反馈
     */
    private void sendViaServer() {
        // Logs a click event before the request is queued and a submit event after it. The spinner
        // starts once the request is handed to ModuleClient.
        StatisticsManager.getInstance().sendNormal("FEEDBACK", "self_feedback_click", false);
        // The anonymous callback looks up uploadCallback when the result arrives, not when the
        // request is built. Setting the field to null in onDestroy therefore drops results that
        // arrive later.
        FeedbackRequest feedbackRequest = new FeedbackRequest(new ResultCallback<JSONObject, Void>() {
            @Override
            public Void onResult(JSONObject result) {
                if (uploadCallback != null) {
                    uploadCallback.onResult(result);
                }
                return null;
            }
        });
        ModuleClient.getInstance().requestModule(feedbackRequest);

        StatisticsManager.getInstance().sendNormal("FEEDBACK", "feedback_submit", false);
        showSendingTips();
    }


    ResultCallback<JSONObject, Void> uploadCallback = new ResultCallback<JSONObject, Void>() {
        @Override
        public Void onResult(JSONObject result) {
            // Results that arrive while the activity is finishing are ignored.
            if (!isFinishing()) {
                hideSendingTips();
                // Any non-null result containing the key "errno" counts as success: a toast is
                // shown and the screen finishes. Anything else clears feedbackMessage, shows the
                // failure toast and leaves the screen open. The toasts use the application context
                // so they can outlive the finishing activity.
                if (result != null && result.has("errno")) {
                    Toast.makeText(SuperBoostApplication.getInstance(), FeedbackActivity.this.getString(R.string.feedback_suc), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    feedbackMessage = "";
                    Toast.makeText(SuperBoostApplication.getInstance(), getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                }
            }
            return null;
        }
    };


    /**
     * Opens the Facebook page, in the Facebook app when it is installed.
     *
     * @param context
     */
    public static void openFacebookPage(Context context) {
        StatisticsManager.getInstance().sendNormal("FEEDBACK", "gz_feedback_click", false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getPackageInfo throws NameNotFoundException when the package is absent, which switches
        // to the web URL. Any other exception from the app-URI start is printed and nothing opens.
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent.setData(Uri.parse("fb://page/YOUR_PAGE_ID"));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse("https://www.facebook.com/examplepage/"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMailAppSelected(MailAppInfo mailAppInfo) {
        // A null selection is ignored.
        if (mailAppInfo == null) {
            return;
        }
        // Sends the static feedbackMessage stored by submitFeedback, not the current editor text.
        MailFeedbackManager.getInstance().sendFeedbackEmail(mailAppInfo, feedbackMessage);
    }

    private void showMailAppPicker() {
        if (mailAppDialog == null) {
            mailAppDialog = new MailAppDialog(this);
            mailAppDialog.setOnMailAppSelectedListener(this);
        }
        // Calling this while the picker is showing dismisses it instead of showing it again.
        if (mailAppDialog.isShowing()) {
            mailAppDialog.dismiss();
            return;
        }
        mailAppDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the picker whenever the activity stops, for example when the chosen mail app
        // comes to the front.
        dismissMailAppPicker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadCallback = null;
    }

    private void dismissMailAppPicker() {
        if (mailAppDialog == null) {
            return;
        }
        if (!mailAppDialog.isShowing()) {
            return;
        }
        mailAppDialog.dismiss();
    }

    /**
     * Module request handed to ModuleClient. getModuleName names the remote method, getPostData
     * builds the JSON body, and onResult forwards the result to the callback.
     */
    public static class FeedbackRequest implements ModuleRequest {
        private static final String TAG = "FeedbackModule";

        public static final String METHOD_NAME = "uploadUserFeedback";
        private ResultCallback<JSONObject, Void> callback;

        public FeedbackRequest(ResultCallback<JSONObject, Void> callback) {
            this.callback = callback;
        }


        @Override
        public JSONObject getPostData() {
            // firmware_info and gpu are always sent empty. screen_resolution is formatted as width
            // x height, for example "1080x2340", with Locale.ENGLISH so the digits stay ASCII. On
            // a JSONException the keys added before the failure are still returned.
            JSONObject json = new JSONObject();
            try {
                json.put("firmware_info", "");
                json.put("sys_version", Build.VERSION.RELEASE);
                json.put("screen_resolution", String.format(Locale.ENGLISH, "%dx%d",
                        DensityUtils.getScreenWidth(AppContext.get()),
                        DensityUtils.getScreenHeight(AppContext.get())));
                json.put("cpu_core", CpuHelper.countCpuCores());
                json.put("cpu_model", CpuHelper.getCpuSummary());
                json.put("cpu_freq", CpuHelper.getMaxFrequency());
                json.put("cpu_hd", CpuHelper.getHardwareName());
                // Reads the outer static fields. If they are null, org.json's put drops the key
                // instead of storing a null.
                json.put("message", feedbackMessage);
                json.put("contact", feedbackContact);
                json.put("gpu", "");

            } catch (JSONException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }
            return json;
        }

        @Override
        public boolean onResult(boolean success, JSONObject result) {
            if (callback != null) {
                callback.onResult(result);
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return METHOD_NAME;
        }
    }
}
