package pl.bralelix.integra.tasks;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Klasa rozaszerzająca kolejkę, mająca zapewnić, że objekty
 * w kolejce nie będą się powtarzały i będą sortowane. Sortowanie
 * w jaki sposób objekty są w kolejce ustawione, oraz równość objektów.
 * Obie te cechy zapewnia interfejs {@link AbstractTask}.
 * @param <K> typ objektów w kolejce
 * @see AbstractTask
 */
public class ToDoTasks<K extends AbstractTask> implements Closeable {
	
	private static final Logger logger = Logger.getLogger(ToDoTasks.class.getName());

	/**
	 * The set is both the ordering and the duplicate filter: TreeSet compares tasks with
	 * compareTo, so two tasks comparing as 0 count as the same and only the first is kept.
	 * Iterating a synchronized set needs a manual lock on it, which is why every loop here sits in
	 * synchronized (tasks).
	 */
	protected final SortedSet<K> tasks = Collections.synchronizedSortedSet(new TreeSet<K>());
	
	private boolean closed = false;

	private ArrayList<TasksListener<K>> tasksListeners = new ArrayList<>();

	private final String systemName;
	
	/**
	 * Konstruktor
	 * @param systemName nazwa systemu z którego wysyłana jest komenda, używana tylko dla celów informacyjnych
	 */
	public ToDoTasks(String systemName) {
		super();
		
		this.systemName = systemName; 
	}

	/**
	 * Zwraca rozmiar kolejki (ilość elementów)
	 * @return rozmiar kolejki (ilość elementów)
	 */
	public int size() {
		return tasks.size();
	}

	/**
	 * Dodaje zadaniejdo kolejki.
	 * @param task zadanie, które zostanie dodane do kolejki
	 * @throws IllegalAccessException
	 */
	public void add(K task) throws IllegalAccessException {
		Logger.getLogger(ToDoTasks.class.getName()).log(Level.FINE, "[{1}] add Task {0}", new Object[] {task, systemName});
		// The closed check comes before the listeners, so a closed queue throws
		// IllegalAccessException even for a task a listener would take.
		if (closed) {
			throw new IllegalAccessException("Queue is closed");
		}
		
		// A listener returning true takes the task over: it is not queued and later listeners are
		// not asked.
		if (onTaskAdded(task))
			return;
		
		synchronized (tasks) {
			if (closed) {
				throw new IllegalAccessException("Queue is closed");
			}
			// An unchanged size after add means an equal task was already queued; the whole queue
			// is then dumped at WARNING.
			int oldSize = tasks.size();
			tasks.add(task);
			// zadanie nie zostało dodane (takie samo jest już w kolejce)
			if (tasks.size() == oldSize) {
				log(Level.WARNING);
			}
		}
		
		Logger.getLogger(ToDoTasks.class.getName()).log(Level.FINEST, "added Task {0}", task);
		
	}
	
	/**
	 * W zależności od wyniku z parametrów, dodajemy do kolejki.
	 * Dodajemy tylko, gdy warunek żytkownika nie jest spełniony
	 * Tylko, gdy condition.get() nie jest true i żaden warunek z tasksPredicate nie jest true.
	 * Warunek jest to dodawaka metoda i bloki w którym następuje czynności są blokowane przez synchronized.
	 *  
	 * @param task zadanie dodawane do kolejki, jeśli warunki się nie spełnią 
	 * @param condition warunek wykonawczy, najczęściej sprawdznianie, czy zadania nie ma w kolejce
	 * @param tasksPredicate tu znajdzie się predykat testujący każde zadanie z kolejki 
	 * @return true, jeśli udało się dodać.
	 * @throws IllegalAccessException jeśli kolejka jest w stanie closed, czyli nie można dodawać
	 */
	public boolean addConditionally(K task, Supplier<Boolean> condition, Predicate<? super K> tasksPredicate) throws IllegalAccessException {
		// The condition, the predicate scan and the add run under one lock (add re-enters it), so
		// no other add on this queue can come between the check and the insert. This also returns
		// true when a listener took the task inside add.
		synchronized (tasks) {
	        if (!(condition.get() || tasks.stream().anyMatch(tasksPredicate))) {
	        	add(task);
	        }
	        else {
	        	return false;
	        }
		}
		
		return true;
	}

