package sina.apps.wallpaperhaa;

/**
 * Runs one second after categories load, only while "introduced" is false.
 */
class TutorialRunnable implements Runnable {

    final CategoryResponseHandler handler;

    TutorialRunnable(CategoryResponseHandler categoryResponseHandler) {

        handler = categoryResponseHandler;
    }

    @Override
    public void run() {

        com.b.a.a.l mGuideOptions = new com.b.a.a.l();
        mGuideOptions.f = false;
        handler.activity.listener = com.b.a.a.h.a(0, 400, handler.activity, handler.activity.getApplicationContext().getResources().getString(R.string.tut_drawer_title), handler.activity.
                getApplicationContext().getResources().getString(R.string.tut_drawer_desc), mGuideOptions);
        handler.activity.listener.setOnShowcaseEventListener(handler.activity);
        handler.activity.listener.a(0, 0, 400, 0);
        // drawerLayout may be null, so it is checked.
        if (handler.activity.drawerLayout != null)
            handler.activity.drawerLayout.openDrawer(handler.activity.drawerList);
        // Storing "introduced" stops the tutorial being scheduled again; commit writes
        // synchronously.
        WallpaperUtils.getPreferences().edit().putBoolean("introduced", true).commit();
    }
}
