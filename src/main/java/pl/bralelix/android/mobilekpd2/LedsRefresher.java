/*
 * Background thread that shifts a single-bit mask every 250 ms and pushes it to each Led.
 */
package pl.bralelix.android.mobilekpd2;

import java.util.Collection;

import pl.bralelix.android.mobilekpd2.views.Led;

public class LedsRefresher extends Thread {
	private int mask=1;
	private final Collection<Led> leds;
	public LedsRefresher(Collection<Led> l) { leds = l; }
	@Override
	public void run() {
		try {
			while(!this.isInterrupted()) {
                System.gc();
				Thread.sleep(250);
				// The mask runs 2, 4 … 128, then 256 exceeds 255 and wraps to 1, cycling through
				// the eight bits.
				mask <<= 1;
				if(mask>255) mask = 1;
				if(leds != null) {
					for(Led led: leds) {
						led.setMask(mask);
					}
				} else {
					Thread.sleep(1000);
				}
			}
		} catch(InterruptedException e) {
			return;
		}
	}
}
