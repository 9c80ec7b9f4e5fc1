/*
 * Keeps the one Application object in a static field, so static helpers can read the screen
 * orientation.
 */
package InternetRadio.all.lib;

import android.app.Application;
import android.content.res.Configuration;

/**
 * The app's Application, named in the manifest.
 */
public class AnyRadioApplication extends Application {
	private static AnyRadioApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// getScreenOrientation called before this line runs would throw on the null instance.
		instance = this;
	}

	/**
	 * @return true in portrait
	 */
	public static boolean getScreenOrientation() {
		return instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
