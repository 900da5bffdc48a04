package sina.apps.wallpaperhaa;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Switches the action bar title between the app name and the categories label as the drawer closes
 * or opens. activity is held apart from host because the title goes to activity.actionBar.
 */
class DrawerToggle extends ActionBarDrawerToggle {

    final MainActivity activity;

    /**
     * @param activity                  activity whose action bar title is updated
     * @param host                      host activity
     * @param drawerLayout              drawer layout to toggle
     * @param drawerImageRes            ID of a Drawable resource to be used as the drawer
     *                                  indicator
     * @param openDrawerContentDescRes  Resource ID for a content description of the drawer to be
     *                                  used for accessibility
     * @param closeDrawerContentDescRes Resource ID for a content description of the drawer to be
     *                                  used for accessibility
     */
    DrawerToggle(MainActivity activity, Activity host, DrawerLayout drawerLayout,
                 int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {

        super(host, drawerLayout, drawerImageRes, openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.activity = activity;

    }

    @Override
    public void onDrawerClosed(View view) {

        activity.actionBar.setTitle(activity.getApplicationContext().getString(R.string.app_name));
    }

    @Override
    public void onDrawerOpened(View drawerView) {

        activity.actionBar.setTitle(activity.getApplicationContext().getString(R.string.cats));
    }
}
