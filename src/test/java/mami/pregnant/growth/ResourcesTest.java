/*
 * Walks every int field of R's nested classes that resolves to a packed resource. For each, it
 * checks that the resource's type name equals the nested class name and that its entry name, with
 * dots turned into underscores, equals the field name. It then checks that exactly 155 fields
 * resolved.
 */
package mami.pregnant.growth;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyPackedResourceHasTheIdThatRJavaGivesIt() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				if (field.getType() != int.class) {
					continue;
				}
				int id = field.getInt(null);
				String name;
				try {
					name = res.getResourceEntryName(id);
				} catch (Resources.NotFoundException absent) {
					continue;
				}
				assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
				assertEquals(type.getSimpleName(), field.getName(), name.replace('.', '_'));
				checked++;
			}
		}
		assertEquals(155, checked);
	}
}
