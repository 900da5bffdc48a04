/*
 * Click listener that stops the ChangerSevice service through the application context. Stopping a
 * service that is not running has no effect.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.view.View;

class StopServiceClickListener implements View.OnClickListener {

    final ActivityChangerSettings activity;

    StopServiceClickListener(ActivityChangerSettings activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity.getApplicationContext(), ChangerSevice.class);
        activity.getApplicationContext().stopService(intent);
    }
}
