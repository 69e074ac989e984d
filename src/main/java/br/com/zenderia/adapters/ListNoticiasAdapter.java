/*
 * Binds Notice objects to news rows that show a title, a date and a photo. getView fetches each
 * item through getItem, which returns the Notice itself. Rows are recycled through a ViewHolder
 * kept in the tag, so inflation and typeface setup run once per view. Photos load by URL through
 * the adapter's single ImageLoader.
 */
package br.com.zenderia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.classes.Notice;
import br.com.zenderia.imageutils.ImageLoader;
import br.com.zenderia.utils.Util;

import java.util.List;

/**
 * Adapter para a ListView de Noticias
 *
 */
public class ListNoticiasAdapter extends BaseAdapter {
  
	private ImageLoader mImageLoader;
	   
	   public ListNoticiasAdapter(Context context,List<Notice> info) {
	       mContext = context;
	       mListNotices = info;
	       mImageLoader = new ImageLoader(mContext);

	   }
	   

	@Override
	public int getCount() {
		// The list must be non-null; there is no fallback to an empty count.
		return mListNotices.size();
	}

	@Override
	public Object getItem(int position) {
		// getItemId is always 0, but this returns the real Notice, and getView depends on it.
		return mListNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cell_noticias_photos_layout, null);
			holder = new ViewHolder();
			
			holder.mTitle = (TextView) convertView.findViewById(R.id.tvNameNotices);
			holder.mDate = (TextView) convertView.findViewById(R.id.tvDateNotices);
			holder.mImage_photo = (ImageView) convertView.findViewById(R.id.ivPhotoNotices);
			
			// Bold face for the title and light face for the date, set once when the holder is
			// created.
			holder.mTitle.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_BDCN));
			holder.mDate.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_LTCN));

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
	
		Notice n = (Notice) getItem(position);

		holder.mTitle.setText(n.getTitle());
		holder.mDate.setText(n.getDate());
		mImageLoader.DisplayImage(n.getUrl_photo(), holder.mImage_photo);
		return convertView;
		
	}
	
	   private static class ViewHolder {
	       TextView mTitle, mDate;
	       ImageView mImage_photo;
	   }
	   
	   private Context mContext;
	   private List<Notice> mListNotices;
}
