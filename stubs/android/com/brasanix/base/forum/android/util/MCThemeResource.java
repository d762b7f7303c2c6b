// Stand-in for the forum SDK: its theme resources, handed to ForumConfig.initNav (the app reads none).
package com.brasanix.base.forum.android.util;

public class MCThemeResource {
}
