// Stand-in for the tv.pps.modules.imagelogic display settings, which no registry serves: what
// ImageLogic's config calls set (a limit of 0 means none).
package tv.pps.modules.imagelogic;

public class ImageDisplayConfig {
	int bitmapMaxWidth;
	int bitmapMaxHeight;
	int loadingImage;
}
