/*
 * Builds a white rounded feedback panel for an ad: a vertical list of close reasons, a heading,
 * then, once the panel has been measured, a three-column grid of report categories and a
 * multi-line text box whose submit button appears only while it holds text. Every tap on a reason,
 * a category or the submit button ends in submit(), which shows a thank-you toast through
 * ToastHelper, reports true to the reported callback, runs the dismiss callback and forwards the
 * text with the ids from setAdInfo to AdActionHelper.reportFeedback. feedbackInput and sideLayout
 * stay null until the posted builder runs, so the typed-input path does nothing before then.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.dalrilor.adn.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FeedbackView extends LinearLayout {

    /**
     * Each entry becomes a full-width tappable row in the constructor, and the row's text is
     * exactly what submit() reports when it is tapped.
     */
    public static final List<String> closeReasons = Arrays.asList("内容无法正常展示(卡顿、黑白屏)", "不感兴趣", "无法关闭广告", "点击异常、频繁跳转");

    /**
     * Laid out three per row once the panel is measured; the five entries give a row of three and
     * a row of two, and a tapped entry's text is submitted as is.
     */
    public static final List<String> reportCategories = Arrays.asList("低俗色情", "诱导点击", "违规违法", "疑似抄袭", "虚假欺诈");
    /**
     * Column holding the submit button; created by the posted builder, starts GONE and is toggled
     * by the input's text watcher.
     */
    public LinearLayout sideLayout;
    public EditText feedbackInput;
    /**
     * Optional; set through setOnDismissCallback and run by submit() after the reported callback.
     */
    public Runnable dismissCallback;
    /**
     * Optional; set through setOnReportedCallback and called by submit() with (true, 0, text).
     */
    public ResultCallback<Boolean> reportedCallback;
    /**
     * Passed unchanged to AdActionHelper.reportFeedback together with the three ids below; all
     * stay null unless setAdInfo ran before a submission.
     */
    public HashMap<String, Object> extras;
    public String adId;
    public String placementId;
    public String creativeId;

    public FeedbackView(Context context) {
        this(context, null);
    }

    /**
     * Static entry points that the anonymous listeners in the constructor call to reach this
     * instance's members.
     */
    public static final void onReasonClicked(FeedbackView feedbackView, TextView textView) {
        feedbackView.submitReason(textView);
    }

    public static final LinearLayout getSideLayout(FeedbackView feedbackView) {
        return feedbackView.sideLayout;
    }

    public static final void onSubmitClicked(FeedbackView feedbackView) {
        feedbackView.submitInput();
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
    }

    public FeedbackView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public static final List getReportCategories() {
        return reportCategories;
    }

    public static final GradientDrawable roundedBackground(FeedbackView feedbackView, int i, float f) {
        return feedbackView.createRoundedBackground(i, f);
    }

    public static final EditText getFeedbackInput(FeedbackView feedbackView) {
        return feedbackView.feedbackInput;
    }

    public static final EditText setFeedbackInput(FeedbackView feedbackView, EditText editText) {
        feedbackView.feedbackInput = editText;
        return editText;
    }

    public static final LinearLayout setSideLayout(FeedbackView feedbackView, LinearLayout linearLayout) {
        feedbackView.sideLayout = linearLayout;
        return linearLayout;
    }

    /**
     * Builds the fixed part of the panel at once: vertical orientation, white background with
     * dp(10) corners, dp(16) side and bottom padding and no top padding.
     */
    public FeedbackView(final Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.sideLayout = null;
        this.feedbackInput = null;
        this.dismissCallback = null;
        this.reportedCallback = null;
        this.extras = null;
        this.adId = null;
        this.placementId = null;
        this.creativeId = null;
        setOrientation(1);
        setBackground(createRoundedBackground(-1, DensityUtil.dp(10)));
        setPadding(DensityUtil.dp(16), 0, DensityUtil.dp(16), DensityUtil.dp(16));
        // Shared row height for each close reason and for the heading below them.
        int iDp = DensityUtil.dp(40);
        for (String str : closeReasons) {
            TextView textView = new TextView(context);
            textView.setText(str);
            textView.setTextColor(context.getResources().getColor(R.color.stl_bsyad_plg_color_black));
            textView.setTextSize(14.0f);
            // Gravity 16 (CENTER_VERTICAL) keeps the text left-aligned but centered in the row's
            // height.
            textView.setGravity(16);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackView.onReasonClicked(FeedbackView.this, (TextView) view);
                }
            });
            // Each reason row is followed by a dp(0.5f) light-gray divider, so the last reason
            // also has one between it and the heading.
            addView(textView, new LinearLayout.LayoutParams(-1, iDp));
            View view = new View(context);
            view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.stl_bsyad_plg_color_gray_light)));
            addView(view, new LinearLayout.LayoutParams(-1, (int) DensityUtil.dp(0.5f)));
        }
        TextView textView2 = new TextView(context);
        textView2.setText("反馈广告质量");
        textView2.setTextColor(context.getResources().getColor(R.color.stl_bsyad_plg_color_black));
        textView2.setTextSize(14.0f);
        textView2.setGravity(16);
        addView(textView2, new LinearLayout.LayoutParams(-1, DensityUtil.dp(40)));
        // The category grid needs the measured width, so it is built after layout.
        post(new Runnable() {
            @Override
            public void run() {
                Logger3.log("layoutWidth=" + FeedbackView.this.getMeasuredWidth());
                int iDp2 = DensityUtil.dp(10);
                // Cell width is the measured width minus dp(32) and two dp(10) gaps, split three
                // ways; if the width were 1000 and dp(32), dp(10) returned 96 and 30, each cell
                // would be (1000 - 96 - 60) / 3 = 281.
                int measuredWidth = ((FeedbackView.this.getMeasuredWidth() - DensityUtil.dp(32)) - (iDp2 * 2)) / 3;
                int iDp3 = DensityUtil.dp(30);
                LinearLayout linearLayout = null;
                for (int i2 = 0; i2 < FeedbackView.getReportCategories().size(); i2++) {
                    final String str2 = (String) FeedbackView.getReportCategories().get(i2);
                    // Column index 0 to 2; column 0 starts a new horizontal row appended to the
                    // panel, so index 0 opens the first row and index 3 the second.
                    int i3 = i2 % 3;
                    if (i3 == 0) {
                        LinearLayout linearLayout2 = new LinearLayout(FeedbackView.this.getContext());
                        linearLayout = linearLayout2;
                        linearLayout2.setOrientation(0);
                        FeedbackView.this.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
                    }
                    TextView textView3 = new TextView(FeedbackView.this.getContext());
                    textView3.setText(str2);
                    textView3.setTextColor(FeedbackView.this.getContext().getResources().getColor(R.color.stl_bsyad_plg_color_black));
                    textView3.setTextSize(14.0f);
                    FeedbackView feedbackView = FeedbackView.this;
                    textView3.setBackground(FeedbackView.roundedBackground(feedbackView, feedbackView.getContext().getResources().getColor(R.color.stl_bsyad_plg_color_gray_light), DensityUtil.dp(5)));
                    textView3.setId(View.generateViewId());
                    textView3.setGravity(17);
                    textView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            FeedbackView.onReasonClicked(FeedbackView.this, (TextView) view2);
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(measuredWidth, iDp3);
                    // Only the second and third cells get a dp(10) gap on the left; each cell in
                    // row r gets a top margin of r times dp(10), which spaces the rows because
                    // each row wraps its content.
                    layoutParams.leftMargin = i3 == 0 ? 0 : iDp2;
                    layoutParams.topMargin = iDp2 * (i2 / 3);
                    if (linearLayout != null) {
                        linearLayout.addView(textView3, layoutParams);
                    }
                }
                // Bottom-aligned horizontal row holding the input with weight 1 and the fixed
                // dp(55) submit column.
                LinearLayout linearLayout3 = new LinearLayout(FeedbackView.this.getContext());
                linearLayout3.setOrientation(0);
                linearLayout3.setGravity(80);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams2.topMargin = DensityUtil.dp(15);
                FeedbackView.this.addView(linearLayout3, layoutParams2);
                FeedbackView.setFeedbackInput(FeedbackView.this, new EditText(FeedbackView.this.getContext()));
                FeedbackView.getFeedbackInput(FeedbackView.this).setHint("详细的描述有助于我们快速定位问题");
                FeedbackView.getFeedbackInput(FeedbackView.this).setGravity(16);
                FeedbackView.getFeedbackInput(FeedbackView.this).setHintTextColor(FeedbackView.this.getContext().getResources().getColor(R.color.stl_bsyad_plg_color_gray_light));
                FeedbackView.getFeedbackInput(FeedbackView.this).setTextColor(FeedbackView.this.getContext().getResources().getColor(R.color.stl_bsyad_plg_color_black));
                FeedbackView.getFeedbackInput(FeedbackView.this).setTextSize(14.0f);
                // 131073 is TYPE_CLASS_TEXT combined with TYPE_TEXT_FLAG_MULTI_LINE, matching the
                // non-single-line, three-line limit set below.
                FeedbackView.getFeedbackInput(FeedbackView.this).setInputType(131073);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(-1);
                gradientDrawable.setStroke(DensityUtil.dp(1), FeedbackView.this.getContext().getResources().getColor(R.color.stl_bsyad_plg_color_gray));
                gradientDrawable.setCornerRadius(DensityUtil.dp(10));
                FeedbackView.getFeedbackInput(FeedbackView.this).setBackground(gradientDrawable);
                FeedbackView.getFeedbackInput(FeedbackView.this).setPadding(DensityUtil.dp(12), 0, DensityUtil.dp(12), 0);
                FeedbackView.getFeedbackInput(FeedbackView.this).setSingleLine(false);
                FeedbackView.getFeedbackInput(FeedbackView.this).setMaxLines(3);
                FeedbackView.getFeedbackInput(FeedbackView.this).setMinHeight(DensityUtil.dp(38));
                // The watcher is registered before sideLayout is created, which is why
                // afterTextChanged null-checks it.
                FeedbackView.getFeedbackInput(FeedbackView.this).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i4, int i5, int i6) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i4, int i5, int i6) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The submit button is only shown while there is text.
                        if (FeedbackView.getSideLayout(FeedbackView.this) != null) {
                            FeedbackView.getSideLayout(FeedbackView.this).setVisibility(TextUtils.isEmpty(editable) ? 8 : 0);
                        }
                    }
                });
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2);
                layoutParams3.weight = 1.0f;
                linearLayout3.addView(FeedbackView.getFeedbackInput(FeedbackView.this), layoutParams3);
                // From here on the watcher can toggle this column; it starts GONE so an empty
                // input shows no button.
                FeedbackView.setSideLayout(FeedbackView.this, new LinearLayout(FeedbackView.this.getContext()));
                FeedbackView.getSideLayout(FeedbackView.this).setOrientation(1);
                FeedbackView.getSideLayout(FeedbackView.this).setGravity(80);
                FeedbackView.getSideLayout(FeedbackView.this).setVisibility(8);
                linearLayout3.addView(FeedbackView.getSideLayout(FeedbackView.this), new LinearLayout.LayoutParams(DensityUtil.dp(55), -1));
                TextView textView4 = new TextView(FeedbackView.this.getContext());
                FeedbackView feedbackView2 = FeedbackView.this;
                textView4.setBackground(FeedbackView.roundedBackground(feedbackView2, feedbackView2.getContext().getResources().getColor(R.color.stl_bsyad_plg_color_blue), DensityUtil.dp(5)));
                textView4.setText("反馈");
                textView4.setTextSize(14.0f);
                textView4.setGravity(17);
                textView4.setTextColor(-1);
                textView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        FeedbackView.onSubmitClicked(FeedbackView.this);
                    }
                });
                // The button fills the column width at dp(28) tall, with a dp(10) gap from the
                // input and dp(5) above the row's bottom.
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, DensityUtil.dp(28));
                layoutParams4.leftMargin = DensityUtil.dp(10);
                layoutParams4.bottomMargin = DensityUtil.dp(5);
                if (FeedbackView.getSideLayout(FeedbackView.this) != null) {
                    FeedbackView.getSideLayout(FeedbackView.this).addView(textView4, layoutParams4);
                }
            }
        });
    }

    public void setOnDismissCallback(Runnable runnable) {
        this.dismissCallback = runnable;
    }

    public void setOnReportedCallback(ResultCallback<Boolean> resultCallback) {
        this.reportedCallback = resultCallback;
    }

    public final void showThanksToast() {
        ToastHelper.INSTANCE.showShort(getContext(), "感谢反馈，将为你提供更优质的内容！");
    }

    /**
     * Does nothing until the posted builder has created the input; empty text shows a prompt toast
     * instead of submitting.
     */
    public final void submitInput() {
        TextView textView = this.feedbackInput;
        if (textView != null) {
            if (TextUtils.isEmpty(textView.getEditableText().toString())) {
                ToastHelper.INSTANCE.showShort(getContext(), "请输入要反馈的问题！");
            } else {
                submit(this.feedbackInput.getEditableText().toString());
            }
        }
    }

    /**
     * Submits the tapped view's displayed text; any exception thrown during submission, including
     * from the callbacks or the report, is discarded here.
     */
    public final void submitReason(TextView textView) {
        try {
            submit(textView.getText().toString());
        } catch (Throwable unused) {
        }
    }

    /**
     * Must be called before a submission for the report to carry the ad ids and extras; later
     * calls only affect later submissions.
     */
    public void setAdInfo(String str, String str2, String str3, HashMap<String, Object> map) {
        this.adId = str;
        this.placementId = str2;
        this.creativeId = str3;
        this.extras = map;
    }

    /**
     * Steps run in order: toast, reported callback, dismiss callback, then the report, which runs
     * even when neither callback is set; the toast passes through ToastHelper's two-second
     * throttle and may be dropped without affecting the later steps.
     */
    public final void submit(String str) {
        showThanksToast();
        ResultCallback<Boolean> resultCallback = this.reportedCallback;
        if (resultCallback != null) {
            resultCallback.onResult(true, 0, str);
        }
        Runnable runnable = this.dismissCallback;
        if (runnable != null) {
            runnable.run();
        }
        AdActionHelper.reportFeedback(str, this.adId, this.placementId, this.creativeId, this.extras);
    }

    /**
     * Solid fill with the given ARGB color and corner radius; -1 gives opaque white, as used for
     * the panel itself.
     */
    public final GradientDrawable createRoundedBackground(int i, float f) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(f);
        return gradientDrawable;
    }
}
