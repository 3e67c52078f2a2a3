/*
 * Pop-up dialog hosting its own Tiny, which loads the given URL at construction with progress and
 * lock dialogs turned off in its config. The Tiny is told that this dialog is its owner, and
 * dismissing the window destroys that Tiny before closing the dialog.
 */
package cn.valbetor.tiny;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.valbetor.tiny.util.DensityUtil;

import java.net.URL;

public class TinyPopWindow extends Dialog {
	private static TinyPopWindow instance;

	private FrameLayout contentView;

	private Tiny tiny;

	private String url;
	/**
	 * When true, the matching dimension is multiplied by the density scale in show; when false, it
	 * is used as raw pixels.
	 */
	private boolean wratio = true;
	private boolean hratio = true;
	public int width = 200;
	public int height = 100;

	public TinyPopWindow(Context context, String url, int width, int height, boolean wratio, boolean hratio) {
		super(context);
		this.wratio = wratio;
		this.hratio = hratio;
		this.width = width;
		this.height = height;
		this.url = url;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		contentView = new FrameLayout(context);
		FrameLayout.LayoutParams cLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(cLayout);

		TinyConfig tc = new TinyConfig();
		tc.progressable = false;
		tc.lockable = false;
		tc.externalFonts = true;
		tiny = new Tiny(getContext(), contentView, tc);
		tiny.setOwnerDialog(this);
		try {
			tiny.load(new URL(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		tiny.destory();
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (wratio) {
			// Example: width 300 with scale 1.5 gives 450 when wratio is set, and stays 300 when
			// it is not.
			lp.width = (int) (width * DensityUtil.scale(getContext(), 1.0F));
		} else {
			lp.width = width;
		}
		if (hratio) {
			lp.height = (int) (height * DensityUtil.scale(getContext(), 1.0F));
		} else {
			lp.height = height;
		}

		dialogWindow.setAttributes(lp);

		// Neither the back key nor an outside touch closes it, so it stays open until dismiss is
		// called.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setContentView(contentView);

	}
}
