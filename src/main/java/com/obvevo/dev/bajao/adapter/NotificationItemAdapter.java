/*
 * Fills the notification list with the notice text, a relative time such as "3 hours ago" and a
 * rounded thumbnail. getView recycles rows through a ViewHolder, and initializeViews fills the
 * holder each time. epochconverter turns the server's timestamp into a phrase relative to now.
 * Rows register no click listener, so the empty onClick is never called from these rows.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.Notification;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationItemAdapter extends BajaoBaseAdapter<Notification> {
	public NotificationItemAdapter(Context context,
			List<Notification> objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.notification_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			viewHolder.name = (FontTextView) convertView.findViewById(R.id.name);
			viewHolder.time = (FontTextView) convertView.findViewById(R.id.time);
 			convertView.setTag(viewHolder);
		}
		initializeViews(getItem(position),(ViewHolder) convertView.getTag() );
		return convertView;
	};

	private void initializeViews(Notification object, ViewHolder holder) {
		// For action id 20 the notice text is shown on its own; for any other id the sender's name
		// comes first, followed by a space and the text.
		if (object.getACTID().equals("20")) {
			holder.name.setText(object.getNotifyText());
		} else {

			holder.name.setText(object.getNotifyByName()+" "+object.getNotifyText());
		}
		holder.time.setText(epochconverter(object.getNotifyOn()));
		
		// The thumbnail key is the MD5 of the sender value, passed to the inherited loader with
		// null as its second argument.
		String thumbUrl = Util.getMD5FromString(object.getNotifyBy());
		loadThumb(thumbUrl, null,holder.thumb,
				new RoundedTransformation(30, 0));

	}

	/**
	 * Expects a month-day-year, 12-hour timestamp with AM/PM; slashes are accepted because they
	 * are swapped for dashes before parsing.
	 */
	public String epochconverter(String recievedtime) {
		try {
			// The replace happens before parsing, so even on failure the value returned uses
			// dashes.
			recievedtime = recievedtime.replace("/", "-");
			SimpleDateFormat df = new SimpleDateFormat(
					"MM-dd-yyyy hh:mm:ss aa", Locale.ENGLISH);
			Date dt = null;
			try {
				dt = df.parse(recievedtime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// If parsing failed, dt is still null here and this call throws; the outer catch then
			// returns the dashed input unchanged.
			long epoch = dt.getTime();
			CharSequence relavitetime = DateUtils.getRelativeDateTimeString(
					context, epoch, DateUtils.MINUTE_IN_MILLIS,
					DateUtils.YEAR_IN_MILLIS, 0);
			// The relative string can add a clock time after a comma, as in "3 hours ago, 2:30
			// PM"; only the part before the first comma is kept, so the row shows "3 hours ago".
			return relavitetime.toString().split(",")[0];
		} catch (Exception e) {
			// Any failure, including a null input, leaves the row with the raw text instead of a
			// relative time.
			return recievedtime;
		}

	}

	/**
	 * Required by the base adapter; nothing here attaches this listener to a view.
	 */
	@Override
	public void onClick(View v) {
		
	}

	protected class ViewHolder {
		private FontTextView name;
		private FontTextView time;
		private ImageView thumb;
		
	}
}
