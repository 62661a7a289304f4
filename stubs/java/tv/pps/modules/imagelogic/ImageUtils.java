// Stand-in for the tv.pps.modules.imagelogic helpers, which no registry serves: the folder where
// ImageLogic keeps downloaded image files.
package tv.pps.modules.imagelogic;

import android.content.Context;

import java.io.File;

public class ImageUtils {

	public static File getDiskCacheDir(Context context) {
		return new File(context.getCacheDir(), "images");
	}
}
