/*
 * Binds one activity entry's JSON to a row view that is already inflated. The constructor looks up
 * the row's child views and fills the text fields from JSON keys. It sets the zan button's icon
 * from isPrise, lays out the pictures through imageDivide, and wires four buttons to send named
 * embed events to the TmlElement, carrying the entry's id or userId. Pictures come as a semicolon
 * list. A single entry goes to picOne; several entries get fresh ImageViews, three per row, from
 * initCLeanImgTemp. initImageView downloads each picture, decodes the bytes and posts the bitmap
 * to the element's handler.
 */
package com.beltetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.beltetia.embed.ListEmbed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewItem extends View {

	/**
	 * 声明用到的控件
	 */
	private View view;// 活动列表的View，生成该实例时传入对应的View以获得其内部控件
	private ImageButton head, zanBtn, pinglunBtn, privateMessageBtn;// 头像，赞按钮，评论按钮，私信按钮
	private TextView nick, distance, distanceDetail, text, zanCount, pinglunCount, publishTime;// 昵称,
																								// 距离，距离详细，文字，赞数，评论数，发布时间
	private ImageView picOne;// 单张照片，多张照片1,2,3,4,5,6,7,8,9
	private ImageView picMore_1, picMore_2, picMore_3, picMore_4, picMore_5, picMore_6, picMore_7, picMore_8,
			picMore_9;
	LinearLayout line_1, line_2, line_3; // 3个承载多张图片的水平线性布局，对应3排图片ImageView

	/**
	 * 声明一些中间变量
	 */
	private JSONObject json;// 声明一个JSON对象，该对象在生成对象时传入，包含该条活动的所有JSON数据
	public static int imageCount;// 存放该条活动含有的图片数量
	private Drawable drawable = null;
	private String nickStr, distanceStr, distanceDetailStr, textStr, zanCountStr, pinglunCountStr, publishTimeStr,
			headUrl;// 昵称，距离，距离详细，文字，赞，评论，发布时间，头像的URL
	/**
	 * Set only by initImageBtn for the zan type: true when isPrise is "1", false otherwise.
	 */
	private boolean isPraise = false;// 是否已经赞过
	private List<ImageView> li = new ArrayList<ImageView>();
	private TmlElement element;

	/**
	 * 构造器
	 */
	public ListViewItem(Context context, View view, JSONObject json, TmlElement e) throws JSONException {
		super(context);
		this.json = json;
		this.element = e;
		this.view = view;
		// 创建控件实例
		head = (ImageButton) view.findViewById(R.id.head);
		zanBtn = (ImageButton) view.findViewById(R.id.zanBtn);
		pinglunBtn = (ImageButton) view.findViewById(R.id.pinglunBtn);
		privateMessageBtn = (ImageButton) view.findViewById(R.id.privateMessageBtn);
		line_1 = (LinearLayout) view.findViewById(R.id.imageLine_1);
		line_2 = (LinearLayout) view.findViewById(R.id.imageLine_2);
		line_3 = (LinearLayout) view.findViewById(R.id.imageLine_3);
		nick = (TextView) view.findViewById(R.id.nick);
		distance = (TextView) view.findViewById(R.id.distance);
		distanceDetail = (TextView) view.findViewById(R.id.distanceDetail);
		text = (TextView) view.findViewById(R.id.text);
		zanCount = (TextView) view.findViewById(R.id.zanText);
		pinglunCount = (TextView) view.findViewById(R.id.pinlunText);
		publishTime = (TextView) view.findViewById(R.id.publishTime);

		// 调用相应工具类方法对该活动的控件进行初始化
		initTextView(nick, json.getString("nick"), Color.GRAY);
		// getString throws JSONException when a key is absent, and the constructor passes it on,
		// so a missing key stops the fill partway with the earlier views already set.
		initTextView(distance, json.getString("distanceDesc"), Color.GRAY);
		initTextView(distanceDetail, json.getString("positionDetail"), Color.GRAY);
		initTextView(text, json.getString("content"), Color.GRAY);
		initTextView(zanCount, json.getString("praiseNum"), Color.GRAY);
		initTextView(pinglunCount, json.getString("replyNum"), Color.GRAY);
		initTextView(publishTime, json.getString("intervalTime"), Color.GRAY);
		// With an empty type, initImageBtn only clears the background alpha, so these three
		// buttons keep the icons from the layout.
		initImageBtn(head, "", "");
		initImageBtn(pinglunBtn, "", "");
		initImageBtn(privateMessageBtn, "", "");

		// 调用initImageBtn填充赞按钮
		initImageBtn(zanBtn, "zan", json.getString("isPrise"));
		// 图片切割、加载
		imageDivide(json.getString("pictureUrl"));

		// 触发事件
		zanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each listener reads its value from json at click time and passes it as a
					// one-item argument array. The zan and reply buttons send id, while the
					// private message and portrait buttons send userId.
					element.onEmbedEvent("listZanClick", new Object[] { json.getString("id") });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		pinglunBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					element.onEmbedEvent("listReplyClick", new Object[] { json.getString("id") });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		privateMessageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					element.onEmbedEvent("listComposeClick", new Object[] { json.getString("userId") });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					element.onEmbedEvent("listPortraitsClick", new Object[] { json.getString("userId") });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 该方法对多张图片单张图片的布局进行处理
	 * 
	 * @throws JSONException
	 */
	public void imageDivide(String imageUrl) throws JSONException {
		// 首先判断该参数长度（该条动态的图片限制）
		if (!imageUrl.equals(""))// 不为空
		{
			// An empty string loads nothing, and "a;b;c" gives three entries. split drops trailing
			// empty strings, so "a;" gives one entry and takes the single-picture path.
			String []arr = imageUrl.split(";");
			int picNum = arr.length;
			if (picNum > 1)// 多张
			{
				// 调用布局处理方法，将其加入组件的相应行和相应编号控件中
				initCLeanImgTemp(arr.length);
				// initCLeanImgTemp has to run before this loop, because it creates the picMore
				// views that getImageBtn hands back by index.
				for(int i = 0;i< arr.length ;i ++){
					// Each picture URL is the static ListEmbed.preUrl followed by the entry.
					initImageView(ListEmbed.preUrl + arr[i],
							getImageBtn(i));
				}
			} else// 单张
			{
				// With exactly one entry, it goes into picOne.
				picOne = (ImageView) view.findViewById(R.id.picOne);
				// The single picture uses the layout's own picOne view, not a view created at run
				// time.
				initImageView(ListEmbed.preUrl + arr[0], picOne);
			}
		}
	}

	/**
	 * initCLeanImgTemp 加载清除方法 （用于多张图片加载时清除原ImageView组件）
	 * 
	 * @param imageCountPic
	 */
	public void initCLeanImgTemp(int imageCountPic) {
		// All three rows are emptied first, so calling this again replaces images instead of
		// stacking them. Pictures fill the rows in threes: picture n goes to line (n-1)/3+1, so
		// five pictures put three on line_1 and two on line_2.
		line_1.removeAllViews();
		line_2.removeAllViews();
		line_3.removeAllViews();
		if (imageCountPic == 1) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
		} else if (imageCountPic == 2) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
			picMore_2 = new ImageView(this.getContext());
			line_1.addView(picMore_2);

		} else if (imageCountPic == 3) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
			picMore_2 = new ImageView(this.getContext());
			line_1.addView(picMore_2);
			picMore_3 = new ImageView(this.getContext());
			line_1.addView(picMore_3);
		} else if (imageCountPic == 4) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
			picMore_2 = new ImageView(this.getContext());
			line_1.addView(picMore_2);
			picMore_3 = new ImageView(this.getContext());
			line_1.addView(picMore_3);
			picMore_4 = new ImageView(this.getContext());
			line_2.addView(picMore_4);

		} else if (imageCountPic == 5) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
			picMore_2 = new ImageView(this.getContext());
			line_1.addView(picMore_2);
			picMore_3 = new ImageView(this.getContext());
			line_1.addView(picMore_3);
			picMore_4 = new ImageView(this.getContext());
			line_2.addView(picMore_4);
			picMore_5 = new ImageView(this.getContext());
			line_2.addView(picMore_5);

		} else if (imageCountPic == 6) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
			picMore_2 = new ImageView(this.getContext());
			line_1.addView(picMore_2);
			picMore_3 = new ImageView(this.getContext());
			line_1.addView(picMore_3);
			picMore_4 = new ImageView(this.getContext());
			line_2.addView(picMore_4);
			picMore_5 = new ImageView(this.getContext());
			line_2.addView(picMore_5);
			picMore_6 = new ImageView(this.getContext());
			line_2.addView(picMore_6);

		} else if (imageCountPic == 7) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
			picMore_2 = new ImageView(this.getContext());
			line_1.addView(picMore_2);
			picMore_3 = new ImageView(this.getContext());
			line_1.addView(picMore_3);
			picMore_4 = new ImageView(this.getContext());
			line_2.addView(picMore_4);
			picMore_5 = new ImageView(this.getContext());
			line_2.addView(picMore_5);
			picMore_6 = new ImageView(this.getContext());
			line_2.addView(picMore_6);
			picMore_7 = new ImageView(this.getContext());
			line_3.addView(picMore_7);

		} else if (imageCountPic == 8) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
			picMore_2 = new ImageView(this.getContext());
			line_1.addView(picMore_2);
			picMore_3 = new ImageView(this.getContext());
			line_1.addView(picMore_3);
			picMore_4 = new ImageView(this.getContext());
			line_2.addView(picMore_4);
			picMore_5 = new ImageView(this.getContext());
			line_2.addView(picMore_5);
			picMore_6 = new ImageView(this.getContext());
			line_2.addView(picMore_6);
			picMore_7 = new ImageView(this.getContext());
			line_3.addView(picMore_7);
			picMore_8 = new ImageView(this.getContext());
			line_3.addView(picMore_8);

		} else if (imageCountPic == 9) {
			picMore_1 = new ImageView(this.getContext());
			line_1.addView(picMore_1);
			picMore_2 = new ImageView(this.getContext());
			line_1.addView(picMore_2);
			picMore_3 = new ImageView(this.getContext());
			line_1.addView(picMore_3);
			picMore_4 = new ImageView(this.getContext());
			line_2.addView(picMore_4);
			picMore_5 = new ImageView(this.getContext());
			line_2.addView(picMore_5);
			picMore_6 = new ImageView(this.getContext());
			line_2.addView(picMore_6);
			picMore_7 = new ImageView(this.getContext());
			line_3.addView(picMore_7);
			picMore_8 = new ImageView(this.getContext());
			line_3.addView(picMore_8);
			picMore_9 = new ImageView(this.getContext());
			line_3.addView(picMore_9);
		}
	}

	/**
	 * 该方法用来按照编号获取布局中的ImageBtn控件
	 * 
	 * @param number
	 *            编号，从0开始
	 * @return 对应编号的控件，编号无效时为null
	 */
	public ImageView getImageBtn(int number) {
		ImageView imageBtn = null;
		// Index 0 maps to picMore_1 and so on up to 8, which maps to picMore_9. Any other number
		// returns null. A slot not created by the latest initCLeanImgTemp call keeps whatever it
		// held before.
		switch (number) {
		case 0:
			imageBtn = picMore_1;
			break;
		case 1:
			imageBtn = picMore_2;
			break;
		case 2:
			imageBtn = picMore_3;
			break;
		case 3:
			imageBtn = picMore_4;
			break;
		case 4:
			imageBtn = picMore_5;
			break;
		case 5:
			imageBtn = picMore_6;
			break;
		case 6:
			imageBtn = picMore_7;
			break;
		case 7:
			imageBtn = picMore_8;
			break;
		case 8:
			imageBtn = picMore_9;
			break;
		}
		return imageBtn;
	}

	/**************** initTextView 初始化TextView工具类方法 *************************/
	public void initTextView(TextView textView, String text, int color) {
		textView.setText(text);
		textView.setTextColor(color);
	}

	/**************** initImageBtn 初始化ImageBtn工具类方法 *************************/
	public void initImageBtn(ImageButton imageBtn, String type, String isPrise) {
		// Only the zan type changes the icon: isPrise "1" picks tc_around_12 and any other value
		// picks tc_around_07. Every call clears the background alpha, so the button must have a
		// background drawable.
		if (type.equals("zan")) {
			if (isPrise.equals("1")) {
				imageBtn.setImageDrawable(getResources().getDrawable(R.drawable.tc_around_12));
				isPraise = true;
			} else {
				imageBtn.setImageDrawable(getResources().getDrawable(R.drawable.tc_around_07));
				isPraise = false;
			}

		}

		imageBtn.getBackground().setAlpha(0);
	}

	/**************** initImageView 初始化ImageBtn工具类方法 *************************/
	/**
	 * @param image_URL
	 *            图片URL
	 * @param imageBtn
	 *            需要加载图片的ImageBtn为该条活动记录的某一ImageBtn
	 */
	public void initImageView(String image_URL, final ImageView imageBtn) {
		// The GET request is sent through the element's net client at RES priority, and the
		// listener below handles the response.
		Request request = new Request(image_URL, element.getContext().getNetClient());
		request.method = Request.GET;
		request.priority = Request.RES;
		request.addListener(new RequestListener() {

			// The handler is taken once, when the listener is created, from the element's context.
			private Handler handler = element.getContext().getHandler();

			@Override
			public void onData(Object arg0) {

			}

			@Override
			public void onData(byte[] arg0) {
				// The bytes are decoded in the callback, and the bitmap is posted to the handler
				// so that the view is only touched from that handler's thread.
				final Bitmap bit = BitmapFactory.decodeByteArray(arg0, 0, arg0.length);

				// 在主线程中设置图片
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						imageBtn.setImageBitmap(bit);
					}
				});
			}

			@Override
			public void onError(Object arg0, Object... arg1) {

			}

			// This one-argument variant shows the error object's text as a long toast; the
			// two-argument onError above does nothing.
			public void onError(Object arg0) {
				Toast.makeText(ListViewItem.this.getContext(), arg0.toString(),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onProgress(long arg0) {

			}

			@Override
			public void onTransferred(long arg0, long arg1) {

			}

		});
		// The listener is attached before sending, so it is in place when the response arrives.
		element.getContext().getNetClient().sendPacket(request);

	}

}
