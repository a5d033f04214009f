/*
 * Keeps a set of Led views in step with the control panel's LED states. The constructor indexes
 * the views by LED type, gives each its current state and starts a LedsRefresher over the indexed
 * views. ledsChange then pushes each new state snapshot into them, and destroy interrupts the
 * refresher and drops it.
 */
package pl.bralelix.android.mobilekpd2.adapters;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;

import pl.bralelix.android.mobilekpd2.LedsRefresher;
import pl.bralelix.android.mobilekpd2.views.Led;
import pl.bralelix.integra.events.LedsChangeListener;
import pl.bralelix.integra.events.LedsEvent;
import pl.bralelix.integra.model.ControlPanelModel;

/**
 * Provides LED handling.
 */
public class LedAdapter implements LedsChangeListener {

	private LedsRefresher ledsRefresher;
	private final SparseArray<Led> map= new SparseArray<>();

	public LedAdapter(Led[] leds, final ControlPanelModel.Leds ledsStates) {
		super();
		for (Led led : leds) {
			// Views are keyed by type, so a second Led with the same type replaces the first in
			// the map; the replaced one still gets its initial state below but no later updates.
			map.put(led.getType(), led);
			led.setState(ledsStates.getState(led.getType()));
		}

		getLedsRefresher().start();
	}
	
	@Override
	public void ledsChange(LedsEvent event) {
		if(event!=null) {
			ControlPanelModel.Leds states = (ControlPanelModel.Leds) event.getSource();
			// States can be refreshed
			for (int i = 0; i < map.size(); i++) {
				Led led = map.valueAt(i);
				led.setState(states.getState(led.getType()));
			}
		}else{
			// Unknown
			for (int i = 0; i < map.size(); i++) {
				map.valueAt(i).setState(204);
			}
		}		
	}

	public void destroy(){
		if( ledsRefresher!=null ) {
			ledsRefresher.interrupt();
			ledsRefresher=null;
		}
	}

	private LedsRefresher getLedsRefresher() {
		if( ledsRefresher==null ) {
			Collection<Led> leds = new ArrayList<>();
			for( int i=0; i<map.size(); i++ ) {
				leds.add(map.valueAt(i));
			}
			ledsRefresher = new LedsRefresher(leds);
		}
		return ledsRefresher;
	}
}
