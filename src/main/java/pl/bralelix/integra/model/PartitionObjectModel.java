/*
 * Models a partition object as a labelled control-panel element, ordered by name under the default
 * locale's collator with ties broken by number.
 */
package pl.bralelix.integra.model;

import java.text.Collator;
import java.util.Locale;

import pl.bralelix.integra.NbBundle;

public class PartitionObjectModel extends ControlPanelElement
		implements
            Comparable<PartitionObjectModel> {
	public static final String PROP_EDITED="edited";

	public PartitionObjectModel(int number) {
		super(number, "LBL_Object_numer");
	}

	@Override
	public String getTypeAsString() {
		return NbBundle.getMessage(PartitionObjectModel.class, "LBL_Object");
	}


	@Override
	public int compareTo(PartitionObjectModel o) {
		return compareToByName(o);
	}

	public int compareToByName(PartitionObjectModel o) {
		// Equal names fall back to number order, so two objects compare as equal only if both name
		// and number match.
		int res = Collator.getInstance(Locale.getDefault()).compare(name, o.name);
		return res != 0 ? res : (new Integer(number)).compareTo(new Integer(o.number));
	}
}