	private void log(Level level) {
		StringBuilder sb = new StringBuilder();
		sb.append("----");
		sb.append("\n");
		synchronized (tasks) {
			for (K t : tasks) {
				sb.append("Id: ");
				sb.append(t.getId());
				sb.append(" P: ");
				sb.append(t.getPriority());
				sb.append(" ");
				sb.append(t.toString());
				sb.append("\n");
			}
		}
		sb.append("++++");
		sb.append("\n");
		logger.log(level, sb.toString());
	}

	/**
	 * Zwraca pierwsze zadanie do wykonania
	 * @return pierwsze zadanie do wykonania lub null jeśli nie ma zadań
	 */
	public K getFirst() {
		synchronized (tasks) {
			if (tasks.size() > 0) {
				return tasks.first();
			} else {
				return null;
			}
		}
	}

	/**
	 * Usuwa zadanie z kolejki
	 * @param task zadanie które będzie usunięte
	 */
	public void remove(K task) {
		synchronized (tasks) {
			// A queued task that is not done gets undone() before it leaves the queue. A task not
			// in the queue is left untouched.
			if (tasks.contains(task)) {
				if (!task.isDone()) {
					task.undone();
				}
				if (!tasks.remove(task)) {
					// A failed removal is logged with the queue contents, and at SEVERE if the
					// task still appears to be present.
					StringBuilder sb = new StringBuilder();
					for (K t : tasks) {
						sb.append(t);
						sb.append("\n");
					}
					Logger.getLogger(ToDoTasks.class.getName()).log(Level.WARNING, "Cant remove task {0} from {1}", new Object[] {task, sb.toString()});
					if (tasks.contains(task)) {
						Logger.getLogger(ToDoTasks.class.getName()).log(Level.SEVERE, "Tasks contins this object and can't remove {0} from {1}!!!!!!", new Object[] {task, sb});
					}
				}
			}
		}
	}

	/**
	 * Czyści kolejkę
	 */
	public void clear() {
		synchronized (tasks) {
			// Every queued task gets undone(), done or not, before the set is emptied.
			for (K t : tasks) {
				t.undone();
			}
			tasks.clear();
		}
	}

	/**
	 * Czy kolejka jest zamknięta.
	 * Zamknięcie kolejki następuje przez wywołanie metody {@link #close()}
	 * @return true, jeśli jest zamknięta
	 */
	public boolean isClosed() {
		synchronized (tasks) {
			return closed;
		}
	}
	
	/**
	 * Zamyka kolejkę. Po zamknięciu kolejki nie można dodawać 
	 * zadań. Zamknięcie czyści kolejkę z zadań
	 */
	@Override
	public void close() {
		synchronized (tasks) {
			// closed is set before clearing, under the same lock that clear re-enters.
			closed = true;
			clear();
		}
	}
	
	/**
	 * Czyli kolejka ponownie pozwala na dodawanie elementów
	 */
	public void open() {
		closed = false;
	}
	
	/**
	 * Dodaje do listy obserwującej nasłuchiwanie addTask
	 * Jeden listener nie może być dodany drugi raz.
	 *
	 * @param listener nasłuchiwacz zdarzenia addTask
	 */
	public void addNewTasksListener(TasksListener<K> listener) {
		// Duplicates are found by equals, so a listener is registered at most once.
		if (!tasksListeners.contains(listener)) {
			tasksListeners.add(listener);
		}
	}

	/**
	 * Usuwa z listy obserwującej nasłuchiwanie addTask
	 * @param listener nasłuchiwacz zdarzenia addTask
	 */
	public void removeNewTasksListener(TasksListener<K> listener) {
		tasksListeners.remove(listener);
	}

	private boolean onTaskAdded(K task) {
		for (TasksListener<K> tasksListener : tasksListeners) {
			if (tasksListener.onTaskAdded(task))
				return true;
		}

		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		synchronized (tasks) {
			sb.append("ToDoTasks size: ");
			sb.append(tasks.size());
			sb.append("\n");
			int i = 0;
			for (K t : tasks) {
				sb.append(t);
				sb.append('\n');
				// ++i is checked after appending, so at most 11 tasks are listed, although the
				// size line shows the full count.
				if (++i > 10) {
					break;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Interfejs dla obserwowania dodawanych zadań.
	 * @param <K> typ objektów w kolejce
	 */
	public interface TasksListener<K extends Object> {
		boolean onTaskAdded(K task);
	}
}
