/*
 * Shows one system message in full. onPreLoad reads its content and time from the launching
 * intent's "content" and "time" extras, and onPostLoad sets the title and fills the two text
 * views. The back button only closes the screen.
 */
package cn.oa.android.app.ui.home;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;

import com.evtania.app.R;

public class SystemMessageDetailActivity extends BaseActivity {

	private TextView contentView;
	private String content;
	private String time;
	private TextView timeView;
	private Button backButton;

	@Override
	public void onFindViews() {
		contentView = findViewById(R.id.content);
		timeView=findViewById(R.id.time);
		backButton=findViewById(cn.oa.android.app.v3.R.id.backlist);
		

	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText("消息详情");
		// The content is parsed as HTML and then turned back into a plain string. Tags are dropped
		// and only the text shows, without styling or links.
		contentView.setText(Html.fromHtml(content).toString());
		timeView.setText(time);

		
	}

	@Override
	public void onPreLoad() {
		content = getIntent().getStringExtra("content");
		time= getIntent().getStringExtra("time");
	}

	@Override
	public void onSetContentView() {
		this.setMainContentView(cn.oa.android.app.v3.R.layout.activity_system_message_detail);

	}

	@Override
	public void onSetListensers() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemMessageDetailActivity.this.finish();
			}
		});
	}

}
