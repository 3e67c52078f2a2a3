/*
 * Title-less dialog whose content is a separate Tiny that renders the page at the given URL,
 * loaded as soon as the dialog is constructed. The nested Tiny's config sets disableDialog, so its
 * own context builds no alert, progress or lock dialog.
 */
package cn.valbetor.tiny;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.valbetor.tiny.util.DensityUtil;

import java.net.URL;

public class TinyDialog extends Dialog {
	private static TinyDialog instance;
	private FrameLayout contentView;

	private Tiny tiny;

	private String url;
	public int width = 200;
	public int height = 100;

	public TinyDialog(Context context, String url) {
		super(context);
		this.url = url;
		// The no-title feature has to be requested before content is set, which show does later.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		contentView = new FrameLayout(context);
		FrameLayout.LayoutParams cLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(cLayout);

		TinyConfig tc = new TinyConfig();
		tc.disableDialog = true;
		tc.singleNetClient = true;
		tc.externalFonts = true;

		tiny = new Tiny(getContext(), contentView, tc);
		try {
			tiny.load(new URL(url));
		} catch (Exception e) {
			// A malformed URL or load failure is only printed; the dialog is still created.
			e.printStackTrace();
		}
	}

	public static TinyDialog getInstance(Context context, String url) {
		return instance == null ? new TinyDialog(context, url) : instance;
	}

	@Override
	public void show() {
		show(200, 100);
	}

	public void show(int width, int height) {
		super.show();
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Sizes are scaled by density: with scale 2.0, the default 200x100 becomes a 400x200 pixel
		// window.
		lp.width = (int) (width * DensityUtil.scale(getContext(), 1.0F));
		lp.height = (int) (height * DensityUtil.scale(getContext(), 1.0F));
		
		dialogWindow.setAttributes(lp);
		
		// Whether back cancels the dialog comes from the static TinyConfig.progressCancelable, so
		// it applies to every such dialog.
		setCancelable(TinyConfig.progressCancelable);
		setContentView(contentView);

	}
}
