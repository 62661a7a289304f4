/*
 * Checks that the ids in R agree with the built resources. For every nested class of R except
 * styleable, each static int field is looked up in the app's Resources, and the reported
 * type/entry name must equal the class/field name. Ids the resources do not hold are skipped, and
 * the final count guards against a run that skipped nearly everything.
 */
package com.torrabex.wdhla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.torrabex.wdhla.ui.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each field of ui/R.java whose resource is written names that same resource in the aapt-built apk. */
@RunWith(RobolectricTestRunner.class)
public class RMatchesApkTest {

	@Test
	public void everyWrittenResourceHasItsRId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// styleable holds attribute arrays and indexes, not resource ids.
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
					continue;
				}
				int id = f.getInt(null);
				String found;
				try {
					found = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
				} catch (Resources.NotFoundException notWritten) {
					continue;
				}
				// The failure message shows the id in hex next to the mismatched names.
				assertEquals(String.format("0x%08x", id), type.getSimpleName() + "/" + f.getName(), found);
				checked++;
			}
		}
		assertTrue("too few resources checked: " + checked, checked > 300);
	}
}
