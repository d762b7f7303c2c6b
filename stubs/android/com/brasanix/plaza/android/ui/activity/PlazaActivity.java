// Stand-in for the forum SDK's PlazaActivity screen: searches the server's topics by title (plaza/search) and hands a tapped result and Back to the app's PlazaDelegate.
package com.brasanix.plaza.android.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.ForumRequest;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.plaza.android.service.model.SearchModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlazaActivity extends Activity {

	private IntentPlazaModel intentPlazaModel;
	private EditText keywordEdit;
	private TextView messageText;
	private List<SearchModel> searchModels = new ArrayList<SearchModel>();
	private ArrayAdapter<SearchModel> resultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentPlazaModel = (IntentPlazaModel) getIntent().getSerializableExtra("plazaIntentModel");
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		TextView modelText = new TextView(this);
		if (intentPlazaModel != null) {
			modelText.setText("forumId: " + intentPlazaModel.getForumId() + "\nforumKey: "
					+ intentPlazaModel.getForumKey() + "\nsearchTypes: "
					+ Arrays.toString(intentPlazaModel.getSearchTypes()) + "\nuserId: " + intentPlazaModel.getUserId());
		}
		box.addView(modelText);
		keywordEdit = new EditText(this);
		keywordEdit.setHint("Title");
		keywordEdit.setSingleLine(true);
		box.addView(keywordEdit);
		Button searchBtn = new Button(this);
		searchBtn.setText("Search");
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SearchAsyncTask().execute(keywordEdit.getText().toString().trim());
			}
		});
		box.addView(searchBtn);
		messageText = new TextView(this);
		box.addView(messageText);
		ListView resultList = new ListView(this);
		resultAdapter = new ArrayAdapter<SearchModel>(this, android.R.layout.simple_list_item_1, searchModels);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PlazaConfig.PlazaDelegate delegate = PlazaConfig.getInstance().getPlazaDelegate();
				if (delegate != null) {
					delegate.onSearchItemClick(PlazaActivity.this, searchModels.get(position));
				}
			}
		});
		box.addView(resultList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(box);
	}

	@Override
	public void onBackPressed() {
		PlazaConfig.PlazaDelegate delegate = PlazaConfig.getInstance().getPlazaDelegate();
		// Inside the home page's tabs the dialog the delegate shows needs the hosting activity.
		if (delegate == null || !delegate.onPlazaBackPressed(getParent() != null ? getParent() : this)) {
			super.onBackPressed();
		}
	}

	private class SearchAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("keyword", params[0]);
			return ForumRequest.post(PlazaActivity.this, "plaza/search", requestParams);
		}

		@Override
		protected void onPostExecute(String json) {
			String errorCode = BaseJsonHelper.formJsonRS(json);
			searchModels.clear();
			if (StringUtil.isEmpty(errorCode)) {
				try {
					JSONArray list = new JSONObject(json).getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						SearchModel searchModel = new SearchModel();
						searchModel.setBoardId(item.optLong("board_id"));
						searchModel.setTopicId(item.optLong("topic_id"));
						searchModel.setTitle(item.optString("title"));
						searchModels.add(searchModel);
					}
					messageText.setText(searchModels.size() + " found");
				} catch (JSONException e) {
					searchModels.clear();
					messageText.setText(MCForumErrorUtil.convertErrorCode(PlazaActivity.this, ForumRequest.CONNECTION_FAIL));
				}
			} else {
				messageText.setText(MCForumErrorUtil.convertErrorCode(PlazaActivity.this, errorCode));
			}
			resultAdapter.notifyDataSetChanged();
		}
	}
}
