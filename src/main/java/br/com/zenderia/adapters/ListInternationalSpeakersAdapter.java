/*
 * Lists international speakers, one row per InternationalSpeakers entry, showing name, country,
 * photo and flag. Rows are recycled through a ViewHolder kept in the view tag, so inflation,
 * lookups and typefaces run only when a new view is created. Both images are fetched by URL
 * through the single ImageLoader built in the constructor.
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
import br.com.zenderia.classes.InternationalSpeakers;
import br.com.zenderia.imageutils.ImageLoader;
import br.com.zenderia.utils.Util;

import java.util.List;

public class ListInternationalSpeakersAdapter extends BaseAdapter{

	private ImageLoader mImageLoader;

	public ListInternationalSpeakersAdapter(Context ctx, List<InternationalSpeakers> internationalList){
		mContext = ctx;
		mItems = internationalList;
		mImageLoader = new ImageLoader(mContext);

	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must be non-null.
		return mItems.size(); 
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

		if (convertView == null){
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.cell_palestrante_internacional_layout, null);
			holder = new ViewHolder();

			holder.mTextName = (TextView) convertView.findViewById(R.id.tv_name_pal_int);
			holder.mTextCountry = (TextView) convertView.
					findViewById(R.id.tv_country_pal);
			holder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_photo_pal_int);
			holder.mIvFlagCountry = (ImageView) convertView.findViewById(R.id.iv_flag_country_pal);
			holder.mTextName.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_BDCN));
			holder.mTextCountry.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_LTCN));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTextName.setText(mItems.get(position).getNameSpeakers());
		holder.mTextCountry.setText(mItems.get(position).getCountrySpeakers());
		// Both loads run on every bind, recycled rows included, so each row is pointed again at
		// the current speaker's photo and flag.
		mImageLoader.DisplayImage(mItems.get(position).getUrlPhotoSpeakers(), holder.mIvPhoto);
		mImageLoader.DisplayImage(mItems.get(position).getFlagSpeakers(), holder.mIvFlagCountry);
		return convertView;
	}

	public class ViewHolder {
		public TextView mTextName, mTextCountry;
		public ImageView mIvPhoto, mIvFlagCountry;
	}

	/**
	 * The field is public and getView reads it directly, so replacing the list from outside
	 * changes what the rows show. notifyDataSetChanged is then needed before the list redraws.
	 */
	public List<InternationalSpeakers> mItems;
	private Context mContext;
}
