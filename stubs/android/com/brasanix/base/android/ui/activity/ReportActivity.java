// Stand-in for the forum SDK's ReportActivity screen: shows the extras it was started with.
package com.brasanix.base.android.ui.activity;

public class ReportActivity extends ExtrasActivity {
}
