/*
 * Holds DBHashMap rows in a linked list; add drops null rows and returns false.
 */
package my.base.db;

import java.util.LinkedList;

public class DBLinkedList<T> extends LinkedList<DBHashMap<T>> {

	private static final long serialVersionUID = 1L;
	
	@Override
	public boolean add(DBHashMap<T> taHashMap) {
		if (taHashMap != null) {
			return super.add(taHashMap);
		}
		
		return false;
	}

}
