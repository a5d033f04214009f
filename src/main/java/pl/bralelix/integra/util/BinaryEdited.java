package pl.bralelix.integra.util;

import java.util.HashMap;
import java.util.Set;

/**
 * Klasa, która umożliwia definiowanie
 * wysokości bitów i sprawdzanie, czy hasło zostało zedytowane. To znaczy czy
 * niezłożony któryś parametr, tzn zmienił się on z zera na jeden, lub
 * z jeden na zero '''W stosunku do hasła'''. Edycja jest pamiętana jako wartość
 * logiczna.
 *
 */
public class BinaryEdited extends HashMap<Integer, Boolean> {
	private static final long serialVersionUID = 1L;

	/**
	 * Zwraca wartość (hasło) jako jedną liczbę całkowitą
	 * @return
	 */
	public int getValue() {
		// Keys are used as bit masks, not bit numbers. Entries mapped to true are set in the
		// result, e.g. {1:true, 4:true, 2:false} gives 5.
		Binary b = new Binary(0);
		Set<Integer> keys = keySet();
		for (Integer key : keys) {
			if (get(key)) {
				b.set(key);
			} else {
				b.unset(key);
			}
		}
		return b.getInt();
	}
	
	/**
	 * Czy dane hasło zostało zedytowane względem struktury hasła. Tzn czy
	 * niezłożony któryś parametr, tzn zmienił się on z zera na jeden, lub
	 * z jeden na zero '''W stosunku do hasła'''
	 * @param structure aktualna struktura hasła
	 * @return czy hasło zostało zedytowane jako true
	 */
	public boolean isEdited(int structure) {
		// A key counts as edited when its flag differs from whether any of its bits is set in
		// structure. With no difference the map is cleared, so a later call sees no edits. An
		// empty map gives false.
		Set<Integer> keys = keySet();
		for (Integer key : keys) {	
			Boolean val = get(key);
			if (!Boolean.valueOf((key & structure) != 0).equals(val)) {
				return true;
			}
		}
		
		clear();
		
		return false;
	}
	
	/**
	 * Modyfikuje wartość klucza key
	 * @param key klucz
	 * @param val nowa wartość
	 * @return czy udało się ustawić wartość. W przypadku reprezentowania flagi bitowej,
	 * czy udało się zmienić wartość.
	 */
	public boolean set(int key, boolean val) {
		// True when the key is new or its value changed.
		Boolean old = put(key, val);
		if (old == null)
			return true;
		return !old.equals(val);
	}
}
