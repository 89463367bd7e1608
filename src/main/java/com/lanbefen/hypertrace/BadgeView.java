/*
 * Draws a circle that fills the smaller inner side of the view. The circle is sized in
 * onSizeChanged and kept square by onMeasure, which copies the resolved width into the height.
 * Colors and the border flag come from styled attributes in init, and each setter schedules a
 * redraw. With the border on, a full circle in the border color is drawn first and a fill circle 1
 * dp smaller is drawn over it, which leaves a ring.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanbefen.hypertrace.free.R;

/**
 * A filled circle with an optional border.
 */
public class BadgeView extends View {
    private int color = Color.BLACK;
    private int borderColor = Color.BLACK;
	private boolean hasBorder = false;
	private Paint fillPaint = null;
	private Paint borderPaint = null;
    private float radius = 0f;

	public BadgeView(Context context) {
		super(context);
		init(null, 0);
	}

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
		// Attributes set neither in XML nor in the style keep the field values passed as
		// fallbacks, so an unstyled badge is black with no border.
		TypedArray a = getContext().obtainStyledAttributes(
				attrs, AppResources.StyleableAttrs.BadgeView, defStyle, 0);
		
		try {
			this.color = a.getColor(R.styleable.BadgeView_badgeColor, this.color);
			this.borderColor = a.getColor(R.styleable.BadgeView_badgeBorderColor, this.borderColor);
			this.hasBorder = a.getBoolean(R.styleable.BadgeView_badgeHasBorder, this.hasBorder);
		}
		finally {
			// The TypedArray must be recycled even if reading an attribute throws, which is why
			// this sits in the finally block.
			a.recycle();
		}
		
		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(this.color);
		
		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setStyle(Paint.Style.FILL);
		this.borderPaint.setColor(this.borderColor);
	}

	public void enableBorder() {
		this.hasBorder = true; 
		// postInvalidate is used so this can be called from a thread other than the UI thread.
		this.postInvalidate();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        
        // Draw the border
        float centerX = 0;
        float centerY = 0;
        float drawRadius = 0;
        if (this.hasBorder) {
        	// The ring width is dpToPx(1), which truncates to whole pixels; at density 2.0 it is 2
        	// px, so a 20 px radius leaves an 18 px fill.
        	final float halfBorder = DisplayUtils.dpToPx(1, this.getContext());
        	canvas.drawCircle(paddingLeft + radius, paddingTop + radius, this.radius, this.borderPaint);
        	centerX = paddingLeft + radius;
        	centerY = paddingTop + radius;
        	drawRadius = radius - halfBorder;
        }
        else {
        	centerX = paddingLeft + radius;
        	centerY = paddingTop + radius;
        	drawRadius = radius;
        }
        canvas.drawCircle(centerX, centerY, drawRadius, this.fillPaint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        
        // Padding plus the suggested minimum width is requested; an EXACTLY spec replaces it with
        // the parent's size and an AT_MOST spec caps it.
        int w = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1);
        // The height follows the resolved width
        int h = resolveSizeAndState(MeasureSpec.getSize(w), heightMeasureSpec, 0);

        setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int innerWidth = w - (getPaddingLeft() + getPaddingRight());
        int innerHeight = h - (getPaddingTop() + getPaddingBottom());
        
        // A 100 x 60 view with 10 px padding on every side has an 80 x 40 inner area and a radius
        // of 20.
        radius = Math.min(innerWidth, innerHeight) / 2f;
    }

    /**
     * Sets the border color.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        if (this.borderPaint != null) {
        	this.borderPaint.setColor(this.borderColor);
        }
        this.postInvalidate();
    }

    /**
     * Sets the color value attribute value.
     */
    public void setColor(int color) {
        this.color = color;
        if (this.fillPaint != null) {
        	this.fillPaint.setColor(this.color);
        }
        this.postInvalidate();
    }
}
