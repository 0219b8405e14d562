/*
 * Builds a title bar with a tappable left area (image and text), a middle title and a right text.
 * All are configured from XML attributes given as resource ids, and taps are reported to a
 * registered listener. The two-argument constructor reads the attributes, and both constructors
 * then call init, which inflates the layout, wires the clicks and applies each value. A side with
 * no text resource is made INVISIBLE so it keeps its space, and the setters show it again when
 * text, colour or enabled state is set later. During measuring, the right text is stretched to the
 * bar's height once the bar has been laid out.
 */
package com.lannero.music.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.util.L;

public class MCCommonTitleView extends RelativeLayout
        implements View.OnClickListener {

    private ViewGroup.LayoutParams ly;

    private TextView leftTextView, middleTextView, rightTextView;
    /**
     * Each holds a resource id or 0; texts and colours are ids resolved in init, not literal
     * values.
     */
    private int leftImage, leftText, leftTextColor;
    /**
     * Pixel size: 15 px when the attribute is absent in the XML constructor, but 0 through the
     * one-argument constructor.
     */
    private int leftTextSize;
    private int rightText, rightTextColor;
    private int rightTextSize = 0;
    private int middleText;
    private int middleTextColor;
    private int middleTextSize;

    public interface TitleViewOnClickListener {
        public void onLeftViewClick(View view);

        public void onMiddleViewClick(View view);

        public void onRightViewClick(View view);
    }

    private TitleViewOnClickListener listener;

    /**
     * No attributes are read, so init hides all three texts until a setter supplies them.
     */
    public MCCommonTitleView(Context context) {
        super(context);
        L.log("MCCommonTitleView(Context context)");
        init(context);
    }

    public MCCommonTitleView(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        L
                .log("MCCommonTitleView(Context context, AttributeSet attrs)");
        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(
                            attrs,
                            R.styleable.MCCommonTitleView, 0, 0);
            leftImage = typedArray.getResourceId(
                    R.styleable.MCCommonTitleView_titleLeftImage, 0);
            leftText = typedArray.getResourceId(
                    R.styleable.MCCommonTitleView_titleLeftText, 0);
            leftTextColor = typedArray.getResourceId(
                    R.styleable.MCCommonTitleView_titleLeftTextColor, 0);
            // Unlike the other sizes, a missing left size defaults to 15 px rather than 0.
            leftTextSize = typedArray.getDimensionPixelSize(
                    R.styleable.MCCommonTitleView_titleLeftTextSize, 15);
            middleText = typedArray.getResourceId(
                    R.styleable.MCCommonTitleView_titleMiddleText, 0);
            L.log("MCCommonTitleView middleText " + middleText);
            middleTextColor = typedArray.getResourceId(
                    R.styleable.MCCommonTitleView_titleMiddleTextColor, 0);

            middleTextSize = typedArray.getDimensionPixelSize(
                    R.styleable.MCCommonTitleView_titleMiddleTextSize, 0);

            rightText = typedArray.getResourceId(
                    R.styleable.MCCommonTitleView_titleRightText, 0);
            rightTextColor = typedArray.getResourceId(
                    R.styleable.MCCommonTitleView_titleRightTextColor, 0);

            rightTextSize = typedArray.getDimensionPixelSize(
                    R.styleable.MCCommonTitleView_titleRightTextSize, 0);

            typedArray.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        // Inflating into this bar attaches the layout as its children; the returned view is the
        // bar itself.
        View view = LayoutInflater.from(context).inflate(R.layout.common_title_layout, this);
        View leftLayout = view.findViewById(R.id.left_layout);
        ImageView leftImageView = (ImageView) view.findViewById(R.id.left_image);
        leftTextView = (TextView) view.findViewById(R.id.left_text);
        middleTextView = (TextView) view.findViewById(R.id.middle_text);
        rightTextView = (TextView) view.findViewById(R.id.right_text);
        leftLayout.setOnClickListener(this);
        middleTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);

        // Set as the background, so the drawable stretches to the image view's bounds.
        if (leftImage != 0) {
            leftImageView.setBackgroundResource(leftImage);
        }
        // Colour and size apply only when there is text; without text the view is hidden as
        // INVISIBLE rather than GONE, so it keeps its place in the layout.
        if (leftText != 0) {
            leftTextView.setText(leftText);

            if (leftTextColor != 0) {
                // Resolved as a ColorStateList, so a selector resource can give different colours
                // per state, such as the enabled state changed by setRightTextEnabled.
                ColorStateList leftColorStateList = context.getResources().getColorStateList(leftTextColor);
                leftTextView.setTextColor(leftColorStateList);
            }
            if (leftTextSize != 0) {
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            }
        } else {
            leftTextView.setVisibility(View.INVISIBLE);
        }
        if (middleText != 0) {
            middleTextView.setText(middleText);

            if (middleTextColor != 0) {
                ColorStateList middleColorStateList = context.getResources().getColorStateList(middleTextColor);
                middleTextView.setTextColor(middleColorStateList);
            }
            if (middleTextSize != 0) {
                middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize);
            }
        } else {
            middleTextView.setVisibility(View.INVISIBLE);
        }
        // The right side has text only; its taps go to rightTextView itself rather than to a
        // surrounding layout.
        if (rightText != 0) {
            rightTextView.setText(rightText);

            if (rightTextColor != 0) {
                ColorStateList rightColorStateList = context.getResources().getColorStateList(rightTextColor);
                rightTextView.setTextColor(rightColorStateList);
            }

            if (rightTextSize != 0) {
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            }
        } else {
            rightTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by the tapped view's id, and each callback is skipped when no listener is set.
        int id = view.getId();
        if ((id == R.id.left_layout)
                && (this.listener != null)) {
            this.listener.onLeftViewClick(view);
        }
        if (id == R.id.middle_text) {
            if (this.listener != null) {
                this.listener.onMiddleViewClick(view);
            }
        } else if (id == R.id.right_text) {
            if (this.listener != null) {
                this.listener.onRightViewClick(view);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getHeight reflects the last layout, so on the first pass it is 0 and nothing changes.
        // Afterwards the right text's height matches the bar, making its touch area span the full
        // bar height. ly is the view's own params object, so the change is made in place and then
        // set back.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getHeight() > 0) {
            ly = rightTextView.getLayoutParams();
            ly.height = getHeight();
            rightTextView.setLayoutParams(rightTextView.getLayoutParams());
        }
    }

    /**
     * Null clears the listener, after which taps do nothing.
     */
    public void setOnTitleViewClickListener(TitleViewOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only an INVISIBLE text, as left by init, is revealed before writing; a GONE one stays
     * hidden.
     */
    public void setLeftText(String text) {
        if (this.leftTextView != null) {
            if (leftTextView.getVisibility() == View.INVISIBLE) {
                leftTextView.setVisibility(View.VISIBLE);
            }
            this.leftTextView.setText(text);
        }
    }

    public void setMiddleText(String text) {
        if (this.middleTextView != null) {
            if (middleTextView.getVisibility() == View.INVISIBLE) {
                middleTextView.setVisibility(View.VISIBLE);
            }
            this.middleTextView.setText(text);
        }
    }

    public void setRightText(String text) {
        if (this.rightTextView != null) {
            if (rightTextView.getVisibility() == View.INVISIBLE) {
                rightTextView.setVisibility(View.VISIBLE);
            }
            this.rightTextView.setText(text);
        }
    }

    /**
     * Takes a colour value, not a resource id, and replaces any ColorStateList set by init, so
     * per-state colours no longer apply.
     */
    public void setRightTextColor(int color) {
        if (this.rightTextView != null) {
            if (rightTextView.getVisibility() == View.INVISIBLE) {
                rightTextView.setVisibility(View.VISIBLE);
            }
            this.rightTextView.setTextColor(color);
        }
    }

    /**
     * 设置编辑状态，确定状态是否可点击
     */
    public void setRightTextEnabled(boolean enable) {
        if (this.rightTextView != null) {
            if (rightTextView.getVisibility() == View.INVISIBLE) {
                rightTextView.setVisibility(View.VISIBLE);
            }
            this.rightTextView.setEnabled(enable);
        }
    }

    /**
     * 设置右侧文字的可见状态
     */
    public void setRightVisible(int visibility) {
        if (this.rightTextView != null) {
            this.rightTextView.setVisibility(visibility);
        }
    }

}
