package info.pelviza.p1cartoon.data;

import info.pelviza.logging.ILoggable;
import info.pelviza.logging.ILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Properties;

/**
 * Model and settings of the viewer. setLogger must be called before loadFileList (for a readable
 * folder), save or load.
 */
public class P1CartoonData extends Observable implements ILoggable{
	private ILogger logger = null;
	
	/* Model */
	private List imageFiles = new ArrayList();	// Image file list
	
	/* Settings */
	private String folder = new String();
	private boolean isAutoMode = false;
	private boolean isTwoInOnePage = false;
	private boolean isRightToLeft = false;
	private boolean useResample = false;
	private boolean useMouseClick = false;

	/* State */
	private int currPosition = 0;		// 1 in 2 page scanned image일 경우 왼쪽 그림을 보고 있는지 아닌지 구분(right2left일 경우 반대로)
	private int curPage = 0;
	private int totalPage = 0;

	public P1CartoonData() {
		super();
	}
	
	/**
	 * Rebuilds the list from the current folder, keeping .jpg, .png, .bmp and .gif names in any
	 * letter case, in listFiles order.
	 */
	public void loadFileList() {
		// Get list of files
		File dir = new File(folder);
		File[] files = dir.listFiles();
		dir = null;
		imageFiles.clear();
		// listFiles gives null for an empty path, a missing folder or a plain file. The list is
		// then left empty, but totalPage and curPage keep their old values.
		if(files == null) {
			return;
		}
		logger.info("Loading file list.");
		for( int i=0; i<files.length; i++) {
			// extract only the ones with specific extensions
			if(
				files[i].getName().toLowerCase().endsWith(".jpg") 
				|| files[i].getName().toLowerCase().endsWith(".png")
				|| files[i].getName().toLowerCase().endsWith(".bmp")
				|| files[i].getName().toLowerCase().endsWith(".gif")
			){
				imageFiles.add(files[i]); 
			}
		}
		// A saved page outside the new list moves to its nearest end.
		setTotalPage(imageFiles.size());
		setCurPage(Math.max(0, Math.min(getCurPage(), imageFiles.size() - 1)));
		
		for( int i=0; i<imageFiles.size(); i++) {
			logger.debug(imageFiles.get(i).toString());
		}
		logger.info("File list loaded.");
	}


	/**
	 * Stores settings in the working directory. An I/O failure only prints a stack trace and
	 * leaves the old file in place.
	 */
	public void save() {
		Properties props = new Properties();
		props.setProperty(IP1CartoonGlobals.PROP_PROGRAM_NAME, IP1CartoonGlobals.STR_PROGRAM_NAME + " " + IP1CartoonGlobals.STR_PROGRAM_VERSION);
		props.setProperty(IP1CartoonGlobals.PROP_CARTOONS_FOLDER, folder);
		logger.debug("currImageNum=" + getCurPage());
		// The page is saved as a 0-based image index.
		props.setProperty(IP1CartoonGlobals.PROP_CURR_IMAGE_NUM, new Integer(getCurPage()).toString());
		props.setProperty(IP1CartoonGlobals.PROP_CURR_POSITION, new Integer(currPosition).toString());
		props.setProperty(IP1CartoonGlobals.PROP_AUTO_MODE, new Boolean(isAutoMode).toString());
		props.setProperty(IP1CartoonGlobals.PROP_ONE_IN_TWO_PAGES, new Boolean(isTwoInOnePage).toString());
		props.setProperty(IP1CartoonGlobals.PROP_RIGHT_TO_LEFT, new Boolean(isRightToLeft).toString());
		props.setProperty(IP1CartoonGlobals.PROP_RESAMPLE, new Boolean(useResample).toString());
		props.setProperty(IP1CartoonGlobals.PROP_MOUSE, new Boolean(useMouseClick).toString());
		
		try (FileOutputStream out = new FileOutputStream(IP1CartoonGlobals.PROPS_FILE_NAME)) {
			props.store(out, IP1CartoonGlobals.STR_PROGRAM_NAME + " Settings");
			logger.info("Settings saved.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			props.clear();
			props = null;
		}
	}

	/**
	 * Reads the settings file back. A missing file only logs a warning and keeps the current
	 * values.
	 */
	public void load() {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(IP1CartoonGlobals.PROPS_FILE_NAME)) {
			props.load(in);

			folder = props.getProperty(IP1CartoonGlobals.PROP_CARTOONS_FOLDER, "");
			// parseInt(null) throws NumberFormatException if a key is absent. Fields set before
			// that keep their new values; for example, folder is loaded but the flags stay
			// unchanged.
			setCurPage(Integer.parseInt(props.getProperty(IP1CartoonGlobals.PROP_CURR_IMAGE_NUM)));
			currPosition = Integer.parseInt(props.getProperty(IP1CartoonGlobals.PROP_CURR_POSITION));
			// Boolean.parseBoolean gives false for a missing key.
			isAutoMode = Boolean.parseBoolean(props.getProperty(IP1CartoonGlobals.PROP_AUTO_MODE));
			isTwoInOnePage = Boolean.parseBoolean(props.getProperty(IP1CartoonGlobals.PROP_ONE_IN_TWO_PAGES));
			isRightToLeft = Boolean.parseBoolean(props.getProperty(IP1CartoonGlobals.PROP_RIGHT_TO_LEFT));
			useResample = Boolean.parseBoolean(props.getProperty(IP1CartoonGlobals.PROP_RESAMPLE));
			useMouseClick = Boolean.parseBoolean(props.getProperty(IP1CartoonGlobals.PROP_MOUSE));
			
			logger.info("Settings loaded.");

		} catch (NumberFormatException e) {
			logger.warn("Can't load settings.");
			return;
		} catch (FileNotFoundException e) {
			logger.warn("Can't load settings.");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			props.clear();
			props = null;
		}
	}

