/*
 * Draws a rating from 0 to 5 onto five star images inside a given view, each shown off, half or
 * on. Both constructors look up the same five ids. The one taking a rate paints it at once, while
 * the other leaves the images as they are until setRating is called.
 */
package sina.apps.wallpaperhaa;

import android.view.View;
import android.widget.ImageView;

public class StarRatingView {
	View view;
	ImageView star1,star2,star3,star4,star5;
	public StarRatingView(View view, float rate){
		this.view = view;
		star1 = (ImageView) this.view.findViewById(R.id.Star1);
		star2 = (ImageView) this.view.findViewById(R.id.Star2);
		star3 = (ImageView) this.view.findViewById(R.id.Star3);
		star4 = (ImageView) this.view.findViewById(R.id.Star4);
		star5 = (ImageView) this.view.findViewById(R.id.Star5);
		this.setRating(rate);
	}
	public StarRatingView(View view){
		this.view = view;
		star1 = (ImageView) this.view.findViewById(R.id.Star1);
		star2 = (ImageView) this.view.findViewById(R.id.Star2);
		star3 = (ImageView) this.view.findViewById(R.id.Star3);
		star4 = (ImageView) this.view.findViewById(R.id.Star4);
		star5 = (ImageView) this.view.findViewById(R.id.Star5);
	}
	
	/**
	 * Ranges are checked in order, so a boundary value takes the first branch that fits: 0.5 falls
	 * in the all-off branch, not the half-star one. Each further step of 0.5 adds half a star, so
	 * 2.7 gives two on, one half and two off.
	 */
	public void setRating(float rate){
		// Values below 0, above 5, or NaN match no branch, so the stars keep whatever images they
		// had.
		if(rate >= 0f && rate <= 0.5){
		setStarOff(star1);
		setStarOff(star2);
		setStarOff(star3);
		setStarOff(star4);
		setStarOff(star5);
		}
		else if(rate >= 0.5 && rate < 1f){
		setStarHalf(star1);
		setStarOff(star2);
		setStarOff(star3);
		setStarOff(star4);
		setStarOff(star5);
		}
		else if(rate >= 1f && rate < 1.5){
		setStarOn(star1);
		setStarOff(star2);
		setStarOff(star3);
		setStarOff(star4);
		setStarOff(star5);
		}
		else if(rate >= 1.5 && rate < 2f){
		setStarOn(star1);
		setStarHalf(star2);
		setStarOff(star3);
		setStarOff(star4);
		setStarOff(star5);
		}
		else if(rate >= 2f && rate < 2.5){
		setStarOn(star1);
		setStarOn(star2);
		setStarOff(star3);
		setStarOff(star4);
		setStarOff(star5);
		}
		else if(rate >= 2.5 && rate < 3f){
		setStarOn(star1);
		setStarOn(star2);
		setStarHalf(star3);
		setStarOff(star4);
		setStarOff(star5);
		}
		else if(rate >= 3f && rate < 3.5){
		setStarOn(star1);
		setStarOn(star2);
		setStarOn(star3);
		setStarOff(star4);
		setStarOff(star5);
		}
		else if(rate >= 3.5 && rate < 4f){
		setStarOn(star1);
		setStarOn(star2);
		setStarOn(star3);
		setStarHalf(star4);
		setStarOff(star5);
		}
		else if(rate >= 4f && rate < 4.5){
		setStarOn(star1);
		setStarOn(star2);
		setStarOn(star3);
		setStarOn(star4);
		setStarOff(star5);
		}
		else if(rate >= 4.5 && rate < 4.8){
		setStarOn(star1);
		setStarOn(star2);
		setStarOn(star3);
		setStarOn(star4);
		setStarHalf(star5);
		}
		else if(rate >= 4.8 && rate <= 5f){
		setStarOn(star1);
		setStarOn(star2);
		setStarOn(star3);
		setStarOn(star4);
		setStarOn(star5);
		}
	}

	private void setStarOff(ImageView star) {
		star.setImageResource(R.drawable.rate_star_small_off_holo_dark);
	}
	private void setStarHalf(ImageView star) {
		star.setImageResource(R.drawable.rate_star_small_half_holo_dark);
	}
	private void setStarOn(ImageView star) {
		star.setImageResource(R.drawable.rate_star_small_on_holo_dark);
	}
}
