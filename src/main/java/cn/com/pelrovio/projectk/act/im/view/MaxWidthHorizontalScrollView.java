/*
 * Horizontal scroll view that sizes its width to its content, capped at the screen width minus 90
 * dp, and takes its height straight from the parent's spec.
 */
package cn.com.pelrovio.projectk.act.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.com.pelrovio.projectk.util.DisplayUtil;

public class MaxWidthHorizontalScrollView extends HorizontalScrollView {
	private Context mContext;
	private int mScreenWidth;
	public MaxWidthHorizontalScrollView(Context context) {
		this(context,null);
	}

	public MaxWidthHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public MaxWidthHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mScreenWidth = DisplayUtil.getScreenWidth(mContext);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		 //child的总个数   
        int circleChildCount = ((LinearLayout)getChildAt(0)).getChildCount();
        int x1 = 0;   
        if(((LinearLayout)getChildAt(0)).getChildCount() > 0){   
		        //把所有的child的宽相加  
		        for(int i=0 ;i < circleChildCount ;i++){   
		            View view = ((LinearLayout)getChildAt(0)).getChildAt(i);   
		            // Expects the single child to be a LinearLayout whose children carry
		            // MarginLayoutParams with fixed pixel widths, since lp.width is the declared
		            // value, not the measured one.
		            MarginLayoutParams lp = (MarginLayoutParams)view.getLayoutParams();   
		            x1 += lp.width+lp.rightMargin;   
		        }
        }
        // With a 1080 px screen at density 3, the cap is 1080 - 270 = 810. Five children 200 px
        // wide with 10 px right margins sum to 1050, so the width becomes 810.
        x1=Math.min(x1, mScreenWidth-DisplayUtil.dip2px(mContext, 90));
        int y1 = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(x1, y1);
	}

}
