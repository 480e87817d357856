/*
 * Checks that each public constant of R.layout, R.id, R.anim and R.string resolves to a resource
 * named kr.co.allero.toddler:<type>/<field>. A constant whose value points at another resource, or
 * at none, fails here.
 */
package kr.co.allero.toddler;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The committed R.java is what the code compiles against: aapt must give its constants the same values. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void everyLayoutIdAnimAndStringOfRJavaNamesTheSameResourceInTheApk() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : new Class<?>[] { R.layout.class, R.id.class, R.anim.class, R.string.class }) {
			for (Field field : type.getFields()) {
				assertEquals("kr.co.allero.toddler:" + type.getSimpleName() + "/" + field.getName(), resources.getResourceName(field.getInt(null)));
			}
		}
	}
}
