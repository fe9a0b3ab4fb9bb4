/*
 * Shared constants: keys for settings stored in a properties file, plus on-screen labels, tooltips
 * and resource paths, usable unqualified by any implementing class.
 */
package info.pelviza.p1cartoon;

public interface IP1CartoonGlobals {
	//
	// Global Constants
	//
	public static final String	PROPS_PREFIX				= "p1cartoon";
	/**
	 * Every key below is the prefix plus a suffix, e.g. p1cartoon.cartoons.folder, and the
	 * settings file is p1cartoon.properties.
	 */
	public static final String	PROPS_FILE_NAME				= PROPS_PREFIX + ".properties";	
	public static final String	PROP_PROGRAM_NAME			= PROPS_PREFIX + ".program.name";
	public static final String	PROP_CARTOONS_FOLDER		= PROPS_PREFIX + ".cartoons.folder";
	public static final String	PROP_ONE_IN_TWO_PAGES		= PROPS_PREFIX + ".1in2pages";
	public static final String	PROP_RIGHT_TO_LEFT			= PROPS_PREFIX + ".right2left";
	public static final String	PROP_CURR_IMAGE_NUM			= PROPS_PREFIX + ".curr.image.num";
	public static final String	PROP_CURR_POSITION			= PROPS_PREFIX + ".curr.position";
	public static final String	PROP_RESAMPLE				= PROPS_PREFIX + ".resample";
	public static final String	STR_PROGRAM_NAME			= "P1Cartoon v0.3 by dev (cartoonmaker)";
	public static final String	STR_ONE_IN_TWO_PAGES		= "Double Page";
	public static final String	STR_RIGHT_TO_LEFT			= "Right To Left";
	public static final String	STR_FILENAME_ICON			= "/pooh.ico";
	public static final String	STR_FILENAME_LOGO			= "/pooh.jpg";
	public static final String	STR_SET_FOLDER				= "Set Folder...";
	public static final String	STR_RESAMPLE				= "Resample";
	/**
	 * The Korean tooltips say when to tick each option: two pages scanned into one image, such
	 * images read right to left, or smoother image display.
	 */
	public static final String	STR_TOOLTIP_ONE_IN_TWO_PAGES= "2면을 한 장의 이미지에 스캔한 경우 체크합니다.";
	public static final String	STR_TOOLTIP_RIGHT_TO_LEFT	= "2면이 한 장의 이미지이고 오른쪽에서 왼쪽으로 읽어야 하는 경우 체크합니다.";
	public static final String	STR_TOOLTIP_RESAMPLE		= "이미지를 좀 더 부드럽게 보려면 체크합니다.";
}
