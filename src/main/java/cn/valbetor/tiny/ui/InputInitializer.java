/*
 * When run, creates the input's single-line EditText with no background or padding and attaches
 * focus and editor-action listeners. It then applies the element's attributes: tip as hint, type,
 * value, disable and maxLength. The text watcher is added before the initial value is set, so
 * setting the value already reports it through the watcher to the element.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

class InputInitializer implements Runnable {

	final Input input;
	private final Context context;

	InputInitializer(Input input, Context context) {
		this.input = input;
		this.context = context;
	}

	@Override
	public void run() {
		input.editText = new EditText(context);
		input.editText.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		input.editText.setBackgroundDrawable(null); // 避免出现边框
		input.editText.setPadding(0, 0, 0, 0); // 确保Padding准确
		// 设置获取焦点
		input.editText.setFocusable(true);
		input.editText.setSingleLine();
		input.editText.setFocusableInTouchMode(true);
		
		input.editText.setHintTextColor(Color.parseColor("#CCCCCC"));
		input.addView(input.editText);

		input.editText.setOnFocusChangeListener(new InputFocusListener(input));
		
		input.editText.setOnEditorActionListener(new InputEditorActionListener(input));
		
		//属性设置
		if (input.element != null) {
			if (input.element.getAttribute("tip") != null) {
				input.editText.setHint(input.element.getAttribute("tip"));
			}

			// Types other than password and digital leave the EditText's default input type.
			if (input.element.getAttribute("type") != null) {
				String inputType = input.element.getAttribute("type");

				// 类型为password
				if ("password".equals(inputType)) {
					input.editText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				// 类型为digital
				if ("digital".equals(inputType)) {
					input.editText.setInputType(InputType.TYPE_CLASS_PHONE);
				}
			}

			//添加侦听器 (after setInputType, whose own text change would write "" over the value)
			input.inputListener = new InputTextWatcher(input);
			input.editText.addTextChangedListener(input.inputListener);

			if (input.element.getAttribute("value") != null) {
				input.editText.setText(input.element.getAttribute("value"));
			}
			
			// Only the exact string "true" disables the field.
			if(input.element.getAttribute("disable") != null && input.element.getAttribute("disable").equals("true"))
			{
			    input.editText.setEnabled(false);
			}
			
			
			// maxLength is stored on the input and enforced by a length filter; a non-numeric
			// value makes Integer.valueOf throw NumberFormatException.
			if(input.element.getAttribute("maxLength") != null) {
			    input.maxLength = Integer.valueOf(input.element.getAttribute("maxLength"));
			    input.editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Integer.valueOf(input.element.getAttribute("maxLength")))});
			}
		}
	}
}
