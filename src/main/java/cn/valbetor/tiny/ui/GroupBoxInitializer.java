package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.widget.FrameLayout;

class GroupBoxInitializer implements Runnable {

	final GroupBox groupBox;
	private final Context context;

	GroupBoxInitializer(GroupBox groupBox, Context context) {
		this.groupBox = groupBox;
		this.context = context;
	}

	@Override
	public void run() {
		// The content is a vertical LinearBox that fills the GroupBox. It is added as the box's
		// child before the gesture detector is created.
		groupBox.contentView = new LinearBox(context, null);
		((LinearBox) groupBox.contentView).setOrientation(LinearBox.VERTICAL);
		groupBox.contentView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		groupBox.addView(groupBox.contentView);
		groupBox.gestureDetector = new GestureDetector(context,
				new GroupBoxGestureListener(groupBox));
	}
}
