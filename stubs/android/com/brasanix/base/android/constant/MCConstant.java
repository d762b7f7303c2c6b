// Stand-in for the forum SDK: its constants interface (the app uses none of its constants).
package com.brasanix.base.android.constant;

public interface MCConstant {
}
