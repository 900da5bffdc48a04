/*
 * Handles taps on a whole category row. It reads the index from the tag of the row's radio button,
 * so a row tap acts like a radio tap.
 */
package sina.apps.wallpaperhaa;

import android.view.View;

class CategoryRowClick implements View.OnClickListener {

    final DrawerAdapter adapter;

    CategoryRowClick(DrawerAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // Reselecting the current category does nothing. Otherwise the drawer closes, the list
        // redraws the checked state, and the new id and subtitle go to selectCategory.
        if (adapter.activity.selectedIndex != (Integer) v.findViewById(R.id.catRadioBtn).getTag()) {

            if (adapter.activity.drawerLayout != null) {

                adapter.activity.drawerLayout.closeDrawer(adapter.activity.drawerList);
            }
            adapter.activity.selectedIndex = (Integer) v.findViewById(R.id.catRadioBtn).getTag();
            adapter.notifyDataSetChanged();
            adapter.activity.selectCategory(Integer.parseInt(adapter.activity.categoryIds.get(adapter.activity.selectedIndex)),
                    adapter.activity.subtitles.get(adapter.activity.selectedIndex));
        }
    }
}
