/*
 * Contract for list adapters that report their selected items and can clear the selection.
 */
package pl.bralelix.android.mobilekpd2.adapters;

import java.util.List;

public interface SelectableListAdapter<E> {

	List<E> getSelected();
	
	void unselectAll();

}
