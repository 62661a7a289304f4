/*
 * Makes each image in HTML text clickable and opens a picture browser at that image. handleTag
 * records, in document order, the cache file name of every image it sees. Each click checks that
 * the image's cache file exists before passing the whole list and the clicked image's position to
 * PictBrowerVPActivity. The cache folder choice and the hashCode file naming match those used when
 * images are downloaded.
 */
package com.torrabex.wdhla.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.torrabex.wdhla.ui.PictBrowerVPActivity;
import com.torrabex.wdhla.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler
{
	private Context	context;
	private String	mTitle;
	private File	cacheDir;
	private List<String>	mImagePath;

	public MyTagHandler(Context context, String pTitle)
	{
		this.context = context;
		// Chosen the same way as the image loader's cache folder, so cached images are found under
		// the same names.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
            cacheDir = new File(Environment.getExternalStorageDirectory(), "ztt_cache");
		} 
		else
		{
			cacheDir = context.getCacheDir();
		}
		// 判断文件夹是否存在,如果不存在就创建文件夹
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
		mImagePath = new ArrayList<String>();
		mTitle = pTitle;
		
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
	{
		if (tag.toLowerCase().equals("img")) 
		{
			// The image's replacement character must be the last character of output; without an
			// ImageSpan there, images[0] throws.
			int len = output.length();
			ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
			String imgURL = images[0].getSource();
			// The click span covers the same single character as the image, so tapping the image
			// triggers it.
			output.setSpan(new ImageClick(context, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Log.d("zttjiangqq", "图片handleTag的链接地址为:" + imgURL);
			// Cache file names are stored rather than URLs, and a repeated URL is stored again.
			mImagePath.add(String.valueOf(imgURL.hashCode()));
		}
		
		
    }
	
	private class ImageClick extends ClickableSpan
	{
		private Context	context;
		private String	url;
		private int     index;
        private String[] mPaths;
        
		public ImageClick(Context context, String url)
		{
			this.context = context;
			this.url = url;
		}

		@Override
		public void onClick(View widget)
		{
    	    String imageName = String.valueOf(url.hashCode());
    	    File file = new File(cacheDir, imageName);
			if(file.exists())
			{
			    // indexOf returns the first match, so a URL shown more than once opens the browser
			    // at its first occurrence.
			    index = mImagePath.indexOf(String.valueOf(url.hashCode()));
			    int size = mImagePath.size();
			    mPaths = new String[size];
			    for(int i = 0;i < mImagePath.size();i++)
			    {
				    mPaths[i] = mImagePath.get(i);
			    } 
			    Intent mIntent = new Intent(context, PictBrowerVPActivity.class);
			    mIntent.putExtra("mImagePath", mPaths);
			    mIntent.putExtra("index", index);
			    mIntent.putExtra("title", mTitle);
			    mIntent.putExtra("browser_category", 1);
			    context.startActivity(mIntent);
			}
		}
	}

}
