/*
 * Stacks a full-size DonutProgress under a centred white 12 sp TypefaceTextView, so a percentage
 * label sits over the ring. Every constructor ends in the three-argument one, which creates both
 * children and adds them. Callers then reach the children through the two getters to update the
 * progress and the text.
 */
package com.dallero.sdk.view.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class DonutView extends RelativeLayout {

    private Context context;
    private DonutProgress progressView;
    private TypefaceTextView percentView;
    private RelativeLayout.LayoutParams progressParams;
    private RelativeLayout.LayoutParams percentParams;

    public DonutView(Context context) {
        this(context, null);
    }

    public DonutView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DonutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored first because initViews creates both children from this field.
        this.context = context;
        initViews();
    }

    /**
     * Each child must be created before it is added. The ring is added before the label, so the
     * label is drawn on top of it.
     */
    private void initViews() {
        initDonutProgress();
        initPercentText();
        addDonutProgressToLayout();
        addPercentTextToLayout();
    }

    private void initDonutProgress() {
        progressView = new DonutProgress(context);
    }

    private void initPercentText() {
        percentView = new TypefaceTextView(context);
        percentView.setTextColor(Color.parseColor("#ffffff"));
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        percentView.setGravity(Gravity.CENTER);
    }

    private void addDonutProgressToLayout() {
        // Fills the whole view, so the ring's size follows the DonutView's own size.
        progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(progressView, progressParams);
    }

    private void addPercentTextToLayout() {
        percentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        percentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        percentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(percentView, percentParams);
    }

    public TypefaceTextView getDonutPercent(){
        return percentView;
    }

    public DonutProgress getDonutProgress(){
        return progressView;
    }

}
