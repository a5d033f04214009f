/*
 * Holds an ordered or unordered collection of MacroModel entries that together make up a function.
 * Mutating methods change the collection and then announce it through the inherited fire method,
 * each with its own property name. Ordered instances keep macros sorted by id in a TreeSet, so a
 * second macro with an existing id is dropped. Unordered instances keep insertion order and allow
 * duplicates.
 */
package pl.bralelix.integra.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import java.util.Objects;

public class FunctionModel extends ObjectModel {

    private static final long serialVersionUID = 1l;
    public static final String PROP_change = "change";
    public static final String PROP_add = "add";
    public static final String PROP_addAll = "addAll";
    public static final String PROP_remove = "remove";
    public static final String PROP_removeAll = "removeAll";
    private String name = "";
    /**
     * Either a TreeSet ordered by macro id or an ArrayList, chosen once in the constructor; clone
     * keeps the same choice.
     */
    private Collection<MacroModel> objects;

    public FunctionModel(boolean ordered) {
	this(ordered, null);
    }

    /**
     * Each supplied command is wrapped in its own MacroModel. In ordered mode, commands whose
     * macros share an id collapse to one.
     */
    public FunctionModel(boolean ordered, CommandModel[] cc) {
	if (ordered) {
	    this.objects = new TreeSet<MacroModel>(new Comparator<MacroModel>() {
		@Override
		public int compare(MacroModel o1, MacroModel o2) {
		    return new Integer(o1.getId()).compareTo(new Integer(
			    o2.getId()));
		}
	    });
	} else {
	    objects = new ArrayList<MacroModel>();
	}
	if(cc!=null){
	    for(CommandModel cmd: cc){
		objects.add(new MacroModel<CommandModel>(cmd));
	    }
	}
    }

    /**
     * Returns one more than the highest id rather than filling gaps, for example ids 1 and 3 give
     * 4; an empty function gives 1.
     */
    public int findFistEmptyId() {
	if (objects.isEmpty()) {
	    return 1;
	}
	int maxId = 0;
	for (MacroModel m : objects) {
	    maxId = Math.max(maxId, m.getId());
	}
	return maxId + 1;
    }

    public MacroModel findById(int id) {
	for (MacroModel m : objects) {
	    if (m.getId() == id) {
		return m;
	    }
	}
	return null;
    }

    /**
     * Replaces the contents with newFunction's macros, which are shared, not copied, and fires one
     * change event carrying newFunction.
     */
    public void change(FunctionModel newFunction) {
	this.objects.clear();
	this.objects.addAll(newFunction.objects);

	fire(PROP_change, null, newFunction);
    }

    public void add(MacroModel macro) {
	objects.add(macro);
	fire(PROP_add, null, macro);
    }

    /**
     * The event fires only if the size grew. Adding only ids already present to an ordered
     * function therefore stays silent. Listeners receive a snapshot of the old contents and the
     * live collection.
     */
    public void addAll(Collection<MacroModel> c){
	Collection<MacroModel> old = new ArrayList<MacroModel>(objects);
	for(MacroModel m : c){
	    objects.add(m);
	}
	if(old.size() != objects.size()){
	    fire(PROP_addAll, old, objects);
	}
    }

    /**
     * The event carries the requested collection c, not only the entries actually removed.
     */
    private void removeAll(Collection<MacroModel> c){
	Collection<MacroModel> old = new ArrayList<MacroModel>(objects);
	for(Object m : c){
	    objects.remove(m);
	}
	if(old.size() != objects.size()){
	    fire(PROP_removeAll, old, c);
	}
    }

    public boolean remove(MacroModel macro) {
	boolean removed = objects.remove(macro);
	if (removed) {
	    fire(PROP_remove, null, macro);
	}
	return removed;
    }

    /**
     * Removes from a copy, so the live collection is not iterated while it is being changed.
     */
    public void clear() {
	ArrayList<MacroModel> copy = copyList();
	removeAll(copy);
    }

    public ArrayList<MacroModel> copyList() {
	return new ArrayList<MacroModel>(objects);
    }

    /**
     * Iterates the live collection; in ordered mode this is by ascending id.
     */
    public Iterator<MacroModel> iterator() {
	return objects.iterator();
    }

    public MacroModel getFirst() {
	Iterator<MacroModel> it = objects.iterator();
	if (it.hasNext()) {
	    return it.next();
	}
	return null;
    }

    public int size() {
	return objects.size();
    }

    @Override
    public int hashCode() {
	// Based on the contents, while equals below holds only for the same instance.
	int hash = 7;
	hash = 47 * hash + Objects.hashCode(this.objects);
	return hash;
    }

    @Override
    public boolean equals(Object obj) {
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	final FunctionModel other = (FunctionModel) obj;
	if (other == this) {
	    return true;
	}
	return false;
    }

    /**
     * Gives the clone its own collection of the same kind, holding the same MacroModel references,
     * so changes to one function's membership do not affect the other.
     */
    @Override
    public FunctionModel clone() {
	FunctionModel o = (FunctionModel) super.clone();

	if (objects instanceof Set) {
	    o.objects = new TreeSet<MacroModel>(new FunctionModel.DefaultComparator());
	} else {
	    o.objects = new ArrayList<MacroModel>();
	}
	o.objects.addAll(objects);

	return (o);
    }

    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append(FunctionModel.class.getName());
	sb.append("{\n");
	for (Iterator<MacroModel> it = iterator(); it.hasNext();) {
	    MacroModel cmd = it.next();
	    sb.append(cmd.toString());
	    sb.append('\n');
	}
	sb.append('}');
	return sb.toString();
    }

    /**
     * Orders macros by ascending id, matching the constructor's ordered comparator.
     */
    public static class DefaultComparator implements Comparator<MacroModel> {

	@Override
	public int compare(MacroModel o1, MacroModel o2) {
	    return Integer.valueOf(o1.getId()).
		    compareTo(Integer.valueOf(o2.getId()));
	}
    }
}
