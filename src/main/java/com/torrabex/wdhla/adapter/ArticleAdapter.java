/*
 * Binds a list of WxArticleModel entries to ListView rows, where each row shows one account's
 * group of articles followed by the account name, icon and a time. A group with one article fills
 * a single card with title, description and image, and a group of two to ten fills that many
 * numbered title and image sub-rows. The data list arrives through setmLists and the image loader
 * through the two-argument constructor or setmImageLogic. getView inflates the row layout only
 * when no recycled view is passed in, caches the child views in a Hondler stored as the view's
 * tag, then hides every section and shows again only the ones the current item needs. The field
 * mArticleModels is rewritten at the start of each binding, so it only ever holds the article list
 * of the row bound last.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrabex.wdhla.model.ArticleModel;
import com.torrabex.wdhla.model.WxArticleModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.DateUtil;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * Being a BaseAdapter, the ListView drives it through getCount, getItem, getItemId and getView,
 * calling getView once for each row that scrolls into view and passing back rows that went off
 * screen as convertView.
 */
public class ArticleAdapter extends BaseAdapter {
	/**
	 * Kept only to build mLayoutInflater in the constructor; no other method reads it.
	 */
	private Context mContext;
	/**
	 * Created once per adapter and used by getView to inflate each new row.
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * Image loader whose display method getView calls for the account icon of every row and for
	 * each shown article image, so it has to be non-null before the first row is bound.
	 */
	private ImageLogic mImageLogic;
	/**
	 * One entry per row; getCount treats a null list as zero rows, which keeps getView and getItem
	 * from being reached before a list is set.
	 */
	private List<WxArticleModel> mLists;
	/**
	 * Scratch slot for the article list of the row being bound: set near the top of getView and
	 * read by the rest of that call, not by any other method.
	 */
	private List<ArticleModel> mArticleModels;
	
	/**
	 * Returns the list object the adapter holds, not a copy made here, so edits through it change
	 * what the rows show once the list is redrawn.
	 */
	public List<WxArticleModel> getmLists() {
		return mLists;
	}

	/**
	 * Stores the given list by reference; BaseAdapter only redraws its rows after
	 * notifyDataSetChanged, so a caller that swaps lists needs to call that afterwards.
	 */
	public void setmLists(List<WxArticleModel> mLists) {
		this.mLists = mLists;
	}

	public ImageLogic getmImageLogic() {
		return mImageLogic;
	}

	/**
	 * Replaces the loader used by every later getView call.
	 */
	public void setmImageLogic(ImageLogic mImageLogic) {
		this.mImageLogic = mImageLogic;
	}

	/**
	 * Leaves mImageLogic null, so setmImageLogic must be called before the list binds any row.
	 */
	public ArticleAdapter(Context pContext) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public ArticleAdapter(Context pContext , ImageLogic pImageLogic){
		// Chaining to the one-argument constructor sets up mContext and mLayoutInflater before the
		// loader is stored.
		this(pContext);
		mImageLogic = pImageLogic;
	}
	@Override
	public int getCount() {
		// A null list counts as 0, so the ListView asks for no rows until setmLists supplies one.
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No null check here: the ListView only calls this for positions 0 to getCount() - 1,
		// which requires mLists to be set.
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when entries are inserted or
		// removed before it.
		return position;
	}

