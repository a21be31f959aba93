/*
 * Adapts a list of HistoryEvent objects to list rows, one row per position, with the position used
 * as the item id. getView reuses convertView when it is given. It then refills the icon, title,
 * time and more indicator on every call.
 */
package it.ixdevex.wer.view.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.device.HistoryEvent;

import java.util.ArrayList;

public final class HistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;

	public HistoryAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int i) {
		return items.get(i);
	}

	public final long getItemId(int i) {
		// The id is just the position, so it changes whenever the items list is reordered or
		// edited.
		return i;
	}

	public final View getView(int i, View convertView, ViewGroup viewGroup) {
		HistoryEvent event = (HistoryEvent)items.get(i);
		View view;
		// A recycled view is reused as it is. Every field below is set on each call because the
		// view may still show another event's data.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.history_item, null);
		}
		else {
			view = convertView;
		}

		ImageView iv = (ImageView)view.findViewById(R.id.event_image);
		iv.setImageResource(event.getIconResId());

		TextView tv = (TextView)view.findViewById(R.id.event_title);
		tv.setText(event.describe(context));

		tv = (TextView)view.findViewById(R.id.event_time);
		tv.setText( event.getEventDate() );

		// The "more" indicator is shown only for events 411 and 412
		// that carry a description
		iv = (ImageView)view.findViewById(R.id.event_more);
		// Visibility is set in every branch, so a recycled row never keeps a VISIBLE indicator
		// left over from an earlier event.
		if ( event.getEventType() == 411 ||
				event.getEventType() == 412 ) {

			if (event.getDescription() == null)
				iv.setVisibility( android.view.View.INVISIBLE );
			else
				iv.setVisibility( android.view.View.VISIBLE );
		}
		else
			iv.setVisibility( android.view.View.INVISIBLE );

		return view;
	}
}
