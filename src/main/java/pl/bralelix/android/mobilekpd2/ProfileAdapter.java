/*
 * Shows ProfileStore's profiles as two-line rows (name, then host:port), or a single placeholder
 * row when the store is empty. Each inflated row is tagged with a Holder subclass that marks which
 * of the two layouts it uses. A recycled row is reused only when its tag matches the current empty
 * or non-empty state.
 */
package pl.bralelix.android.mobilekpd2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ProfileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private static class Holder{
	}
	
	private static class ViewEmptyHolder extends Holder{
		TextView text;
		ImageView image;
	}

	private static class ViewHolder extends Holder{
		TextView text1;
		TextView text2;

	}
	
	private ProfileStore profiles;
	
	public ProfileAdapter(LayoutInflater inflater){
		this.inflater = inflater;
		profiles = ProfileStore.getDefault();
	}

	@Override
	public int getCount() {
		// An empty store still reports one row, so the placeholder can appear.
		return profiles.getSize() == 0 ? 1 : profiles.getSize();
	}

	@Override
	public Object getItem(int position) {
		try{
			// Out-of-range positions, including the placeholder's position 0, give null instead of
			// an exception.
			return profiles.get(position);
		}
		catch(Exception ex){
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		// A recycled view is replaced when the empty state and its tag disagree; for example,
		// after the last profile is deleted, a two-line row cannot serve as the placeholder.
		if ( convertView == null || (profiles.getSize() == 0) != (convertView.getTag() instanceof ViewEmptyHolder) ) {
			if(profiles.getSize() == 0){
				view = inflater.inflate(R.layout.profile_empty_row, null);
				ViewEmptyHolder h = new ViewEmptyHolder();
				h.text =  (TextView)view.findViewById(R.id.ProfileEmptyRowText); 
				h.text.setText(inflater.getContext().getString(R.string.Nowy));
				holder = h;
			}
			else{
				view = inflater.inflate(R.layout.profile_row, null);
				ViewHolder h = new ViewHolder();
				h.text1 =  (TextView)view.findViewById(R.id.ProfileRowTextView1); 
				h.text2 =  (TextView)view.findViewById(R.id.ProfileRowTextView2);
				// A failed lookup shows the exception message in the second line instead of
				// breaking the row.
				try{
					Profile pro = profiles.get(position);
					h.text1.setText(pro.getName());
					h.text2.setText(pro.getHost() + ":" +pro.getPort());
				}
				catch(Exception ex){
					h.text2.setText(ex.getMessage());
				}
				holder = h;
			}
			view.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			view = convertView;
			holder = (Holder)view.getTag();
			// A reused placeholder keeps its fixed text, so only two-line rows are rebound.
			if(holder instanceof ViewHolder){
				bindRow((ViewHolder)holder, position);
			}
		}
		return view;
	}

	private void bindRow(ViewHolder h, int position){
		try{
			Profile pro = profiles.get(position);
			h.text1.setText(pro.getName());
			h.text2.setText(pro.getHost() + ":" +pro.getPort());
		}
		catch(Exception ex){
			h.text1.setText("");
			h.text2.setText(ex.getMessage());
		}
	}

}
