// Stand-in for the forum SDK's ads: the stand-in shows no ads, so it places none.
package com.brasanix.ad.android.util;

import java.util.ArrayList;
import java.util.List;

public class MCPositionUtil {

	public static List<Integer> createRefreshPosition(int basePosition, int pageSize, int itemCount, int adNum) {
		return new ArrayList<Integer>();
	}

	public static List<Integer> createMorePosition(int basePosition, int pageSize, int itemCount, int adNum) {
		return new ArrayList<Integer>();
	}

	public static List<Integer> createAveragePosition(int basePosition, int pageSize, int itemCount, int adNum) {
		return new ArrayList<Integer>();
	}
}