	/**
	 * Builds or reuses a row, then binds it in three steps: reset visibilities, fill the single or
	 * multiple section from the item's articles, fill the footer with account name, icon and time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Filled either from a freshly inflated row or from the tag of a recycled one; both paths
		// end with every holder field pointing at a child view of convertView.
		Hondler _Hondler = null;
		// A null convertView means the ListView has no recycled row to hand over, so the layout is
		// inflated and each child is looked up once here.
		if(convertView == null){
			_Hondler = new Hondler();
			// Inflated without a parent, so the view is not attached here; the ListView attaches
			// the returned row itself.
			convertView = mLayoutInflater.inflate(R.layout.lv_sub_all_article_layout, null);
			//单图文部分
			_Hondler.linear_single_article = (LinearLayout) convertView.findViewById(R.id.linear_single_article);
			// Children of the single-article card: its title, image and description text.
			_Hondler.tv_single_article_title = (TextView) convertView.findViewById(R.id.tv_single_article_title);
			_Hondler.img_single_article_logo = (ImageView) convertView.findViewById(R.id.img_single_article_logo);
			_Hondler.tv_single_article_description = (TextView) convertView.findViewById(R.id.tv_single_article_description);
			//多图文部分
			_Hondler.linear_multiple_article = (LinearLayout) convertView.findViewById(R.id.linear_multiple_article);
			// Each of the ten numbered sub-rows is a container plus an image and a title; later
			// the container alone is shown or hidden, taking its image and title with it.
			_Hondler.linear_one = (LinearLayout) convertView.findViewById(R.id.linear_one);
			_Hondler.img_multiple_one_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_one_artilce_logo);
			_Hondler.tv_multiple_one_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_one_article_title);
			_Hondler.linear_two = (LinearLayout) convertView.findViewById(R.id.linear_two);
			_Hondler.img_multiple_two_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_two_artilce_logo);
			_Hondler.tv_multiple_two_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_two_article_title);
			_Hondler.linear_three = (LinearLayout) convertView.findViewById(R.id.linear_three);
			_Hondler.img_multiple_three_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_three_artilce_logo);
			_Hondler.tv_multiple_three_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_three_article_title);
			_Hondler.linear_four = (LinearLayout) convertView.findViewById(R.id.linear_four);
			_Hondler.img_multiple_four_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_four_article_logo);
			_Hondler.tv_multiple_four_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_four_article_title);
			_Hondler.linear_five = (LinearLayout) convertView.findViewById(R.id.linear_five);
			_Hondler.img_multiple_five_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_five_article_logo);
			_Hondler.tv_multiple_five_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_five_article_title);
			_Hondler.linear_six = (LinearLayout) convertView.findViewById(R.id.linear_six);
			_Hondler.img_multiple_six_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_six_article_logo);
			_Hondler.tv_multiple_six_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_six_article_title);
			_Hondler.linear_seven = (LinearLayout) convertView.findViewById(R.id.linear_seven);
			_Hondler.img_multiple_seven_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_seven_article_logo);
			_Hondler.tv_multiple_seven_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_seven_article_title);
			_Hondler.linear_eight = (LinearLayout) convertView.findViewById(R.id.linear_eight);
			_Hondler.img_multiple_eight_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_eight_article_logo);
			_Hondler.tv_multiple_eight_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_eight_article_title);
			_Hondler.linear_nine = (LinearLayout) convertView.findViewById(R.id.linear_nine);
			_Hondler.img_multiple_nine_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_nine_article_logo);
			_Hondler.tv_multiple_nine_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_nine_article_title);
			_Hondler.linear_ten = (LinearLayout) convertView.findViewById(R.id.linear_ten);
			_Hondler.img_multiple_ten_article_logo = (ImageView) convertView.findViewById(R.id.img_multiple_ten_article_logo);
			_Hondler.tv_multiple_ten_article_title = (TextView) convertView.findViewById(R.id.tv_multiple_ten_article_title);
			//下方时间部分
			_Hondler.img_account_logo = (ImageView) convertView.findViewById(R.id.img_account_logo);
			// Footer views are set on every binding, whatever the article count.
			_Hondler.tv_account_name  = (TextView) convertView.findViewById(R.id.tv_account_name);
			_Hondler.tv_article_timestamp = (TextView) convertView.findViewById(R.id.tv_article_timestamp);
			// Storing the holder as the tag lets a recycled row skip all findViewById calls; the
			// else branch reads it back.
			convertView.setTag(_Hondler);
		}else{
			// The cast holds because every row this adapter inflates is tagged with a Hondler just
			// above.
			_Hondler = (Hondler) convertView.getTag();
		}
		// Reads the group at this row's position; a null result leaves both sections hidden after
		// the reset below.
		mArticleModels = mLists.get(position).getArticleModels();
		// A reused row keeps the visibilities of the item it showed before, so both sections and
		// all ten sub-rows are hidden first and only this item's are shown again below.
		_Hondler.linear_single_article.setVisibility(View.GONE);
		// With mArticleModels null neither branch below runs, so the row shows only the footer.
		_Hondler.linear_multiple_article.setVisibility(View.GONE);
		_Hondler.linear_one.setVisibility(View.GONE);
		_Hondler.linear_two.setVisibility(View.GONE);
		_Hondler.linear_three.setVisibility(View.GONE);
		_Hondler.linear_four.setVisibility(View.GONE);
		_Hondler.linear_five.setVisibility(View.GONE);
		_Hondler.linear_six.setVisibility(View.GONE);
		_Hondler.linear_seven.setVisibility(View.GONE);
		_Hondler.linear_eight.setVisibility(View.GONE);
		_Hondler.linear_nine.setVisibility(View.GONE);
		_Hondler.linear_ten.setVisibility(View.GONE);
		//如果是单图文
		if(mArticleModels != null && mArticleModels.size() == 1){
			// Exactly one article: the single card takes its title, description and image from
			// index 0 and the multiple section stays hidden.
			_Hondler.linear_single_article.setVisibility(View.VISIBLE);
			_Hondler.tv_single_article_title.setText(mArticleModels.get(0).getArticleTitle());
			_Hondler.tv_single_article_description.setText(mArticleModels.get(0).getArticleDescription());
			// The image goes through mImageLogic, which must already be set.
			mImageLogic.display(_Hondler.img_single_article_logo, mArticleModels.get(0).getArticleLogo());
			//如果是多图文
		}else if(mArticleModels != null){
			// This branch is reached for every non-null size other than 1, including 0 and sizes
			// above 10; for those no inner branch matches, so the multiple container shows with
			// every sub-row still hidden. For example, 11 articles show an empty multiple section.
			int articleSize = mArticleModels.size();
			// Made visible before the size checks, so it is visible for every size that reaches
			// this branch.
			_Hondler.linear_multiple_article.setVisibility(View.VISIBLE);
			//2篇图文
			if(articleSize == 2){
				// Each size branch from 2 to 10 shows sub-rows one to n and puts article index i
				// into sub-row i + 1; with 2 articles, indexes 0 and 1 fill sub-rows one and two
				// while three to ten stay hidden from the reset.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
			}else if(articleSize == 3){
				// Three articles: indexes 0 to 2 fill sub-rows one to three; four onward stay
				// hidden.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
				
				_Hondler.linear_three.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_three_article_logo, mArticleModels.get(2).getArticleLogo());
				_Hondler.tv_multiple_three_article_title.setText(mArticleModels.get(2).getArticleTitle());
			}else if(articleSize == 4){
				// Four articles: indexes 0 to 3 fill sub-rows one to four.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
				
				_Hondler.linear_three.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_three_article_logo, mArticleModels.get(2).getArticleLogo());
				_Hondler.tv_multiple_three_article_title.setText(mArticleModels.get(2).getArticleTitle());
				
				_Hondler.linear_four.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_four_article_logo, mArticleModels.get(3).getArticleLogo());
				_Hondler.tv_multiple_four_article_title.setText(mArticleModels.get(3).getArticleTitle());
			}else if(articleSize == 5){
				// Five articles: indexes 0 to 4 fill sub-rows one to five.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
				
				_Hondler.linear_three.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_three_article_logo, mArticleModels.get(2).getArticleLogo());
				_Hondler.tv_multiple_three_article_title.setText(mArticleModels.get(2).getArticleTitle());
				
				_Hondler.linear_four.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_four_article_logo, mArticleModels.get(3).getArticleLogo());
				_Hondler.tv_multiple_four_article_title.setText(mArticleModels.get(3).getArticleTitle());
				
				_Hondler.linear_five.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_five_article_logo, mArticleModels.get(4).getArticleLogo());
				_Hondler.tv_multiple_five_article_title.setText(mArticleModels.get(4).getArticleTitle());
			}else if(articleSize == 6){
				// Six articles: indexes 0 to 5 fill sub-rows one to six.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
				
				_Hondler.linear_three.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_three_article_logo, mArticleModels.get(2).getArticleLogo());
				_Hondler.tv_multiple_three_article_title.setText(mArticleModels.get(2).getArticleTitle());
				
				_Hondler.linear_four.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_four_article_logo, mArticleModels.get(3).getArticleLogo());
				_Hondler.tv_multiple_four_article_title.setText(mArticleModels.get(3).getArticleTitle());
				
				_Hondler.linear_five.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_five_article_logo, mArticleModels.get(4).getArticleLogo());
				_Hondler.tv_multiple_five_article_title.setText(mArticleModels.get(4).getArticleTitle());
				
				_Hondler.linear_six.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_six_article_logo, mArticleModels.get(5).getArticleLogo());
				_Hondler.tv_multiple_six_article_title.setText(mArticleModels.get(5).getArticleTitle());
			}else if(articleSize == 7){
				// Seven articles: indexes 0 to 6 fill sub-rows one to seven.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
				
				_Hondler.linear_three.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_three_article_logo, mArticleModels.get(2).getArticleLogo());
				_Hondler.tv_multiple_three_article_title.setText(mArticleModels.get(2).getArticleTitle());
				
				_Hondler.linear_four.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_four_article_logo, mArticleModels.get(3).getArticleLogo());
				_Hondler.tv_multiple_four_article_title.setText(mArticleModels.get(3).getArticleTitle());
				
				_Hondler.linear_five.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_five_article_logo, mArticleModels.get(4).getArticleLogo());
				_Hondler.tv_multiple_five_article_title.setText(mArticleModels.get(4).getArticleTitle());
				
				_Hondler.linear_six.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_six_article_logo, mArticleModels.get(5).getArticleLogo());
				_Hondler.tv_multiple_six_article_title.setText(mArticleModels.get(5).getArticleTitle());
				
				_Hondler.linear_seven.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_seven_article_logo, mArticleModels.get(6).getArticleLogo());
				_Hondler.tv_multiple_seven_article_title.setText(mArticleModels.get(6).getArticleTitle());
			}else if(articleSize == 8){
				// Eight articles: indexes 0 to 7 fill sub-rows one to eight; nine and ten stay
				// hidden.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
				
				_Hondler.linear_three.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_three_article_logo, mArticleModels.get(2).getArticleLogo());
				_Hondler.tv_multiple_three_article_title.setText(mArticleModels.get(2).getArticleTitle());
				
				_Hondler.linear_four.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_four_article_logo, mArticleModels.get(3).getArticleLogo());
				_Hondler.tv_multiple_four_article_title.setText(mArticleModels.get(3).getArticleTitle());
				
				_Hondler.linear_five.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_five_article_logo, mArticleModels.get(4).getArticleLogo());
				_Hondler.tv_multiple_five_article_title.setText(mArticleModels.get(4).getArticleTitle());
				
				_Hondler.linear_six.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_six_article_logo, mArticleModels.get(5).getArticleLogo());
				_Hondler.tv_multiple_six_article_title.setText(mArticleModels.get(5).getArticleTitle());
				
				_Hondler.linear_seven.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_seven_article_logo, mArticleModels.get(6).getArticleLogo());
				_Hondler.tv_multiple_seven_article_title.setText(mArticleModels.get(6).getArticleTitle());
				
				_Hondler.linear_eight.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_eight_article_logo, mArticleModels.get(7).getArticleLogo());
				_Hondler.tv_multiple_eight_article_title.setText(mArticleModels.get(7).getArticleTitle());
			}else if(articleSize == 9){
				// Nine articles: indexes 0 to 8 fill sub-rows one to nine; only sub-row ten stays
				// hidden.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
				
				_Hondler.linear_three.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_three_article_logo, mArticleModels.get(2).getArticleLogo());
				_Hondler.tv_multiple_three_article_title.setText(mArticleModels.get(2).getArticleTitle());
				
				_Hondler.linear_four.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_four_article_logo, mArticleModels.get(3).getArticleLogo());
				_Hondler.tv_multiple_four_article_title.setText(mArticleModels.get(3).getArticleTitle());
				
				_Hondler.linear_five.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_five_article_logo, mArticleModels.get(4).getArticleLogo());
				_Hondler.tv_multiple_five_article_title.setText(mArticleModels.get(4).getArticleTitle());
				
				_Hondler.linear_six.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_six_article_logo, mArticleModels.get(5).getArticleLogo());
				_Hondler.tv_multiple_six_article_title.setText(mArticleModels.get(5).getArticleTitle());
				
				_Hondler.linear_seven.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_seven_article_logo, mArticleModels.get(6).getArticleLogo());
				_Hondler.tv_multiple_seven_article_title.setText(mArticleModels.get(6).getArticleTitle());
				
				_Hondler.linear_eight.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_eight_article_logo, mArticleModels.get(7).getArticleLogo());
				_Hondler.tv_multiple_eight_article_title.setText(mArticleModels.get(7).getArticleTitle());
				
				_Hondler.linear_nine.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_nine_article_logo, mArticleModels.get(8).getArticleLogo());
				_Hondler.tv_multiple_nine_article_title.setText(mArticleModels.get(8).getArticleTitle());
			}else if(articleSize == 10){
				// Ten articles, the largest group with its own branch: every sub-row is shown,
				// index 9 going to sub-row ten.
				_Hondler.linear_one.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_one_article_logo, mArticleModels.get(0).getArticleLogo());
				_Hondler.tv_multiple_one_article_title.setText(mArticleModels.get(0).getArticleTitle());
				
				_Hondler.linear_two.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_two_article_logo, mArticleModels.get(1).getArticleLogo());
				_Hondler.tv_multiple_two_article_title.setText(mArticleModels.get(1).getArticleTitle());
				
				_Hondler.linear_three.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_three_article_logo, mArticleModels.get(2).getArticleLogo());
				_Hondler.tv_multiple_three_article_title.setText(mArticleModels.get(2).getArticleTitle());
				
				_Hondler.linear_four.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_four_article_logo, mArticleModels.get(3).getArticleLogo());
				_Hondler.tv_multiple_four_article_title.setText(mArticleModels.get(3).getArticleTitle());
				
				_Hondler.linear_five.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_five_article_logo, mArticleModels.get(4).getArticleLogo());
				_Hondler.tv_multiple_five_article_title.setText(mArticleModels.get(4).getArticleTitle());
				
				_Hondler.linear_six.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_six_article_logo, mArticleModels.get(5).getArticleLogo());
				_Hondler.tv_multiple_six_article_title.setText(mArticleModels.get(5).getArticleTitle());
				
				_Hondler.linear_seven.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_seven_article_logo, mArticleModels.get(6).getArticleLogo());
				_Hondler.tv_multiple_seven_article_title.setText(mArticleModels.get(6).getArticleTitle());
				
				_Hondler.linear_eight.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_eight_article_logo, mArticleModels.get(7).getArticleLogo());
				_Hondler.tv_multiple_eight_article_title.setText(mArticleModels.get(7).getArticleTitle());
				
				_Hondler.linear_nine.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_nine_article_logo, mArticleModels.get(8).getArticleLogo());
				_Hondler.tv_multiple_nine_article_title.setText(mArticleModels.get(8).getArticleTitle());

				_Hondler.linear_ten.setVisibility(View.VISIBLE);
				mImageLogic.display(_Hondler.img_multiple_ten_article_logo, mArticleModels.get(9).getArticleLogo());
				_Hondler.tv_multiple_ten_article_title.setText(mArticleModels.get(9).getArticleTitle());
			}
		}
		//设置公众号姓名,logo
		_Hondler.tv_account_name.setText(mLists.get(position).getAccountName());
		// Name and icon come from the group entry itself rather than from its articles, so they
		// are set even when the article list is null or empty.
		mImageLogic.display(_Hondler.img_account_logo, mLists.get(position).getAccountIcon());
		
		//显示最后一篇图文的时间
		// time is parsed from the date of the last article in the list, so a list of 3 reads index
		// 2. An item without articles shows no time. A date that is not a decimal long makes
		// Long.valueOf throw NumberFormatException.
		if(mArticleModels != null && mArticleModels.size() > 0){
			long time = Long.valueOf(mArticleModels.get(mArticleModels.size() - 1).getArticleDate());
			// The parsed long is handed to DateUtil.getDateTime and the text it returns is shown
			// as the row's time.
			_Hondler.tv_article_timestamp.setText(DateUtil.getDateTime(time));
		}else{
			// Cleared explicitly because a recycled row would otherwise keep the time of the item
			// it showed before.
			_Hondler.tv_article_timestamp.setText("");
		}
		// The same view that came in as convertView is returned when one was passed, now rebound
		// to this position.
		return convertView;
	}

	/**
	 * Holder for one inflated row: its fields are filled once when the row is created and reused
	 * for every later binding of that row, so each field always refers to a child of the same
	 * view.
	 */
	private class Hondler{
		//单图文部分
		LinearLayout linear_single_article;
		/**
		 * Fields of the single-article card, shown only for a group of exactly one article.
		 */
		TextView tv_single_article_title;
		ImageView img_single_article_logo;
		TextView tv_single_article_description;
		
