// Stand-in for the forum SDK's plaza app model: the app only receives it in PlazaDelegate.onAppItemClick.
package com.brasanix.plaza.android.service.model;

import java.io.Serializable;

public class PlazaAppModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
