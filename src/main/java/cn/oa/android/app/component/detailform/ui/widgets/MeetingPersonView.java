package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.oa.android.app.component.view.PersonPanelView;

/**
 * The meeting's person panel on the detail form (read, sign-in, leave and call states of the
 * attendees); the detail presenter finds it under PersonPanelInfo.personPanelInfoKey.
 */
public class MeetingPersonView extends PersonPanelView {

	public MeetingPersonView(Context context) {
		super(context);
	}

	public MeetingPersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
