// Stand-in for a plugin loader that no registry serves; there is no plugin to load.
package il.olx.app;

import android.app.Application;

public class LoaderApplication {

	public static void initPlugin(Application application) {
	}
}
