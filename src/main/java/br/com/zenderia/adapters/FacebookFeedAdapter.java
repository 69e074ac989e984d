/*
 * Feeds a ListView with posts held as string maps, reading "title" as HTML and "date_post" as
 * plain text. Each row reuses a ViewHolder stored in the view tag, so inflation, view lookups and
 * typeface setup happen once per recycled view. Every row shows the same fixed page handle and the
 * same avatar, which ImageLoader loads from a string resource. reload swaps in a new list and asks
 * the list to redraw.
 */
package br.com.zenderia.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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

public class FacebookFeedAdapter extends BaseAdapter {

	private ImageLoader mImageLoader;
	
	public FacebookFeedAdapter(Context ctx, List<Map<String, String>> list) {
		mContext = ctx;
		mListItems = list;
		mImageLoader = new ImageLoader(mContext);
		// The handle is a constant set here and is not taken from the item maps.
		user_facebook = "/congressobrasilpancbo2013";
	}
	
	public void reload(List<Map<String, String>> list) {
		this.mListItems = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, whether from the constructor or from reload, counts as empty, so getView is
		// never asked for a row.
		return (mListItems == null) ? 0 : mListItems.size();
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
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.cell_feed_layout, null);
			holder = new ViewHolder();
		
			holder.mTextUserFacebook = (TextView) convertView.findViewById(R.id.tv_twitter_name);
			holder.mTextTitle = (TextView) convertView.findViewById(R.id.tv_twitter_text);
			holder.mTextDatePost = (TextView) convertView.findViewById(R.id.tv_twitter_postado);
			holder.mImageAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar_twitter);
			holder.mTextUserFacebook.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_BDCN));
			holder.mTextTitle.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_LTCN));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		Map<String, String> item = mListItems.get(position);
		// The title is parsed as HTML, so markup in the post renders as styled text instead of
		// literal tags.
		Spanned text = Html.fromHtml(item.get("title"));
		holder.mTextUserFacebook.setText(user_facebook);
		holder.mTextTitle.setText(text);
		// A date_post of "10/05" shows as "[10/05]"; a missing key gives "[null]" through string
		// concatenation.
		holder.mTextDatePost.setText("[" + item.get("date_post") + "]");
		mImageLoader.DisplayImage(mContext.getString(R.string.url_avatar_facebook), holder.mImageAvatar);
		
		return convertView;
	}

	private Context mContext;
	private List<Map<String, String>> mListItems;
	private String user_facebook;
	
	public class ViewHolder {
		public TextView mTextUserFacebook ;
		public TextView mTextTitle;
		public TextView mTextDatePost ;
		public ImageView mImageAvatar;
	}
}
