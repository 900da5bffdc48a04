/*
 * Item click handler that uses the clicked position directly as the index into categoryIds and
 * subtitles. It passes the parsed id and the name to selectCategory.
 */
package sina.apps.wallpaperhaa;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        activity.selectCategory(Integer.parseInt(activity.categoryIds.get(position)),
                activity.subtitles.get(position));
    }
}
