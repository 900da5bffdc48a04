/*
 * Feeds the navigation drawer list. The first titles.size() rows are fixed menu items that each
 * start an activity, and the rows after them are categories drawn with radio buttons. Each
 * inflated row is tagged 0 or 1, so getView can tell whether a recycled view fits the row. Row
 * position minus titles.size() gives the category index used with subtitles, categoryIds and
 * selectedIndex.
 */
package sina.apps.wallpaperhaa;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class DrawerAdapter extends BaseAdapter {

    final MainActivity activity;

    DrawerAdapter(MainActivity activity) {

        this.activity = activity;
    }


    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is reported as type 0, while getView treats every position below
        // titles.size() as a menu row. The two agree when titles holds one entry.
        if (position < 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {

        // Menu rows plus category rows; for example, 2 titles and 5 subtitles give 7 rows.
        return activity.subtitles.size() + activity.titles.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position < activity.titles.size()) {

            // A recycled category row carries tag 1, so a fresh menu row is inflated instead of
            // reusing it.
            if (convertView == null || (Integer) convertView.getTag() != 0) {
                convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(
                        R.layout.drawer_list_item, null);
                convertView.setTag(0);
            }
            // A new listener holding this position is attached on every call, because a recycled
            // view may have served another position.
            convertView.setOnClickListener(new DrawerItemClick(this, position));
            ((TextView) convertView.findViewById(R.id.drawer_item_title)).setText(activity.titles.get(position));
            ((ImageView) convertView.findViewById(R.id.drawer_item_icon)).setImageResource(activity.icons.get(position));
            return convertView;
        }
        View layout;
        RadioButton radioButton;
        if (convertView == null || (Integer) convertView.getTag() != 1) {
            layout = LayoutInflater.from(activity.getApplicationContext()).inflate(
                    R.layout.drawer_list_item_category, null);
            radioButton = (RadioButton) layout.findViewById(R.id.catRadioBtn);
            ((TextView) layout.findViewById(R.id.catname)).setText(activity.subtitles.get(position - activity.titles.size()));
            layout.setTag(1);
        } else {
            layout = convertView;
            radioButton = (RadioButton) layout.findViewById(R.id.catRadioBtn);
            ((TextView) layout.findViewById(R.id.catname)).setText(activity.subtitles.get(position - activity.titles.size()));
        }
        // setBackground exists only from API 16, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(activity.getResources().getDrawable(R.drawable.drawer_item_selector_background_secondary));
        }
        // This tag is the category index that CategoryRadioClick and CategoryRowClick read back.
        // For example, with 2 titles, position 4 becomes index 2.
        radioButton.setTag(position - activity.titles.size());
        // Both branches set the checked state explicitly, so a recycled row never keeps a check
        // from its previous category.
        if (position - activity.titles.size() == activity.selectedIndex)
            radioButton.setChecked(true);
        else
            radioButton.setChecked(false);
        radioButton.setOnClickListener(new CategoryRadioClick(this));
        layout.setOnClickListener(new CategoryRowClick(this));
        return layout;
    }
}
