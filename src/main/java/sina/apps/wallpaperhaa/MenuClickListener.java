/*
 * Click listener whose only action is calling the activity's loadCategories.
 */
package sina.apps.wallpaperhaa;

import android.view.View;

class MenuClickListener implements View.OnClickListener {

    final MainActivity activity;

    MenuClickListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.loadCategories();
    }
}