	/**
	 * @return Returns the useResample.
	 */
	public boolean isUseResample() {
		return useResample;
	}
	/**
	 * @param useResample The useResample to set.
	 */
	public void setUseResample(boolean useResample) {
		this.useResample = useResample;
	}
	/**
	 * @return Returns the folder.
	 */
	public String getFolder() {
		return folder;
	}
	/**
	 * @param folder The folder to set.
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}
	/**
	 * @return Returns the isRightToLeft.
	 */
	public boolean isRightToLeft() {
		return isRightToLeft;
	}
	/**
	 * @param isRightToLeft The isRightToLeft to set.
	 */
	public void setRightToLeft(boolean isRightToLeft) {
		this.isRightToLeft = isRightToLeft;
	}
	/**
	 * @return Returns the isTwoInOnePage.
	 */
	public boolean isTwoInOnePage() {
		return isTwoInOnePage;
	}
	/**
	 * @param isTwoInOnePage The isTwoInOnePage to set.
	 */
	public void setTwoInOnePage(boolean isTwoInOnePage) {
		this.isTwoInOnePage = isTwoInOnePage;
	}
	public boolean isUseMouseClick() {
		return useMouseClick;
	}
	public void setUseMouseClick(boolean useMouseClick) {
		this.useMouseClick = useMouseClick;
	}

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	public int getCurrPosition() {
		return currPosition;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}

	/**
	 * curPage must be below the list size; loadFileList keeps it there.
	 */
	public File getCurrImageFile() {
		if(imageFiles.size() > 0) {
			return (File) imageFiles.get(getCurPage());
		}
		return null;
	}

	public void setCurPage(int page) {
		this.curPage = page;
	}
	
	public void setTotalPage(int page) {
		this.totalPage = page;
	}

	public int getCurPage() {
		return this.curPage;
	}
	
	public int getTotalPage() {
		return this.totalPage;
	}
	
	public void changeCurPage(int page) {
		setCurPage(page);
		setChanged();
		notifyObservers();
	}
	
	public void changeTotalPage(int page) {
		setTotalPage(page);
		setChanged();
		notifyObservers();
	}

	/**
	 * Notifies right away, which clears the changed flag. The notifyObservers call that follows in
	 * changeCurPage and changeTotalPage then does nothing, so observers get one update per change.
	 */
	@Override
	public void setChanged() {
		super.setChanged();
		notifyObservers();
	}

	/**
	 * 다음 페이지로 이동한다. 마지막 페이지에 있으면 이동하지 않는다.
	 */
	public void goNextPage() {
        // Clamped to the last index: at page 4 of 5, it stays at 4. With no images, totalPage - 1
        // is -1, so curPage becomes -1.
        int page = getCurPage();
        page++;
        if(page > getTotalPage() - 1) // End of the last image
        {
        	page = getTotalPage() - 1;
        }
        changeCurPage(page);
	}

	/**
	 * 이전 페이지로 이동한다. 첫번째 페이지에 있으면 이동이 되지 않는다.
	 */
	public void goPrevPage(){
        int page = getCurPage();
        if(--page < 0) { // First image 일때 더이상 이동할수 없음 
        	page = 0;
        } 
        changeCurPage(page);
	}
	
    /**
     * 다음 페이지로 내린다. 
     * 2면 이미지일 경우 현재 이미지의 다른 쪽을 먼저 보여주고, 그 다음에 다음 이미지로 이동한다.
     */
	public void pageDown() {
        // Left to right reads position 0 then 1 of each image. Right to left reads 1 then 0, so
        // each new image starts at 1. At the end of the last image the position stays.
        if(isTwoInOnePage()) {
        	if(isRightToLeft()) {
                if(currPosition == 0) {
                	if(getCurPage() < getTotalPage() - 1) currPosition = 1;
                	goNextPage();
                } else {
                    currPosition = 0;
                }
            } else {
                if (currPosition == 1) { 
                	if(getCurPage() < getTotalPage() - 1) currPosition = 0;
                	goNextPage();
                } else {
                    currPosition = 1;
                }
            }
        } else {
        	goNextPage();
        }	
	}

	/**
     * 이전 페이지로 올린다.
     * 2면 이미지일 경우 현재 이미지의 다른 쪽을 먼저 보여주고, 그 다음에 이전 이미지로 이동한다.
	 */
	public void pageUp() {
        // Mirrors pageDown. Going back lands on the second half of the previous image: position 1
        // left to right, 0 right to left. At the start of the first image the position stays.
        if(isTwoInOnePage()) { 	// 1 in 2 pages
            if(isRightToLeft()) {
                if(currPosition == 1) {
                	if(getCurPage() > 0) currPosition = 0;
                	goPrevPage();
                } else {
                    currPosition = 1;
                }
            } else {
                if(currPosition == 0) {
                	if(getCurPage() > 0) currPosition = 1;
                	goPrevPage();
                } else {
                    currPosition = 0;
                }
            } 
        }else{
        	goPrevPage();
        }	
	}

	public boolean isAutoMode() {
		return this.isAutoMode;
	}
	

	public void setAutoMode(boolean autoMode) {
		this.isAutoMode = autoMode;
	}
}
