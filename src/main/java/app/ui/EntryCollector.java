/*
 * Groups rows into PxBucket entries. Each row is appended to the first existing bucket whose
 * fields match the row on the enabled criteria; if none matches, a new bucket is started. The
 * constructor turns mode strings into three flags. add folds the flags into a 3-bit mask that
 * selects which pairs must be equal: type/element, key/target and signature/note.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class EntryCollector {
	private final Session host;
	private final List<PxBucket> entries;
	private boolean useFirstKey;
	private boolean useSecondKey;
	private boolean useThirdKey;
	
	public EntryCollector(Session session, List<String> modes) {
		entries = new ArrayList<PxBucket>();
		host = session;
		// Modes are compared case-insensitively; an unmatched mode is ignored, and a repeated one
		// sets the same flag again.
		for (String mode : modes) {
			if ("".equalsIgnoreCase(mode)) {
				useFirstKey = true;
			} else if ("".equalsIgnoreCase(mode)) {
				useSecondKey = true;
			} else if ("".equalsIgnoreCase(mode)) {
				useThirdKey = true;
			}
		}
	}
		
	public void add(Row2 row) {
		// each enabled key contributes one bit to the match mask
		int key = 0;
		if (useFirstKey){
			key += 4;
		}
		if (useSecondKey){
			key += 2;
		}
		if (useThirdKey){
			key += 1;
		}
		for (PxBucket entry : entries) {
			switch (key) {
			// With no key enabled, every row joins the first bucket, so only the first row ever
			// creates one.
			case 0:
				entry.add(row);
				return;
			case 7:
				if (entry.getType().equals(row.getElement()) && entry.getKey().equals(row.getTarget()) && entry.getSignature().equals(row.getNote())) {
					entry.add(row);
					return;
				}
				break;
			case 6:
				if (entry.getType().equals(row.getElement()) && entry.getKey().equals(row.getTarget())) {
					entry.add(row);
					return;
				}
				break;
			case 5:
				if (entry.getType().equals(row.getElement()) && entry.getSignature().equals(row.getNote())) {
					entry.add(row);
					return;
				}
				break;
			case 4:
				if (entry.getType().equals(row.getElement())) {
					entry.add(row);
					return;
				}
				break;
			case 3:
				if (entry.getKey().equals(row.getTarget()) && entry.getSignature().equals(row.getNote())) {
					entry.add(row);
					return;
				}
				break;
			case 2:
				if (entry.getKey().equals(row.getTarget())) {
					entry.add(row);
					return;
				}
				break;
			case 1:
				if (entry.getSignature().equals(row.getNote())) {
					entry.add(row);
					return;
				}
				break;
			default:
				break;
			}
		}
		// Reached when no bucket matched, including when the list is empty. The new bucket gets
		// the row in its constructor and again through add.
		PxBucket parameter = new PxBucket(host, row);
		parameter.add(row);
		entries.add(parameter);
	}

	public List<PxBucket> getEntries() {
		return  entries;
	}
}
