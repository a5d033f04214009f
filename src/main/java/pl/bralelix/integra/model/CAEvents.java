/*
 * Holds the event list shown for one user and filter, and tells registered listeners when that
 * list changes or when newer events exist. Choosing a filter builds a text key from the user
 * number and the filter's partitions and classes, then swaps in the list that the shared static
 * cache keeps for that key. The model and the cache then hold the same ArrayList, so add and
 * remove here also change the cached list. After a swap, listeners hear of the change and the
 * refresher, if one is set, is restarted.
 */
package pl.bralelix.integra.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import pl.bralelix.integra.events.EventListenerList;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.refresher.EventsRefresher;

public class CAEvents extends ObjectModel {

  private static final long serialVersionUID = 1L;

  /**
   * Shared by every instance, so all models that use the same user and filter key get one list
   * object.
   */
  public static final Cache CACHE = new Cache();

  private Filter filter;

  private EventsRefresher refresher;

  private ArrayList<CAEvent> events = new ArrayList<>();

  /**
   * Starts as "default", which no key built in setFilter can equal, since those keys always
   * contain a dash after the user number.
   */
  private String uniqueKey = "default";

  public CAEvents() {
    filter = Filter.empty();
  }

  /**
   * Replaces the list reference without touching the cache, and passes the new list to listeners
   * with type code 4.
   */
  public void setEvents(ArrayList<CAEvent> events) {
    this.events = events;
    eventsChange(4, events);
  }

  public Collection<CAEvent> values() {
    return events;
  }

  public void setRefresher(EventsRefresher refresher) {
    this.refresher = refresher;
  }

  /**
   * Both requests are dropped silently while no refresher is set; the field is copied to a local
   * first so a concurrent setRefresher cannot null it between the check and the call.
   */
  public void giveMeNewestEvents() {
    EventsRefresher refresher = this.refresher;
    if (refresher != null) {
      refresher.giveMeNewestEvents();
    }
  }

  public void giveMeMoreEvents(int number) {
    EventsRefresher refresher = this.refresher;
    if (refresher != null) {
      refresher.giveMeMoreEvents(number);
    }
  }

  /**
   * Key example: user 5 with partitions {1,2} and classes {3} gives "5-[1,2,] [3,]", and a null
   * filter gives "5-main"; element order follows HashSet iteration.
   */
  public void setFilter(UserModel.LoggedUser user, Filter filter) {
    StringBuilder sb = new StringBuilder(user.getNumber() + "-");
    if (filter == null) {
      sb.append("main");
    } else {
      sb.append("[");
      for (Integer partitionNumber : filter.partitions) {
        sb.append(partitionNumber);
        sb.append(",");
      }
      sb.append("] [");
      for (Integer classNumber : filter.classes) {
        sb.append(classNumber);
        sb.append(",");
      }
      sb.append("]");
    }
    String uniqueKey = sb.toString();
    // This check runs before the lock, so two threads can both pass it with the same new key.
    if (this.uniqueKey.equals(uniqueKey)) {
      // model is this same, dont apply new filter
      return;
    }
    synchronized (this) {
      this.uniqueKey = uniqueKey;
      // A null filter is stored as is, so getFilter can return null after this call.
      this.filter = filter;
      // The cache returns the stored list itself, creating an empty one on the first miss, so
      // events gathered earlier under this key reappear.
      this.events = CACHE.find(user, filter);
      fireEventsChanged();
      EventsRefresher refresher = this.refresher;
      if (refresher != null) {
        refresher.restart();
      }
    }
  }

  public Filter getFilter() {
    return filter;
  }

  public void add(CAEvent event) {
    events.add(event);
  }

  public void add(int index, CAEvent event) {
    events.add(index, event);
  }

  public void addAll(Collection<CAEvent> values) {
    events.addAll(values);
  }

  /**
   * Returns -1 for an empty list; otherwise it uses the index of the first event's associated
   * event if it has one, else the first event's own index.
   */
  public int getFirstIndex() {
    if (events.isEmpty()) {
      return -1;
    }

    CAEvent caEvent = events.get(0);
    if (caEvent.getAssociated() != null) {
      return caEvent.getAssociated().getIndex();
    }
    return caEvent.getIndex();
  }

  public CAEvent getFirst() {
    if (events.isEmpty()) {
      return null;
    }
    return events.get(0);
  }

  public CAEvent getLast() {
    if (events.isEmpty()) {
      return null;
    }
    return events.get(events.size() - 1);
  }

  public void remove(CAEvent event) {
    events.remove(event);
  }

  public int size() {
    return events.size();
  }

  /**
   * The listener list is created lazily on the first registration; every fire method returns early
   * while it is still null.
   */
  public void addEventsChangeListener(ControlPanel.CAEventsChangeListener listener) {
    if (listeners == null) {
      listeners = new EventListenerList();
    }
    listeners.add(ControlPanel.CAEventsChangeListener.class, listener);
  }

  public void removeEventsChangeListener(ControlPanel.CAEventsChangeListener listener) {
    EventListenerList listeners = this.listeners;
    if (listeners == null) {
      return;
    }

    listeners.remove(ControlPanel.CAEventsChangeListener.class, listener);
  }

