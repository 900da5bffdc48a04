/*
 * Shows the first-run drawer tutorial. It places a showcase overlay with the tutorial strings,
 * makes the activity its event listener, animates a gesture and opens the drawer if one exists. It
 * then stores introduced=true in the app preferences.
 */
package sina.apps.wallpaperhaa;

import com.github.espiandev.showcaseview.ShowcaseView;

class TutorialRunnable implements Runnable {

    final CategoryResponseHandler handler;

    TutorialRunnable(CategoryResponseHandler categoryResponseHandler) {

        handler = categoryResponseHandler;
    }

    @Override
    public void run() {

        ShowcaseView.ConfigOptions options = new ShowcaseView.ConfigOptions();
        options.block = false;
        handler.activity.showcaseView = ShowcaseView.insertShowcaseView(0, 400, handler.activity, handler.activity.getApplicationContext().getResources().getString(R.string.tut_drawer_title), handler.activity.
                getApplicationContext().getResources().getString(R.string.tut_drawer_desc), options);
        handler.activity.showcaseView.setOnShowcaseEventListener(handler.activity);
        // Animates a horizontal gesture from offset (0,0) to (400,0).
        handler.activity.showcaseView.animateGesture(0, 0, 400, 0);
        if (handler.activity.drawerLayout != null)
            handler.activity.drawerLayout.openDrawer(handler.activity.drawerList);
        // commit writes to storage synchronously and reports whether the write succeeded.
        WallpaperUtils.getPreferences().edit().putBoolean("introduced", true).commit();
    }
}
