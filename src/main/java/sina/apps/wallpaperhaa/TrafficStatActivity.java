/*
 * Screen of traffic figures: the active network type with a stored operator name, the mobile and
 * Wi-Fi received and sent byte counts kept in PreferenceStore, and the app uid's totals from
 * TrafficStats. onCreate binds the views, attaches a TrafficStatClickListener to the clear button
 * and fills the text once. clearStats writes zero to the four counters and empties the operator
 * name, then refreshes so the screen shows the reset values.
 */
package sina.apps.wallpaperhaa;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import sina.download.util.PreferenceStore;
import sina.download.util.StorageUtils;

public class TrafficStatActivity extends Activity {

	private TextView netText;
	private TextView appWifiText;
    private TextView appGprsText;
    private TextView testText;
    private Button clearButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_stat_activity);
		
		netText = (TextView) this.findViewById(R.id.net_text);
		appWifiText = (TextView) this.findViewById(R.id.app_wifi_text);
		appGprsText = (TextView) this.findViewById(R.id.app_gprs_text);
		testText=(TextView) this.findViewById(R.id.test_text);
		clearButton=(Button) this.findViewById(R.id.btn_clear);

        clearButton.setOnClickListener(new TrafficStatClickListener(this));

		refreshStats();
	}

	final void clearStats(){
		PreferenceStore.putLong(this, "rx_mobile", 0);
		PreferenceStore.putLong(this, "rx_wifi", 0);
		PreferenceStore.putLong(this, "tx_mobile", 0);
		PreferenceStore.putLong(this, "tx_wifi", 0);
		PreferenceStore.putString(this, "operator_name", "");
		refreshStats();
	}
	/**
	 * Reads every value again on each call, so it reflects whatever clearStats or other writers
	 * have just stored.
	 */
	private void refreshStats(){
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// With no active network a fixed label replaces the type name; the stored operator name is
		// shown in both cases.
		if( cm.getActiveNetworkInfo()==null){
			netText.setText("\u00e5\u00bd\u201c\u00e5\u2030\ufffd\u00e8\ufffd\ufffd?\u00e7\u00bd\u2018\u00e6\u2013\u00b9\u00e5\u00bc\ufffd: \u00e6\u0153\u00aa\u00e8\u00bf\u017e\u00e6\u017d\u00a5\n\u00e8\u00bf\ufffd\u00e8\ufffd\u00a5\u00e5\u2022\u2020\u00ef\u00bc\u0161" + PreferenceStore.getString(this,"operator_name"));
		} else {
			netText.setText("\u00e5\u00bd\u201c\u00e5\u2030\ufffd\u00e8\ufffd\ufffd?\u00e7\u00bd\u2018\u00e6\u2013\u00b9\u00e5\u00bc\ufffd:" + cm.getActiveNetworkInfo().getTypeName() + "\n\u00e8\u00bf\ufffd\u00e8\ufffd\u00a5\u00e5\u2022\u2020\u00ef\u00bc\u0161" + PreferenceStore.getString(this, "operator_name"));
		}		
		
		// Counters are stored per network under rx_ and tx_ keys and formatted for display by
		// StorageUtils.formatSize.
		long mobileRx = PreferenceStore.getLong(this, "rx_mobile");
		long mobileTx = PreferenceStore.getLong(this, "tx_mobile");
		
		appGprsText.setText("\u00e6\u017d\u00a5\u00e6\ufffd?\u00b6 " + StorageUtils.formatSize(mobileRx) + " / \u00e5\ufffd\u2018\u00e9\u20ac\ufffd " + StorageUtils.formatSize(mobileTx));
		
		long wifiRx = PreferenceStore.getLong(this, "rx_wifi");
		long wifiTx = PreferenceStore.getLong(this, "tx_wifi");
		
		appWifiText.setText("\u00e6\u017d\u00a5\u00e6\ufffd?\u00b6 " + StorageUtils.formatSize(wifiRx) + " / \u00e5\ufffd\u2018\u00e9\u20ac\ufffd " + StorageUtils.formatSize(wifiTx));
        // TrafficStats counts bytes for the app's uid since boot. Any exception while looking up
        // the package leaves the test line as it was.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            testText.setText("Totoal: " + TrafficStats.getUidRxBytes(info.uid) + " / Totoal: " + TrafficStats.getUidTxBytes(info.uid));
        } catch (Exception e) {

        }
    }

    
    
}