  public void fireTaskCompleted() {
    EventListenerList listeners = this.listeners;
    if (listeners == null) {
      return;
    }

    ControlPanel.CAEventsChangeListener[] listener = listeners.getListeners(ControlPanel.CAEventsChangeListener.class);

    for (ControlPanel.CAEventsChangeListener l : listener) {
      l.taskCompleted();
    }
  }

  public void fireEventsChanged() {
    if (listeners == null) {
      return;
    }
    ListModelChangeEvent<CAEvent> e;
    e = new ListModelChangeEvent<>(this, 0);
    ControlPanel.CAEventsChangeListener[] listener = listeners.getListeners(ControlPanel.CAEventsChangeListener.class);
    for (ControlPanel.CAEventsChangeListener l : listener) {
      l.listModelChange(e);
    }
  }

  public void fireEventsDiscovered() {
    if (listeners == null) {
      return;
    }
    ListModelChangeEvent<CAEvent> e;
    e = new ListModelChangeEvent<>(this, 0);
    ControlPanel.CAEventsChangeListener[] listener = listeners.getListeners(ControlPanel.CAEventsChangeListener.class);
    for (ControlPanel.CAEventsChangeListener l : listener) {
      l.newEventsDiscovered();
    }
  }

  private void eventsChange(int type, Collection<CAEvent> c) {
    EventListenerList listeners = this.listeners;
    if (listeners == null) {
      return;
    }
    ControlPanel.CAEventsChangeListener[] listener = listeners.getListeners(ControlPanel.CAEventsChangeListener.class);
    for (ControlPanel.CAEventsChangeListener l : listener) {
      l.listModelChange(new ListModelChangeEvent<>(this, type, c));
    }
  }

  /**
   * Example: if the first index is 120, passing 120 does nothing, while 121 or an empty list fires
   * newEventsDiscovered.
   */
  public void setLastEvent(int lastEvent) {
    try {
      if (!events.isEmpty() && getFirstIndex() == lastEvent) {
        return;
      }
    } catch (IndexOutOfBoundsException ex) {
      // do nothing
    }
    fireEventsDiscovered();
  }

  public static class Filter {
    private final HashSet<Integer> partitions = new HashSet<>();
    private final HashSet<Integer> classes = new HashSet<>();

    /**
     * Arguments come as classes then partitions, the reverse of the field order; values are copied
     * into sets, so duplicates collapse.
     */
    public Filter(Collection<Integer> classes, Collection<Integer> partitions) {
      this.partitions.addAll(partitions);
      this.classes.addAll(classes);
    }

    public static Filter empty() {
      return new Filter(new ArrayList<Integer>(), new ArrayList<Integer>());
    }

    public Filter copy() {
      return new Filter(classes, partitions);
    }

    /**
     * A null collection gives an empty partition set while the classes are copied over;
     * copyWithClasses does the same the other way round.
     */
    public Filter copyWithPartitions(@Nullable Collection<Integer> partitions) {
      return new Filter(classes, partitions == null ? new ArrayList<Integer>() : partitions);
    }

    public Filter copyWithClasses(@Nullable Collection<Integer> classes) {
      return new Filter(classes == null ? new ArrayList<Integer>() : classes, partitions);
    }

    public boolean isEmpty() {
      return partitions.isEmpty() && classes.isEmpty();
    }

    public Iterable<Integer> classes() {
      return classes;
    }

    public boolean hasClasses() {
      return !classes.isEmpty();
    }

    public Iterable<Integer> partitions() {
      return partitions;
    }

    public boolean containsClass(int classNum) {
      return classes.contains(classNum);
    }

    public boolean containsPartition(int partitionNum) {
      return partitions.contains(partitionNum);
    }

    public boolean hasPartitions() {
      return !partitions.isEmpty();
    }
  }

  private static class Cache {
    private final Map<String, ArrayList<CAEvent>> table = new HashMap<>();

    /**
     * Builds the same key as setFilter; the lock makes lookup and insertion of a new empty list
     * one step, so two threads cannot create separate lists for one key.
     */
    ArrayList<CAEvent> find (UserModel.LoggedUser user, Filter filter) {
      StringBuilder sb = new StringBuilder(user.getNumber() + "-");
      if (filter == null) {
        sb.append("main");
      } else {
        sb.append("[");
        for (Integer partitionNumber : filter.partitions) {
          sb.append(partitionNumber);
          sb.append(",");
        }
        sb.append("] [");
        for (Integer classNumber : filter.classes) {
          sb.append(classNumber);
          sb.append(",");
        }
        sb.append("]");
      }
      String uniqueKey = sb.toString();
      synchronized (this) {
        ArrayList<CAEvent> events = table.get(uniqueKey);
        if (events == null) {
          System.out.println("CacheEvent miss: " + uniqueKey);
          events = new ArrayList<>();
          table.put(uniqueKey, events);
        }
        System.out.println("CacheEvent size: " + events.size());
        return events;
      }
    }
  }
}
