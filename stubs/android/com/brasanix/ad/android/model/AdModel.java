// Stand-in for the forum SDK's ads: an ad (the stand-in never makes one).
package com.brasanix.ad.android.model;

public class AdModel {

	/** The ad's position id. */
	private int po;

	public int getPo() {
		return po;
	}
}
