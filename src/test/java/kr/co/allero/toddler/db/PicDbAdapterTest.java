/*
 * Exercises PicDbAdapter rows, each addressed by a module name, an item and a card and holding a
 * picture file name. The adapter is opened on the test application before each test and closed
 * after it. A missing row is expected to select as an empty map and to make update and delete
 * return false.
 */
package kr.co.allero.toddler.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicDbAdapterTest {
	private PicDbAdapter db;

	@Before
	public void open() {
		db = new PicDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void aRowIsInsertedUpdatedAndFoundByModuleItemAndCard() {
		// createRow is expected to return a positive value; the update then replaces the pic of
		// only the row (number, 1, 0).
		assertTrue(db.createRow("number", 1, 0, "number_10.png") > 0);
		db.createRow("number", 1, 1, "number_11.png");
		assertTrue(db.updateRow("number", 1, 0, "number_10b.png"));

		Map<String, Object> row = db.selectRow("number", 1, 0);
		assertEquals("number_10b.png", row.get("pic"));
		// item and card must come back as Integer: the int literal is boxed to Integer, so a Long
		// would not compare equal.
		assertEquals(1, row.get("item"));
		assertEquals(0, row.get("card"));
		assertEquals("number_11.png", db.selectRow("number", 1, 1).get("pic"));
	}

	@Test
	public void aMissingRowSelectsEmptyAndCannotBeUpdatedOrDeleted() {
		assertTrue(db.selectRow("family", 0, 0).isEmpty());
		assertFalse(db.updateRow("family", 0, 0, "family_00.png"));
		assertFalse(db.deleteRow("family", 0, 0));
	}

	@Test
	public void deleteRemovesOnlyThatRow() {
		db.createRow("alpabet", 0, 0, "alpabet_00.png");
		db.createRow("alpabet", 0, 1, "alpabet_01.png");
		// Deleting (alpabet, 0, 0) must leave the row with card 1 untouched.
		assertTrue(db.deleteRow("alpabet", 0, 0));
		assertTrue(db.selectRow("alpabet", 0, 0).isEmpty());
		assertEquals("alpabet_01.png", db.selectRow("alpabet", 0, 1).get("pic"));
	}
}
