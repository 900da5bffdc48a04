/*
 * ImageView that sizes itself from its drawable's aspect ratio when the parent gives one measured
 * dimension as zero; without a drawable it measures 0 by 0.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Drawable drawable = getDrawable();

			if (drawable == null) {
				setMeasuredDimension(0, 0);
			} else {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = MeasureSpec.getSize(heightMeasureSpec);
				if(height == 0 && width == 0){
					setMeasuredDimension(width, height);
				}else if (height == 0) {
					// Example: width 300 with a 400x200 drawable gives a height of 300*200/400 =
					// 150.
					setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
				} else if (width == 0) {
					setMeasuredDimension(height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), height);
				}else{
					setMeasuredDimension(width, height);
				}
			}
		} catch (Exception e) {
			// A zero intrinsic size makes the integer division above throw, and then the standard
			// ImageView measurement is used.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
