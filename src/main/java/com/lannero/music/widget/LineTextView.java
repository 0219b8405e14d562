/*
 * Draws one line of centred text with a horizontal rule on each side, all at the view's vertical
 * middle. The constructor reads the text, sizes, colours, stroke width and the gap between text
 * and rules from XML attributes, and one Paint is configured from them. onDraw then switches that
 * paint's colour between the text and the two lines.
 */
package com.lannero.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lannero.music.R;
import com.lannero.music.util.DensityUtil;

public class LineTextView extends View {
    private String mText = "";
    private float mTextSize = 16;
    private float mLineSize = 2;
    private int mTextColor = Color.WHITE;
    private int mLineColor = Color.WHITE;
    private float mTextLrPadding = 0;
    private float mPaintStrokeWidth = -1;
    /**
     * Default text size in dp, converted to pixels when no size attribute is given.
     */
    private final float mTextSizeDefValue = 16f;

    private Paint mPaint;

    public LineTextView(final Context context) {
        this(context, null);
    }

    public LineTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LineTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineTextView);
        try {
            // Without the attribute the text stays empty.
            if (a.hasValue(R.styleable.LineTextView_lineText)) {
                mText = a.getString(R.styleable.LineTextView_lineText);
            }
            mTextSize = a.getDimension(R.styleable.LineTextView_lineTextSize,
                    DensityUtil.getInstance().dp2px(getContext(), mTextSizeDefValue));
            mTextColor = a.getColor(R.styleable.LineTextView_lineTextColor, Color.WHITE);
            mLineColor = a.getColor(R.styleable.LineTextView_lineColor, Color.WHITE);
            // 2dp by default: 6 px at density 3.
            mPaintStrokeWidth = a.getDimension(R.styleable.LineTextView_lineStrokeWidth, DensityUtil.getInstance().dp2px(getContext(), 2.0F));
            // The gap falls back to mLineSize, which is 2 raw pixels rather than a dp value.
            mTextLrPadding = a.getDimension(R.styleable.LineTextView_lineTextLrPadding, mLineSize);
        } finally {
            a.recycle();
        }

        initialize();
    }

    private void initialize() {
        mPaint = new Paint(0);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setStrokeWidth(mPaintStrokeWidth);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setLinearText(true);
        mPaint.setColor(mTextColor);

        mPaint.getFontMetrics();
        final int mWidth = canvas.getWidth(), mHeight = canvas.getHeight();

        // 画文字，基线使文字垂直居中
        final float textWidth = mPaint.measureText(mText);
        // Moving the baseline by half of descent plus ascent centres the glyphs vertically: with
        // ascent -30 and descent 8 the baseline sits 11 px below the middle. mWidth / 2 is integer
        // division, so a width of 301 gives x = 150.
        final float x = mWidth / 2, y = mHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mText, mWidth / 2, y, mPaint);

        // Both rules use the paint's stroke width and are drawn in the line colour after the text.
        // The left rule ends textWidth / 2 + mTextLrPadding before x, and the right rule starts
        // the same distance after it; each runs out to the padding edge.
        mPaint.setColor(mLineColor);
        // 划线1 -- 左边
        canvas.drawLine(getPaddingLeft(), mHeight / 2, x - textWidth / 2 - mTextLrPadding, mHeight / 2, mPaint);
        // 划线2 -- 右边
        canvas.drawLine(mTextLrPadding + (textWidth / 2 + x), mHeight / 2, getWidth() - getPaddingRight(), mHeight / 2, mPaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
