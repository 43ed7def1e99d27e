/*
 * Checks DynamicBean's change tracking and merging, and ListMap's order. Tracking started on the
 * root records changes in nested beans under dotted full keys. getDiffBean returns those changes
 * as entries named en0 onward, each with key, val and op. mergeBean replays such a diff on another
 * tree.
 */
package com.honeywell.flowbalancer.dynamicbean;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class DynamicBeanTest {

	@Test
	void mainPrintsTheDiffAndTheMergedBean() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			DynamicBean.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		// Op 0 marks an added or changed value and op 1 a removal, whose value prints empty.
		assertTrue(out.contains("key = db1.db2.a23\n\tval = new-new-b23\n\top = 0"), out);
		assertTrue(out.contains("key = db1.a52\n\tval = \n\top = 1"), out);
		// In main's output the merged bean follows the diff, starting at the line for db1.
		String merged = out.substring(out.indexOf("\ndb1 = "));
		assertTrue(merged.contains("a12 = new-b12"), merged);
		assertFalse(merged.contains("a52"), merged);
	}

	@Test
	void pausedChangesAreNotRecordedAndMergeReplaysAddsAndRemoves() {
		DynamicBean root = new DynamicBean(), child = new DynamicBean();
		root.add("child", child);
		child.add("x", "1");
		root.startTracking();
		child.add("x", "2");
		// Changes made while paused are not recorded, so y never reaches the diff.
		root.pauseTracking();
		child.add("y", "paused");
		root.resumeTracking();
		// Removing x after changing it leaves a single record for child.x, holding the last
		// operation.
		child.remove("x");
		DynamicBean diff = root.getDiffBean();
		assertEquals(1, diff.getSize(), "one record per full key");
		assertEquals("child.x", diff.getDynamicBean("en0").getString("key"));
		assertEquals(DynamicBean.TRACKING_OP_REMOVE, diff.getDynamicBean("en0").getInt("op"));

		DynamicBean other = new DynamicBean(), otherChild = new DynamicBean();
		other.add("child", otherChild);
		otherChild.add("x", "1");
		// Merging the removal deletes x from the child found under the same key in the other tree.
		other.mergeBean(diff);
		assertFalse(otherChild.hasElement("x"));
	}

	@Test
	void listMapKeepsPutOrderAndMovesAReplacedKeyToTheEnd() {
		ListMap m = new ListMap();
		m.put("a", "1");
		m.put("b", "2");
		// Putting an existing key again replaces its value and moves the key after b.
		m.put("a", "3");
		Iterator keys = m.keySet().iterator();
		assertEquals("b", keys.next());
		assertEquals("a", keys.next());
		assertFalse(keys.hasNext());
		KeyValuePair last = (KeyValuePair) m.entrySet().toArray()[1];
		assertEquals("3", last.getValue());
		assertEquals(2, m.keySet().size());
	}
}
