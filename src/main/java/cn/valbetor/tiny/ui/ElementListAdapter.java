/*
 * Adapter that shows a list of TmlElement items, each as a TextView styled from the item's own
 * render state: text alignment, padding plus border radius, font size, text color and background
 * color, with the caption attribute as its text. Row and drop-down views are built by the same
 * createView from one layout resource, which setDropDownLayoutResource can change for drop-downs
 * only. Items start empty and are appended with addElement.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valbetor.tiny.css.render.BackgroundImage;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Color;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Insets;
import cn.valbetor.tiny.css.render.RenderState;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ElementListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds TmlElement objects; createView casts each one back through getItem.
	 */
	private List items;
	/**
	 * font, color, background and textAlign are overwritten from each item's render state on every
	 * createView call, so they hold the last item built.
	 */
	protected Font font = null;
	protected Color color = null;
	private int textAlign = -1;
	protected BackgroundImage background = null;

	private int itemLayoutResource;
	private int dropDownLayoutResource;
	/**
	 * 0 means the whole inflated layout is the TextView; any other value is the id looked up
	 * inside it. The public constructor always passes 0.
	 */
	private int textViewResourceId = 0;
	/**
	 * When true, addElement refreshes the list at once; notifyDataSetChanged turns it back on.
	 */
	private boolean notifyOnChange = true;
	
	private TmlElement element;

	private LayoutInflater inflater;

	public ElementListAdapter(Context inContext, TmlElement element, int resource) {
		this.element = element;
		this.context = inContext;
		init(inContext, resource, 0, new ArrayList());
	}

	private View createView(int position, View convertView, ViewGroup parent,
			int resource, boolean fill) {
		View view;
		// A recycled convertView is reused as is; only a missing one is inflated from the
		// resource, without attaching it to parent.
		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}
		TextView text = null;

		try {
			if (textViewResourceId == 0) {
				// If no custom field is assigned, assume the whole resource is
				// a TextView
				text = (TextView) view;
			} else {
				// Otherwise, find the TextView field within the layout
				text = (TextView) view.findViewById(textViewResourceId);
			}
		} catch (ClassCastException e) {
			// A layout whose view is not a TextView fails here with IllegalStateException wrapping
			// the cast error.
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView",
					e);
		}

		text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		TmlElement item = (TmlElement) this.getItem(position);

		RenderState renderState = item.getRenderState();

		font = renderState.getFont();
		color = renderState.getColor();
		background = renderState.getBackground();
		this.textAlign = renderState.getTextAlign();

		int gravity = text.getGravity();

		// textAlign 0 puts the text at the left, 1 centers it both ways, 2 puts it at the right;
		// any other value keeps the view's current gravity.
		if (textAlign == 0) {
			gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
					& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
			text.setGravity(gravity);
		}
		if (textAlign == 1) {
			text.setGravity(Gravity.CENTER);
		}
		if (textAlign == 2) {
			gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
					& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
			text.setGravity(gravity);
		}

		AbsListView.LayoutParams params = (AbsListView.LayoutParams) text.getLayoutParams();

		// 设置边距
		Insets margin = item.getRenderState().getMarginInsets();
		Insets paddings = item.getRenderState().getPaddingInsets();
		Border border = item.getRenderState().getBorder();

		// Padding gets the border radius added per side when a radius is set; with no padding the
		// radius alone is used, and with neither the view's padding is left untouched.
		if (paddings != null) {
			if (border == null || border.radius == null) {
				text.setPadding((int) paddings.getBottom(), (int) paddings
						.getTop(), (int) paddings.getLeft(), (int) paddings
						.getRight());
			} else {
				Insets inset = border.radius;
				text.setPadding((int) paddings.getBottom()
						+ (int) inset.getBottom(), (int) paddings.getTop()
						+ (int) inset.getTop(),
						(int) paddings.getLeft() + (int) inset.getLeft(),
						(int) paddings.getRight() + (int) inset.getRight());
			}
		} else {
			if (border != null && border.radius != null) {
				Insets inset = border.radius;
				text.setPadding((int) inset.getBottom(), (int) inset.getTop(),
						(int) inset.getLeft(), (int) inset.getRight());
			}
		}

		if (font != null) {
			text.setTextSize(DensityUtil.scaleTextSize(context, font.getSize()));
		}

		// A missing color or background falls back to black text and a white background, so a
		// recycled view never keeps the previous item's colors.
		if (color != null) {
			int stateColor = color.getArgb();
			text.setTextColor(stateColor);
		} else {
			text.setTextColor(Color.BLACK_ALIAS.getArgb());
		}

		if (background != null && background.backgroundColor != null) {
			int backgroundColor = background.backgroundColor.getArgb();
			text.setBackgroundColor(backgroundColor);
		} else {
			text.setBackgroundColor(Color.WHITE_ALIAS.getArgb());
		}

		if (item.getAttribute("caption") != null) {
			text.setText(item.getAttribute("caption"));
		}
		return view;
	}

	private void init(Context context, int resource,
			int textViewResourceId, List objects) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownLayoutResource = resource;
		this.itemLayoutResource = resource;
		this.items = objects;
		this.textViewResourceId = textViewResourceId;
	}

	public void setDropDownLayoutResource(int resource) {
		this.dropDownLayoutResource = resource;
	}

	public void addElement(TmlElement element) {
		items.add(element);
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		this.notifyOnChange = notifyOnChange;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent,
				dropDownLayoutResource, true);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, itemLayoutResource,
				false);
	}

	/**
	 * Every refresh, including one from addElement, re-enables notifyOnChange, so
	 * setNotifyOnChange(false) holds only until the next refresh.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		notifyOnChange = true;
	}

}
