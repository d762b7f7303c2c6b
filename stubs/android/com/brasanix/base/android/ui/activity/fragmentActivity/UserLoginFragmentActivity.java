// Stand-in for the forum SDK's UserLoginFragmentActivity screen: signs in by name through user/login and keeps the answer in the SDK store.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.ForumRequest;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserLoginFragmentActivity extends Activity {

	private EditText nameEdit;
	private TextView messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		nameEdit = new EditText(this);
		nameEdit.setHint("Name");
		nameEdit.setSingleLine(true);
		box.addView(nameEdit);
		Button loginBtn = new Button(this);
		loginBtn.setText("Sign in");
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoginAsyncTask().execute(nameEdit.getText().toString().trim());
			}
		});
		box.addView(loginBtn);
		messageText = new TextView(this);
		box.addView(messageText);
		setContentView(box);
	}

	private class LoginAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("name", params[0]);
			return ForumRequest.post(UserLoginFragmentActivity.this, "user/login", requestParams);
		}

		@Override
		protected void onPostExecute(String json) {
			String errorCode = BaseJsonHelper.formJsonRS(json);
			if (StringUtil.isEmpty(errorCode)) {
				try {
					JSONObject login = new JSONObject(json);
					SharedPreferencesDB.getInstance(UserLoginFragmentActivity.this).saveLogin(login.optLong("uid"),
							login.optString("token"), login.optString("secret"), login.optString("nickname"));
					setResult(RESULT_OK);
					finish();
					return;
				} catch (JSONException e) {
					errorCode = ForumRequest.CONNECTION_FAIL;
				}
			}
			messageText.setText(MCForumErrorUtil.convertErrorCode(UserLoginFragmentActivity.this, errorCode));
		}
	}
}
