/*
 * Observable page position: the change methods set a value and notify observers, the plain setters
 * don't, and next/prev keep the index within 0..totalPage-1.
 */
package info.pelviza.p1cartoon;

import java.util.Observable;

public class PageCounter extends Observable {
	private int	curPage		= 0;
	private int	totalPage	= 0;

	public void setCurPage( int curPage ) {
		this.curPage = curPage;
	}

	public void setTotalPage( int totalPage ) {
		this.totalPage = totalPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void changeCurPage( int newCurPage ) {
		setCurPage( newCurPage );
		setChanged();
		notifyObservers();
	}

	public void changeTotalPage( int newTotalPage ) {
		setTotalPage( newTotalPage );
		setChanged();
		notifyObservers();
	}

	/**
	 * Notifies at once, so external setChanged calls notify immediately; within the change methods
	 * the later notifyObservers finds the flag cleared and sends nothing more.
	 */
	@Override
	public void setChanged() {
		super.setChanged();
		notifyObservers();
	}

	public void goNextPage() {
		int curPage = getCurPage();
		curPage++;
		// At page 4 of 5, next stays 4; with totalPage 0 the index becomes -1.
		if( curPage > getTotalPage() - 1 ) {
			curPage = getTotalPage() - 1;
		}
		changeCurPage( curPage );
	}

	public void goPrevPage() {
		int curPage = getCurPage();
		curPage--;
		if( curPage < 0 ) {
			curPage = 0;
		}
		changeCurPage( curPage );
	}
}
