/*
 * Builds Translatables by hand over the example package, with a classifier that groups constants
 * by name length, then checks key lookup and that nothing can be changed.
 */
package tw.com.branenor.web.mvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import tw.com.branenor.example.Color;

class TranslatablesTest {

	@Test
	void classifierKeysReadOnlyLists() throws Exception {
		Translatables translatables = new Translatables("tw.com.branenor.example");
		// RED has three letters and goes to short; GREEN and BLUE have more and go to long.
		translatables.setClassifier(t -> ((Enum<?>) t).name().length() > 3 ? "long" : "short");
		// No Spring context runs here, so the scan is triggered by hand.
		translatables.afterPropertiesSet();
		// Found as LONG although the classifier returns long, so keys match regardless of case.
		assertEquals(Arrays.asList(Color.GREEN, Color.BLUE), translatables.get("LONG"));
		assertEquals(Arrays.asList(Color.RED), translatables.get("short"));
		assertThrows(UnsupportedOperationException.class, () -> translatables.put("short", null));
		// The lists inside are read-only as well, not only the map.
		assertThrows(UnsupportedOperationException.class, () -> translatables.get("short").clear());
	}

}
