/*
 * Grows a view's height from zero toward targetHeight by setting its layout height on each frame
 * and requesting layout.
 */
package sina.apps.wallpaperhaa;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final View view;
    final int targetHeight;

    ExpandAnimation(View view, int targetHeight){
        this.view=view;
        this.targetHeight=targetHeight;
    }


    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation t) {


        // Before the end, the height is targetHeight times progress, so 200 at 0.25 gives 50. The
        // last frame switches to WRAP_CONTENT so the view fits its content.
        if (interpolatedTime == 1) {

            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {

            view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
        }
        view.requestLayout();

    }

    /**
     * Returning true tells the animation framework that the view's bounds change.
     */
    @Override
    public boolean willChangeBounds() {

        return true;
    }

}
