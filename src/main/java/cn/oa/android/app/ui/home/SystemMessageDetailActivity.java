/*
 * Shows one message's content and time. Both are read from the launching intent's "content" and
 * "time" extras in onPreLoad and put into the text views in onPostLoad. The content is parsed as
 * HTML but shown as plain text, and the back button closes the screen.
 */
package cn.oa.android.app.ui.home;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;

import com.evtania.app.R;

/**
 * 通用消息详情
 */
public class SystemMessageDetailActivity extends BaseActivity {

	private TextView contentView;
	private TextView timeView;

	private Button backButton;
	private String time;
	private String content;

	@Override
	public void onFindViews() {
		contentView = (TextView) findViewById(R.id.content);
		timeView = (TextView) findViewById(R.id.time);
		// The back button id comes from the v3 resources, while the content and time ids resolve
		// through com.evtania.app.R.
		backButton = (Button) findViewById(cn.oa.android.app.v3.R.id.backlist);
	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText("消息详情");
		// Html.fromHtml followed by toString keeps only the text and drops the markup and styling,
		// so "<b>Hi</b>" shows as "Hi".
		contentView.setText(Html.fromHtml(content).toString());
		timeView.setText(time);
	}

	@Override
	public void onPreLoad() {
		content = getIntent().getStringExtra("content");
		time = getIntent().getStringExtra("time");
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_system_message_detail);
	}

	@Override
	public void onSetListensers() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
