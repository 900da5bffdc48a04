/*
 * Handles taps on a category radio button in the drawer. The view's tag is the category index into
 * categoryIds and subtitles, set by DrawerAdapter.
 */
package sina.apps.wallpaperhaa;

import android.view.View;

class CategoryRadioClick implements View.OnClickListener {

    final DrawerAdapter adapter;

    CategoryRadioClick(DrawerAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // Tapping the category that is already selected does nothing.
        if (adapter.activity.selectedIndex != (Integer) v.getTag()) {
            if (adapter.activity.drawerLayout != null) {

                adapter.activity.drawerLayout.closeDrawer(adapter.activity.drawerList);
            }
            adapter.activity.selectedIndex = (Integer) v.getTag();
            // Redraws the list so only the new index shows as checked, then passes the parsed id
            // and the subtitle to selectCategory.
            adapter.notifyDataSetChanged();
            adapter.activity.selectCategory(Integer.parseInt(adapter.activity.categoryIds.get(adapter.activity.selectedIndex)),
                    adapter.activity.subtitles.get(adapter.activity.selectedIndex));
        }
    }
}