		//多图文部分
		//多图文嵌套图文
		LinearLayout linear_multiple_article;
			//第一篇图文
		 	LinearLayout linear_one;
		  	/**
		  	 * Sub-row one holds index 0 and is shown for every group size from 2 to 10.
		  	 */
		  	ImageView img_multiple_one_article_logo;
		  	TextView tv_multiple_one_article_title;
		  	//第二篇图文
		  	LinearLayout linear_two;
		  	/**
		  	 * Sub-row two holds index 1, shown for sizes 2 to 10.
		  	 */
		  	ImageView img_multiple_two_article_logo;
		  	TextView tv_multiple_two_article_title;
		  	//第三篇图文
		  	LinearLayout linear_three;
		  	/**
		  	 * Sub-row three holds index 2, shown for sizes 3 to 10.
		  	 */
		  	ImageView img_multiple_three_article_logo;
		  	TextView tv_multiple_three_article_title;
		  	//第四篇图文
		  	LinearLayout linear_four;
		    /**
		     * Sub-row four holds index 3, shown for sizes 4 to 10.
		     */
		    ImageView img_multiple_four_article_logo;
		    TextView tv_multiple_four_article_title;
		    //第五篇图文
		    LinearLayout linear_five;
		    /**
		     * Sub-row five holds index 4, shown for sizes 5 to 10.
		     */
		    ImageView img_multiple_five_article_logo;
		    TextView tv_multiple_five_article_title;
		    //第六篇图文
		    LinearLayout linear_six;
		    /**
		     * Sub-row six holds index 5, shown for sizes 6 to 10.
		     */
		    ImageView img_multiple_six_article_logo;
		    TextView tv_multiple_six_article_title;
		    //第七篇图文
		    LinearLayout linear_seven;
		    /**
		     * Sub-row seven holds index 6, shown for sizes 7 to 10.
		     */
		    ImageView img_multiple_seven_article_logo;
		    TextView tv_multiple_seven_article_title;
		    //第八篇图文
		    LinearLayout linear_eight;
		    /**
		     * Sub-row eight holds index 7, shown for sizes 8 to 10.
		     */
		    ImageView img_multiple_eight_article_logo;
		    TextView tv_multiple_eight_article_title;
		    //第九篇图文
		    LinearLayout linear_nine;
		    /**
		     * Sub-row nine holds index 8, shown for sizes 9 and 10.
		     */
		    ImageView img_multiple_nine_article_logo;
		    TextView tv_multiple_nine_article_title;
		    //第十篇图文
		    LinearLayout linear_ten;
		    /**
		     * Sub-row ten holds index 9 and is shown only for a group of exactly ten.
		     */
		    ImageView img_multiple_ten_article_logo;
		    TextView tv_multiple_ten_article_title;
			//下方时间部分
			ImageView img_account_logo;
			/**
			 * Footer fields, written on every binding, the timestamp being emptied when the group
			 * has no articles.
			 */
			TextView tv_account_name;
			TextView tv_article_timestamp;
	}
}
