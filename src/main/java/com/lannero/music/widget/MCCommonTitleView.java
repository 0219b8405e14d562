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
    private int leftImage, leftText, leftTextColor;
    private int leftTextSize;
    private int rightText, rightTextColor;
    private int rightTextSize = 0;
    private int middleText;
    private int middleTextColor;
    private int middleTextSize;

    public interface TitleViewOnClickListener {
        public void onLeftViewClick(View paramView);

        public void onMiddleViewClick(View paramView);

        public void onRightViewClick(View paramView);
    }

    private TitleViewOnClickListener listener;

    public MCCommonTitleView(Context paramContext) {
        super(paramContext);
        L.log("MCCommonTitleView(Context paramContext)");
        init(paramContext);
    }

    public MCCommonTitleView(Context paramContext,
                             AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        L
                .log("MCCommonTitleView(Context paramContext, AttributeSet paramAttributeSet)");
        // Attributes are read by raw index into R.styleable.MCCommonTitleView; the order of the
        // declared attributes defines the mapping.
        if (paramAttributeSet != null) {
            TypedArray localTypedArray = paramContext
                    .obtainStyledAttributes(
                            paramAttributeSet,
                            R.styleable.MCCommonTitleView, 0, 0);
            leftImage = localTypedArray.getResourceId(
                    0, 0);
            leftText = localTypedArray.getResourceId(
                    1, 0);
            // Colours must be resource ids (resolved as ColorStateList in init); a literal colour
            // reads as 0 and is ignored.
            leftTextColor = localTypedArray.getResourceId(
                    2, 0);
            // 15 is a raw pixel default, used only when the attribute is absent.
            leftTextSize = localTypedArray.getDimensionPixelSize(
                    3, 15);
            middleText = localTypedArray.getResourceId(
                    4, 0);
            L.log("MCCommonTitleView middleText " + middleText);
            middleTextColor = localTypedArray.getResourceId(
                    5, 0);

            middleTextSize = localTypedArray.getDimensionPixelSize(
                    6, 0);

            rightText = localTypedArray.getResourceId(
                    7, 0);
            rightTextColor = localTypedArray.getResourceId(
                    8, 0);

            rightTextSize = localTypedArray.getDimensionPixelSize(
                    9, 0);

            localTypedArray.recycle();
        }
        // init runs even without attributes; each side with text id 0 then starts INVISIBLE until
        // a setter shows it.
        init(paramContext);
    }

    private void init(Context paramContext) {
        View view = LayoutInflater.from(paramContext).inflate(R.layout.common_title_layout, this);
        View leftLayout = view.findViewById(R.id.left_layout);
        ImageView leftImageView = (ImageView) view.findViewById(R.id.left_image);
        leftTextView = (TextView) view.findViewById(R.id.left_text);
        middleTextView = (TextView) view.findViewById(R.id.middle_text);
        rightTextView = (TextView) view.findViewById(R.id.right_text);
        leftLayout.setOnClickListener(this);
        middleTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);

        if (leftImage != 0) {
            leftImageView.setBackgroundResource(leftImage);
        }
        // Colour and size apply only when a text resource is set, so they have no effect on a side
        // without XML text.
        if (leftText != 0) {
            leftTextView.setText(leftText);

            if (leftTextColor != 0) {
                // getColorStateList throws if the id is not a colour or colour-state-list
                // resource.
                ColorStateList leftColorSateList = paramContext.getResources().getColorStateList(leftTextColor);
                leftTextView.setTextColor(leftColorSateList);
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
                ColorStateList middleColorSateList = paramContext.getResources().getColorStateList(middleTextColor);
                middleTextView.setTextColor(middleColorSateList);
            }
            if (middleTextSize != 0) {
                middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize);
            }
        } else {
            middleTextView.setVisibility(View.INVISIBLE);
        }
        if (rightText != 0) {
            rightTextView.setText(rightText);

            if (rightTextColor != 0) {
                ColorStateList rightColorSateList = paramContext.getResources().getColorStateList(rightTextColor);
                rightTextView.setTextColor(rightColorSateList);
            }

            if (rightTextSize != 0) {
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            }
        } else {
            rightTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        // Left is handled by its own if; middle and right share an else-if, and ids are distinct
        // so at most one callback fires.
        if ((id == R.id.left_layout)
                && (this.listener != null)) {
            this.listener.onLeftViewClick(paramView);
        }
        if (id == R.id.middle_text) {
            if (this.listener != null) {
                this.listener.onMiddleViewClick(paramView);
            }
        } else if (id == R.id.right_text) {
            if (this.listener != null) {
                this.listener.onRightViewClick(paramView);
            }
        }
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        // Stretches the right text to the bar's current height. getHeight is 0 on the first
        // measure, so this applies only from the second pass on, and it requests a new layout each
        // time.
        if (getHeight() > 0) {
            ly = rightTextView.getLayoutParams();
            ly.height = getHeight();
            rightTextView.setLayoutParams(rightTextView.getLayoutParams());
        }
    }

    public void setOnTitileViewClickListener(TitleViewOnClickListener listener) {
        this.listener = listener;
    }

    public void setLeftText(String text) {
        if (this.leftTextView != null) {
            // Setters only undo INVISIBLE; a side set GONE through setRightVisible stays hidden.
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
            // Making the right text visible here means even disabling it shows it.
            this.rightTextView.setEnabled(enable);
        }
    }

    /**
     * 设置右侧文字的可见状态
     */
    public void setRightVisible(int Visibility) {
        if (this.rightTextView != null) {
            this.rightTextView.setVisibility(Visibility);
        }
    }

}
