/*
 * Draws a two-part caption, a title followed by " / " and a page part, centered across the full
 * display width rather than the view's own width. setPagerText measures the text once and stores
 * the x positions, and onDraw only draws. The title uses titlePaint, while the separator and the
 * page part use pageNumberPaint.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class PagerTextView extends View {
    private static final int TEXT_SIZE_SP = 14;
    private static final String SEPARATOR = " / ";
    private int screenWidth;
    private float textAscent;
    private float totalWidth;
    private float startX;
    private float pageNumberX;
    /**
     * Index 0 holds the title and index 1 the page part; setPagerText reads both.
     */
    private String[] pagerText;
    private Paint pageNumberPaint;
    private Paint titlePaint;

    public PagerTextView(Context context) {
        super(context);
        initPaints(context);
    }

    public PagerTextView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaints(context);
    }

    public PagerTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.pagerText = new String[2];
        this.screenWidth = DeviceInfor.DisplayWidth();
        this.titlePaint = new Paint();
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setStyle(Paint.Style.FILL);
        this.titlePaint.setColor(getResources().getColor(R.color.cloud_item_name_text_color));
        this.titlePaint.setTextSize(Util.sp2px(context, TEXT_SIZE_SP));
        this.pageNumberPaint = new Paint();
        this.pageNumberPaint.setAntiAlias(true);
        this.pageNumberPaint.setStyle(Paint.Style.FILL);
        this.pageNumberPaint.setColor(getResources().getColor(R.color.book_detail_text_color));
        this.pageNumberPaint.setTextSize(Util.sp2px(context, TEXT_SIZE_SP));
    }

    public void setPagerText(String[] pagerText) {
        this.pagerText = pagerText;
        // The whole width is measured with titlePaint only; both paints are set to the same 14sp
        // size.
        this.totalWidth = this.titlePaint.measureText(this.pagerText[0] + SEPARATOR + this.pagerText[1]);
        // Centers the caption on the display width: a 1080-pixel display and a 300-pixel caption
        // start at x = 390.
        this.startX = (this.screenWidth - this.totalWidth) / 2.0f;
        // The second draw starts where the title ends, so the separator follows the title
        // directly.
        this.pageNumberX = this.startX + this.titlePaint.measureText(this.pagerText[0]);
        // ascent() is negative, so drawing the baseline at -ascent puts the top of the text at the
        // view's top edge.
        this.textAscent = this.titlePaint.ascent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(this.pagerText[0], this.startX, -this.textAscent, this.titlePaint);
        canvas.drawText(SEPARATOR + this.pagerText[1], this.pageNumberX, -this.textAscent, this.pageNumberPaint);
    }
}
