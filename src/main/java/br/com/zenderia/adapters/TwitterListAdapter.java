/*
 * Fills a ListView with tweet rows from a list of string maps, reading the "screemname" and "text"
 * keys of each map. getView reuses recycled rows through a ViewHolder kept as the view tag, so
 * view lookups and typeface setup run only when a row is first inflated. reload swaps in a new
 * list and redraws, and a null list shows zero rows.
 */
package br.com.zenderia.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.imageutils.ImageLoader;
import br.com.zenderia.utils.Util;

import java.util.List;
import java.util.Map;

public class TwitterListAdapter extends BaseAdapter{

	private Context mContext;
	private List<Map<String,String>> mListItems;
	private ImageLoader mImageLoader;
	
	public TwitterListAdapter(Context context,
							  List<Map<String, String>> items) {
		mContext = context;
		mListItems = items;
		mImageLoader = new ImageLoader(mContext);
	}
	
	public void reload(List<Map<String, String>> items){
		mListItems = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mListItems == null ? 0 : mListItems.size());
	}

	@Override
	public Object getItem(int position) {		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_feed_layout, null);
			holder = new ViewHolder();
			holder.mTextName = (TextView)convertView.findViewById(R.id.tv_twitter_name);
			holder.mTextTwitter = (TextView)convertView.findViewById(R.id.tv_twitter_text);
			holder.mTextPost = (TextView)convertView.findViewById(R.id.tv_twitter_postado);
			holder.mImageAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar_twitter);
			// Typefaces are set only at inflation, because recycled rows keep the fonts they
			// already have.
			holder.mTextName.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_BDCN));
			holder.mTextTwitter.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_LTCN));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Map<String,String> map = mListItems.get(position);
	    // WEB_URLS turns web addresses inside the tweet text into clickable spans before the text
	    // is shown.
	    SpannableString s = new SpannableString(map.get("text"));	     
		Linkify.addLinks(s, Linkify.WEB_URLS);
		
	    // The handle is prefixed with "@", so a value of "abc" shows as "@abc".
	    holder.mTextName.setText("@"+map.get("screemname"));
	    holder.mTextTwitter.setText(s);
	    // Every row asks the image loader for the same avatar URL from string resources, not for a
	    // value from the row's map.
	    mImageLoader.DisplayImage(mContext.getString(R.string.url_avatar_twitter),
					   			  holder.mImageAvatar);
		return convertView;
	}
	
	/**
	 * Caches one row's child views so that recycled rows skip findViewById.
	 */
	public class ViewHolder{
		
		public ImageView mImageAvatar;
		public TextView mTextName;
		public TextView mTextPost;
		public TextView mTextTwitter;
	}

}
