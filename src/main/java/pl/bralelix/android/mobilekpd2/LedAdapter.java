/*
 * Serves a fixed set of six Led views to a list, one per position, each 20 dp tall. Every Led gets
 * this adapter's handler, which sets an icon on the Led named in a message and then notifies that
 * message. setLedsState passes states to the Leds. getLedsRefresher builds one LedsRefresher over
 * the same array and keeps it until destroy interrupts and drops it.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class LedAdapter extends BaseAdapter {
	private float density;
	private final Led[] leds;	
	private LedsRefresher ledsRefresher;
	
	public LedAdapter(Context context) {
		// The handler field is already set here, because instance field initializers run before
		// the constructor body.
		leds = new Led[]{
			new Led(context, handler, R.drawable.ic_alarm, R.drawable.ic_alarm_off),
			new Led(context, handler, R.drawable.ic_failure, R.drawable.ic_failure_off),
			new Led(context, handler, R.drawable.ic_service, R.drawable.ic_service_off),
			new Led(context, handler, R.drawable.ic_arm, R.drawable.ic_arm_off),
			new Led(context, handler, R.drawable.ic_group_a, R.drawable.ic_group_a_off),
			new Led(context, handler, R.drawable.ic_group_b, R.drawable.ic_group_b_off),
		};
		for(int i=0;i<leds.length;i++){
			// Each id equals its array index, which handleMessage uses directly as leds[id].
			leds[i].setId(i);
		}

		// Density turns dp into pixels in getView; a density of 1.5 gives 30-pixel rows.
		density = context.getResources().getDisplayMetrics().density;;
	}		
	
	public void destroy(){
		if(ledsRefresher != null){
			ledsRefresher.interrupt();
			// Clearing the field lets a later getLedsRefresher call build a fresh refresher.
			ledsRefresher = null;
		}
	}

	@Override
	public int getCount() {
		return leds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public Led[] getLeds(){
		return leds;
	}

	public LedsRefresher getLedsRefresher(){
		if(ledsRefresher == null){
			ledsRefresher = new LedsRefresher(leds);
		}
		return ledsRefresher;
	};
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		// convertView is ignored, so each position always returns its own Led instance.
		View view = leds[position];
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(20*density));
		view.setLayoutParams(params);
		return view;
	}
	
    /**
     * Handler for incoming messages in app thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
            	
            	switch(msg.what){
            	case 0:{
            		int id = msg.getData().getInt("id");
            		int state = msg.getData().getInt("iconId");
            		leds[id].setImageResource(state);
            		break;
            	}
            	}
                // notify wakes a thread waiting on this Message, and it must run while holding the
                // message's monitor, hence the synchronized block.
                msg.notify();
            }
        }
        
    };


	public void setLedsState(int[] states){
		// The loop stops at the shorter array, so four states update only the first four Leds.
		for(int i=0; i<leds.length && i<states.length; i++){
			leds[i].setState(states[i]);
		}
	}

}
