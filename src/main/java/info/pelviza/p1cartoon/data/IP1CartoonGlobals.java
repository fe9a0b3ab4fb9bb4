/*
 * Holds the constants shared by the viewer: settings-file keys, all starting with "p1cartoon", the
 * name of the settings file, program name and version, menu labels, classpath paths for images,
 * and Korean tooltip texts. P1CartoonData uses the keys in save and load, and AboutDialog uses the
 * name, version and icon path.
 */
package info.pelviza.p1cartoon.data;

public interface IP1CartoonGlobals {
	// Properties keys
	public final static String PROPS_PREFIX = "p1cartoon";
	/**
	 * This resolves to "p1cartoon.properties". It is opened by plain file streams, so it is read
	 * and written relative to the working directory.
	 */
	public final static String PROPS_FILE_NAME = PROPS_PREFIX + ".properties";
	/**
	 * save writes this key as name plus version, for example "P1Cartoon 0.4". load never reads it
	 * back.
	 */
	public final static String PROP_PROGRAM_NAME = PROPS_PREFIX + ".program.name";
	public final static String PROP_PROGRAM_VERSION = PROPS_PREFIX + ".program.version";
	public final static String PROP_CARTOONS_FOLDER = PROPS_PREFIX + ".cartoons.folder";
	public final static String PROP_AUTO_MODE = PROPS_PREFIX + ".automode";
	public final static String PROP_ONE_IN_TWO_PAGES = PROPS_PREFIX + ".1in2pages";
	public final static String PROP_RIGHT_TO_LEFT = PROPS_PREFIX + ".right2left"; 
	public final static String PROP_MOUSE = PROPS_PREFIX + ".mouse"; 
	/**
	 * This is stored as a decimal string. If it is missing or not a number, load stops with a
	 * warning and leaves the later settings unchanged.
	 */
	public final static String PROP_CURR_IMAGE_NUM = PROPS_PREFIX + ".curr.image.num";
	public final static String PROP_CURR_POSITION = PROPS_PREFIX + ".curr.position";
	public final static String PROP_RESAMPLE = PROPS_PREFIX + ".resample";	

	// Strings
	public final static String STR_PROGRAM_NAME = "P1Cartoon";
	/**
	 * open writes this value over the "x.x" placeholder in the About dialog.
	 */
	public final static String STR_PROGRAM_VERSION = "0.4";
	public final static String STR_HELP = "Help";
	public final static String STR_ONE_IN_TWO_PAGES = "Double Page";
	public final static String STR_RIGHT_TO_LEFT = "Right To Left";
	public final static String STR_MOUSE = "Mouse Click";
	/**
	 * The leading slash makes getResourceAsStream look from the classpath root and not from this
	 * package.
	 */
	public final static String STR_FILENAME_ICON = "/pooh.ico";
	public final static String STR_FILENAME_LOGO = "/pooh.jpg";
	public final static String STR_SET_FOLDER = "Set Folder...";
	public final static String STR_RESAMPLE = "Resample";
	
	// Tooltip
	public final static String STR_TOOLTIP_HELP = "프로그램 정보 다이얼로그를 띄웁니다.";

	public final static String STR_TOOLTIP_AUTO_MODE = "페이지 크기를 자동으로 판단해서 2 in 1 page, Right to left 옵션을 설정해 줍니다.";
	public final static String STR_TOOLTIP_TWO_IN_ONE_PAGE = "2면을 한 장의 이미지에 스캔한 경우 체크합니다.";
	public final static String STR_TOOLTIP_RIGHT_TO_LEFT = "2면이 한 장의 이미지이고 오른쪽에서 왼쪽으로 읽어야 하는 경우 체크합니다.";
	public final static String STR_TOOLTIP_RESAMPLE = "이미지를 좀 더 부드럽게 보려면 체크합니다.";
    public final static String STR_TOOLTIP_MOUSE_CLICK = "마우스를 클릭해서 페이지를 이동합니다. 중앙에서 위쪽을 클릭하면 이전 페이지로, 아래를 클릭하면 다음 페이지로 이동합니다.";
}
