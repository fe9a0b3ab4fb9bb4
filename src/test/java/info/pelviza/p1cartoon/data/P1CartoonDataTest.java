package info.pelviza.p1cartoon.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import info.pelviza.logging.SimpleLogger;

import java.util.List;

import org.junit.jupiter.api.Test;

class P1CartoonDataTest {

	@Test
	void twoInOnePagesAreReadByHalvesInBothOrders() {
		P1CartoonData data = new P1CartoonData();
		data.setLogger(new SimpleLogger());
		data.setTotalPage(3);
		data.setTwoInOnePage(true);
		// Left to right: the left half (0), the right half (1), then the next image from its left.
		data.pageDown();
		// Each pair is [image, half]. The first pageDown moves from the left half (0) to the right
		// (1).
		assertEquals(List.of(0, 1), at(data));
		data.pageDown();
		assertEquals(List.of(1, 0), at(data));
		data.pageUp();
		assertEquals(List.of(0, 1), at(data));
		// Right to left: the right half (1), the left half (0), then the next image from its right.
		data.setRightToLeft(true);
		data.pageDown();
		assertEquals(List.of(0, 0), at(data));
		data.pageDown();
		assertEquals(List.of(1, 1), at(data));
		data.pageUp();
		assertEquals(List.of(0, 0), at(data));
		data.pageUp();
		assertEquals(List.of(0, 1), at(data));
		// The halves stay put at both ends.
		data.pageUp();
		assertEquals(List.of(0, 1), at(data));
		data.setCurPage(2);
		data.setCurrPosition(0);
		// Image 2 is the last of three, and right to left reads its left half last, so this
		// pageDown stays.
		data.pageDown();
		assertEquals(List.of(2, 0), at(data));
	}

	private static List<Integer> at(P1CartoonData data) {
		return List.of(data.getCurPage(), data.getCurrPosition());
	}
}
