package tw.com.branenor.commons.base;

/**
 * Marks the enums whose constants are offered as options.
 */
public interface Translatable {

}
