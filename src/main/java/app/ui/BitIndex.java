/*
 * Maps integer keys to BitSets of node indexes: mark sets a node's bit under a key, and findKey
 * scans every key's set for it.
 */
package app.ui;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class BitIndex {
	private Map<Integer, BitSet> bitsByKey = new HashMap<Integer, BitSet>();

	public BitIndex() {	}

	public int findKey(TreeNode3 entry) {
		for (Integer key : bitsByKey.keySet()) {
			if (bitsByKey.get(key).get(entry.getIndex())){
				return key;
			}
		}
		// Reached when no key marked the node.
		return 0;
	}
	
	public void mark(TreeNode3 entry, int key) {
		BitSet stmts =  bitsByKey.get(key);
		if (stmts == null) {
			stmts =  new BitSet();
			bitsByKey.put(key,stmts);
		}
		stmts.set(entry.getIndex());
	}
	

}
