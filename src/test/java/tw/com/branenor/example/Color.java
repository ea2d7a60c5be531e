package tw.com.branenor.example;

import tw.com.branenor.commons.base.Translatable;

/**
 * Offered as options at /rest/options/tw.com.branenor.example.Color.
 */
public enum Color implements Translatable {
	RED, GREEN, BLUE
}
