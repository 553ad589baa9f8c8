/*
 * Turns a list of Plan objects into grid cells, each showing a thumbnail, name, description and
 * price. getView inflates plan_item only when no recycled view is passed in, caches the child
 * views in a ViewHolder stored as the view's tag, and then fills them from the Plan at that
 * position through initializeViews.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.Plan;

import java.util.List;

/**
 * One cell per plan in the grid of ChoosePlanFragment. The grid's own OnItemClickListener handles
 * a pick, so the cells take no click.
 */
public class PlanItemAdapter extends BajaoBaseAdapter<Plan> {

	public PlanItemAdapter(Context context, List<Plan> plans) {
		super(context, plans);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder tag, so only new views pay for
		// inflation and findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.plan_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			viewHolder.planName = (FontTextView) convertView.findViewById(R.id.planName);
			viewHolder.planDescription = (FontTextView) convertView.findViewById(R.id.planDescription);
			viewHolder.planPrice = (FontTextView) convertView.findViewById(R.id.planPrice);
			convertView.setTag(viewHolder);
		}
		initializeViews(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * Empty because getView never registers this adapter as a click listener on its cells, so
	 * nothing here calls it.
	 */
	@Override
	public void onClick(View v) {

	}

	private void initializeViews(Plan object, ViewHolder holder) {
		// loadThumb is inherited from BajaoBaseAdapter and puts the plan's thumbnail into the
		// cached ImageView.
		loadThumb(object.getPlanThumbnail(), holder.thumb);
		holder.planName.setText(object.getName());
		holder.planDescription.setText(object.getPlanDescription());
		holder.planPrice.setText(object.getPlanPrice());
	}

	protected class ViewHolder {
		private ImageView thumb;
		private FontTextView planName;
		private FontTextView planDescription;
		private FontTextView planPrice;
	}
}
