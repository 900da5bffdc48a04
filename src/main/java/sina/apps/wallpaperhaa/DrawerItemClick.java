/*
 * Click listener for a fixed drawer menu row. It starts the activity's Intent stored at the row's
 * position.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.view.View;

class DrawerItemClick implements View.OnClickListener {

    final int position;
    final DrawerAdapter adapter;

    DrawerItemClick(DrawerAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        adapter.activity.startActivity(adapter.activity.intents.get(position));
    }
}
