/*
 * Builds a title bar with a left layout (image plus text), a middle title and a right layout
 * (image plus text) from XML attributes, and forwards taps on those three areas to a registered
 * listener. The constructor reads the attributes into fields. Only when attributes are present
 * does it inflate the layout, look up the child views and apply each side's values in turn. The
 * setters then change the texts at run time and do nothing if the layout was never inflated. A tap
 * on the left area also finishes the hosting Activity unless setIsBack(false) was called, so the
 * bar must sit in an Activity context.
 */
package com.lannero.music.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.R;

/**
 * 公共头部
 */
public class CommonTopBarView extends RelativeLayout
        implements View.OnClickListener, IAdapterView {

    private ViewGroup.LayoutParams lp;

    // 左边的图片
    private int leftImageRes;
    // 左边的文字
    private int leftTextRes;
    /**
     * Literal left text, read only when the attribute is not a string resource, so at most one of
     * leftText and leftTextRes is ever set.
     */
    private String leftText;
    // 左边文字的颜色
    private int leftTextColor;
    // 左边文字的大小
    private int leftTextSize;

    // 左边布局
    private LinearLayout leftLayout;
    private ImageView leftImageView;
    private TextView leftTextView;

    // 右边的图片
    private int rightImageRes;
    // 右边的文字
    private int rightTextRes;
    /**
     * Same rule as leftText: filled only when rightTextRes is 0.
     */
    private String rightText;
    // 右边的颜色
    private int rightTextColor;
    // 右边文字的大小
    private int rightTextSize;

    // 右边布局
    private LinearLayout rightLayout;
    private ImageView rightImageView;
    private TextView rightTextView;

    // 中间的文字
    private int middleTextRes;
    /**
     * Same rule as leftText: filled only when middleTextRes is 0.
     */
    private String middleText;
    // 中间的颜色
    private int middleTextColor;
    // 中间的大小
    private int middleTextSize;

    // 中间布局
    private TextView middleTextView;

    private TitleViewOnClickListener listener;

    /**
     * Defaults to true, so a left tap finishes the Activity unless a caller turns it off; onClick
     * checks it after the listener has run.
     */
    private boolean isBack = true;

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    /**
     * Callback for the three tappable areas; each method receives the tapped view, which is the
     * left or right LinearLayout or the middle TextView.
     */
    public interface TitleViewOnClickListener {
        void onLeftViewClick(View view);
        void onMiddleViewClick(View view);
        void onRightViewClick(View view);
    }

    public CommonTopBarView(Context context) {
        this(context, null);
    }

    public CommonTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation happens only inside the attrs != null branch, so a bar created without attributes,
     * including through the one-argument constructor, has no child views and its setters silently
     * do nothing.
     */
    public CommonTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTopBarView);
            leftImageRes = a.getResourceId(R.styleable.CommonTopBarView_topBarLeftImage, 0);
            leftTextRes = a.getResourceId(R.styleable.CommonTopBarView_topBarLeftText, 0);
            // A string resource wins: the plain string is read only when no resource id is
            // present, and handlerLeft later applies whichever was found.
            if (leftTextRes == 0) {
                leftText = a.getString(R.styleable.CommonTopBarView_topBarLeftText);
            }
            // Colour may be a resource id or a literal colour; either way the field holds the
            // colour itself.
            leftTextColor = a.getResourceId(R.styleable.CommonTopBarView_topBarLeftTextColor, 0);
            // getResourceId is nonzero only when the attribute is a reference such as a colour
            // resource; for a literal colour it returns 0 and getColor reads the value directly. A
            // resulting colour of 0 is treated as unset by handlerLeft.
            if (leftTextColor == 0) {
                leftTextColor = a.getColor(R.styleable.CommonTopBarView_topBarLeftTextColor, 0);
            } else {
                leftTextColor = context.getResources().getColor(leftTextColor);
            }
            // Pixel size, 0 when the attribute is absent; 0 leaves the layout's own text size in
            // place.
            leftTextSize = a.getDimensionPixelSize(R.styleable.CommonTopBarView_topBarLeftTextSize, 0);
            rightImageRes = a.getResourceId(R.styleable.CommonTopBarView_topBarRightImage, 0);
            rightTextRes = a.getResourceId(R.styleable.CommonTopBarView_topBarRightText, 0);
            if (rightTextRes == 0) {
                rightText = a.getString(R.styleable.CommonTopBarView_topBarRightText);
            }
            rightTextColor = a.getResourceId(R.styleable.CommonTopBarView_topBarRightTextColor, 0);
            if (rightTextColor == 0) {
                rightTextColor = a.getColor(R.styleable.CommonTopBarView_topBarRightTextColor, 0);
            } else {
                rightTextColor = context.getResources().getColor(rightTextColor);
            }
            rightTextSize = a.getDimensionPixelSize(R.styleable.CommonTopBarView_topBarRightTextSize, 0);
            middleTextRes = a.getResourceId(R.styleable.CommonTopBarView_topBarMiddleText, 0);
            if (middleTextRes == 0) {
                middleText = a.getString(R.styleable.CommonTopBarView_topBarMiddleText);
            }
            middleTextColor = a.getResourceId(R.styleable.CommonTopBarView_topBarMiddleTextColor, 0);
            if (middleTextColor == 0) {
                middleTextColor = a.getColor(R.styleable.CommonTopBarView_topBarMiddleTextColor, 0);
            } else {
                middleTextColor = context.getResources().getColor(middleTextColor);
            }
            middleTextSize = a.getDimensionPixelSize(R.styleable.CommonTopBarView_topBarMiddleTextSize, 0);
            // All values are now copied into fields, so the array can be returned before the views
            // are built.
            a.recycle();
            inflateTitleBarLayout(context);
        }
    }

    private void inflateTitleBarLayout(Context context) {
        // Inflating with this bar as root attaches the layout's views directly to it, so the
        // returned view is the bar itself and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.common_titlebar, this);
        // Views must be looked up before the handlers run, because each handler writes to the view
        // fields set here.
        initTitleBarView(view);
        handlerLeft();
        handlerMiddle();
        handlerRight();

    }

    @Override
    public void onClick(View v) {
        // With no listener registered the whole switch is skipped, so the left-tap finish does not
        // happen either.
        if (listener != null)
            switch (v.getId()) {
                case R.id.leftLayout:
                    listener.onLeftViewClick(v);
                    // Runs after the listener, so the listener sees the tap before the Activity
                    // finishes; the cast throws if the bar was inflated with a context that is not
                    // an Activity.
                    if (isBack) ((Activity) getContext()).finish();
                    break;
                case R.id.middleTextView:
                    listener.onMiddleViewClick(v);
                    break;
                case R.id.rightLayout:
                    listener.onRightViewClick(v);
                    break;
                default:
                    break;
            }
    }

    @Override
    public void initTitleBarView(View view) {
        leftLayout = (LinearLayout) view.findViewById(R.id.leftLayout);
        rightLayout = (LinearLayout) view.findViewById(R.id.rightLayout);
        middleTextView = (TextView) view.findViewById(R.id.middleTextView);
        leftImageView = (ImageView) view.findViewById(R.id.leftImageView);
        leftTextView = (TextView) view.findViewById(R.id.leftTextView);
        rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
        rightTextView = (TextView) view.findViewById(R.id.rightTextView);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        middleTextView.setOnClickListener(this);
    }

    @Override
    public void handlerLeft() {
        if (leftImageRes != 0) {
            leftImageView.setImageResource(leftImageRes);
        }
        if (leftTextRes != 0) {
            leftTextView.setText(leftTextRes);
        }

        if (leftText != null) {
            leftTextView.setText(leftText);
        }
        if (leftTextColor != 0) {
            leftTextView.setTextColor(leftTextColor);
        }
        // The size was read as pixels, so it is set in pixels.
        if (leftTextSize != 0) {
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }
        // With an image set, the source is scaled with CENTER_INSIDE so it fits without cropping,
        // and the same drawable is also applied as the background.
        if (leftImageRes != 0) {
            leftImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            leftImageView.setBackgroundResource(leftImageRes);
        }
    }

    @Override
    public void handlerRight() {
        if (rightImageRes != 0) {
            rightImageView.setImageResource(rightImageRes);
        }
        if (rightTextRes != 0) {
            rightTextView.setText(rightTextRes);
        }
        if (rightText != null) {
            rightTextView.setText(rightText);
        }
        if (rightTextColor != 0) {
            rightTextView.setTextColor(rightTextColor);
        }
        if (rightTextSize != 0) {
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }
        if (rightImageRes != 0) {
            rightImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            rightImageView.setBackgroundResource(rightImageRes);
        }
    }

    @Override
    public void handlerMiddle() {
        if (middleTextRes != 0 && middleTextView != null) {
            middleTextView.setText(middleTextRes);
        }
        if (middleText != null && middleTextView != null) {
            middleTextView.setText(middleText);
        }
        if (middleTextColor != 0) {
            middleTextView.setTextColor(middleTextColor);
        }
        if (middleTextSize != 0) {
            middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getHeight() > 0) {
            if (lp != null) {
            }
        }
    }

    /**
     * 设置左按钮的内容
     */
    public void setLeftText(String text) {
        // Visibility 4 is View.INVISIBLE; a hidden text is shown again before the new text is
        // written, while a GONE view stays gone.
        if (this.leftTextView != null) {
            if (leftTextView.getVisibility() == 4) {
                leftTextView.setVisibility(View.VISIBLE);
            }
            this.leftTextView.setText(text);
        }
    }

    /**
     * 设置中间的标题
     */
    public void setMiddleText(String text) {
        // Same visibility rule as setLeftText, applied to the title.
        if (this.middleTextView != null) {
            if (middleTextView.getVisibility() == 4) {
                middleTextView.setVisibility(View.VISIBLE);
            }
            this.middleTextView.setText(text);
        }
    }

    /**
     * 设置右按钮的内容
     */
    public void setRightText(String text) {
        // Same visibility rule as setLeftText, applied to the right text.
        if (this.rightTextView != null) {
            if (rightTextView.getVisibility() == 4) {
                rightTextView.setVisibility(View.VISIBLE);
            }
            this.rightTextView.setText(text);
        }
    }

    /**
     * 设置按钮点击事件监听
     */
    public void setTitleOnClickListener(TitleViewOnClickListener listener) {
        // Takes effect on the next tap; passing null disables all callbacks as well as the
        // left-tap finish.
        this.listener = listener;
    }

}
