/*
 * TmlElement is a markup DOM element that owns an on-screen Box and the styles and script handlers
 * that drive it. appendChild builds the Box for each new child from its tag name, and attachTo
 * later adds those boxes to a container and recurses down the tree, so views must exist before
 * attaching. Styles come from three sources that getCSSProperties merges on demand: stylesheet
 * declarations filtered by priority, inline declarations, and per-state sets (hover, focus, error,
 * disable). Event responses are stored per type and run as script strings or script functions.
 * Layout, animation, scrolling and removal work is posted as tasks to the context's handler, and
 * insertTML parses a markup fragment, moves its nodes here and reuses computed styles for
 * fragments of the same structure.
 */
package cn.valbetor.tiny.tml.dom.impl;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.css.render.AnimatedBackground;
import cn.valbetor.tiny.css.render.BackgroundImage;
import cn.valbetor.tiny.css.render.CSSProperties;
import cn.valbetor.tiny.css.render.RenderState;
import cn.valbetor.tiny.css.render.StyleSheetRenderState;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.builder.TmlTokenWalker;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.events.EventHandler;
import cn.valbetor.tiny.tml.lexer.MarkupLexer;
import cn.valbetor.tiny.ui.Box;
import cn.valbetor.tiny.ui.Button;
import cn.valbetor.tiny.ui.CBox;
import cn.valbetor.tiny.ui.DataList;
import cn.valbetor.tiny.ui.GroupBox;
import cn.valbetor.tiny.ui.HDivideBox;
import cn.valbetor.tiny.ui.HSBox;
import cn.valbetor.tiny.ui.HtmlView;
import cn.valbetor.tiny.ui.Image;
import cn.valbetor.tiny.ui.Input;
import cn.valbetor.tiny.ui.Label;
import cn.valbetor.tiny.ui.LinearBox;
import cn.valbetor.tiny.ui.Paging;
import cn.valbetor.tiny.ui.RcText;
import cn.valbetor.tiny.ui.Select;
import cn.valbetor.tiny.ui.Switch;
import cn.valbetor.tiny.ui.TextArea;
import cn.valbetor.tiny.ui.TmlPanel;
import cn.valbetor.tiny.ui.VDivideBox;
import cn.valbetor.tiny.ui.VSBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Function;

/**
 * tiny标签。
 */
@SuppressWarnings("rawtypes")
public class TmlElement extends Element implements EventHandler {

	public static final String TAG = "TmlElement";

	public static final int SRC_READY_FAIL = 1;

	public static final int SRC_READY_NONE = -1;

	public static final int SRC_READY_SUCCESS = 0;

	protected transient boolean visiable = false;

	/**
	 * Stylesheet declarations accepted by addStyle. It stays null until the first addStyle or
	 * setStyle, and the object itself is the lock for updates and merges.
	 */
	protected CSSProperties cssProperties;

	protected CSSProperties inlineCssProperties = new CSSProperties();
	/**
	 * Maps each property name to the priority of the declaration currently accepted for it;
	 * addStyle accepts a new declaration only when its number is not larger.
	 */
	protected HashMap cssPriority = new HashMap();

	/**
	 * Maps a state name such as "hover" to declarations that getCSSProperties merges only while
	 * the matching flag below is true.
	 */
	protected transient HashMap statusCssProperties = new HashMap();

	/**
	 * View built by createView for this element's tag. It stays null for tags with no mapping, and
	 * most view-related methods then do nothing.
	 */
	protected transient Box renderable;

	protected transient boolean attached = false;

	/**
	 * The hover, focus, disable and error flags decide which status style sets getCSSProperties
	 * adds.
	 */
	protected transient boolean hover = false;

	protected transient boolean focus = false;

	/**
	 * Set by setAttribute whenever an attribute named "disable" is written, whatever its value;
	 * nothing in this class clears it.
	 */
	protected transient boolean disable = false;

	protected transient boolean error = false;

	/**
	 * Maps an event type to a list of responses, each a script source String or a script Function,
	 * kept in binding order.
	 */
	protected HashMap eventListeners = new HashMap();

	/**
	 * Width and height start at -1; getWidth and getHeight measure the view instead of reading
	 * these fields.
	 */
	public int width = -1;

	public int height = -1;

	/**
	 * Bitmap holders created elsewhere. The setters below fill them only when they already exist,
	 * and release recycles their bitmaps.
	 */
	public transient BackgroundImage background;

	public transient BackgroundImage background9;

	public transient AnimatedBackground amBackground;

	/**
	 * Linear easing, no repeat and no start delay.
	 */
	public void addAnimation(String type, float from, float to, int time) {
		addAnimation(type, from, to, time, 0, 0, 0);
	}

	/**
	 * Same as the full form, with no start delay.
	 */
	public void addAnimation(String type, float from, float to, int time,
			int repeat, int accelerate) {
		addAnimation(type, from, to, time, repeat, accelerate, 0);
	}

	/**
	 * Builds ObjectAnimators for the named float property of the view and hands them to the Box.
	 * time is the duration and startTime the delay, both in milliseconds, and repeat is the repeat
	 * count. Nothing is created when there is no view.
	 */
	public void addAnimation(String type, float from, float to, int time,
			int repeat, int accelerate, int startTime) {
		Box box = getRenderable();

		// Translation amounts are in element units and are scaled to view pixels by
		// TinyContext.ratio, then truncated. With ratio 1.5, 10 becomes 15 and 7 becomes 10 (10.5
		// truncated).
		if (type.startsWith("translation")) {
			from = (int) (from * TinyContext.ratio);
			to = (int) (to * TinyContext.ratio);
		}

		if (box != null) {
			BaseInterpolator baseInterpolator = new LinearInterpolator();
			// The accelerate codes map as follows: 0 linear, 1 accelerate, 2 decelerate, 3 bounce,
			// 4 anticipate, 5 anticipate-overshoot, 6 overshoot. Any other number keeps the linear
			// interpolator created above.
			switch (accelerate) {
			case 0:
				baseInterpolator = new LinearInterpolator();
				break;
			case 1:
				baseInterpolator = new AccelerateInterpolator();
				break;
			case 2:
				baseInterpolator = new DecelerateInterpolator();
				break;
			case 3:
				baseInterpolator = new BounceInterpolator();
				break;
			case 4:
				baseInterpolator = new AnticipateInterpolator();
				break;
			case 5:
				baseInterpolator = new AnticipateOvershootInterpolator();
				break;
			case 6:
				baseInterpolator = new OvershootInterpolator();
				break;
			default:
				break;
			}

			// "scale" is handled as two animators, scaleX and scaleY, with the same duration,
			// delay, repeat count and interpolator instance, so both axes change together.
			if (type.equals("scale")) {
				ObjectAnimator _with = ObjectAnimator.ofFloat(getRenderable(),
						"scaleX", new float[] { from, to });
				ObjectAnimator _height = ObjectAnimator.ofFloat(getRenderable(),
						"scaleY", new float[] { from, to });

				_with.setDuration(time);
				_with.setRepeatCount(repeat);
				_with.setStartDelay(startTime);
				_with.setInterpolator(baseInterpolator);
				_height.setDuration(time);
				_height.setStartDelay(startTime);
				_height.setRepeatCount(repeat);
				_height.setInterpolator(baseInterpolator);
				
				box.addAnimation(_with);
				box.addAnimation(_height);
			} else {
				// Any other type is used directly as the property name, for example "alpha" or
				// "translationX", and ObjectAnimator resolves it on the view by that name.
				ObjectAnimator animator = ObjectAnimator.ofFloat(
						getRenderable(), type, new float[] { from, to });
				animator.setDuration(time);
				animator.setRepeatCount(repeat);
				animator.setInterpolator(baseInterpolator);
				animator.setStartDelay(startTime);

				box.addAnimation(animator);
			}
		}
	}

	/**
	 * Inline declarations skip the priority check and are merged after stylesheet declarations in
	 * getCSSProperties.
	 */
	public void addInlineStyle(Declaration declaration) {
		inlineCssProperties.addStyleDeclaration(declaration);
	}

	/**
	 * Declarations for one state are collected in call order, and the state's set is created on
	 * first use; no priority filtering is applied here.
	 */
	public void addStatusStyle(String status, Declaration declaration,
			int priority) {
		if (statusCssProperties.containsKey(status)) {
			((CSSProperties) statusCssProperties.get(status))
					.addStyleDeclaration(declaration);
		} else {
			CSSProperties css = new CSSProperties();
			css.addStyleDeclaration(declaration);
			statusCssProperties.put(status, css);
		}
	}

	/**
	 * Lower priority numbers win, and ties go to the later call. If "color" was first added at
	 * priority 3, a later "color" at 5 is dropped, while one at 3 or 2 is added and its number
	 * stored.
	 */
	public void addStyle(Declaration declaration, int priority) {
		if (cssProperties == null)
			cssProperties = new CSSProperties();
		// Locks the same object that getCSSProperties and setStyle lock, so additions and merges
		// on this set do not interleave.
		synchronized (cssProperties) {
			if (cssPriority.containsKey(declaration.getPropertyName())) {
				if (priority <= (Integer) cssPriority.get(declaration
						.getPropertyName())) {
					cssProperties.addStyleDeclaration(declaration);

					cssPriority.put(declaration.getPropertyName(), priority);
				}
			} else {

				cssProperties.addStyleDeclaration(declaration);
				cssPriority.put(declaration.getPropertyName(), priority);
			}
		}
	}

	/**
	 * Adds the node to the DOM first and then builds its view, so code that attaches afterwards
	 * finds the child's renderable already set.
	 */
	@Override
	public void appendChild(Node newChild) {
		super.appendChild(newChild);
		createView(newChild);
	}

	/** 创建标签视图 */
	private void createView(Node node) {

		// Script and style elements are registered with the owner document by exact,
		// case-sensitive name comparison, whether or not a view is built for them.
		if (null != node.getNodeName() && node.getNodeName().equals("script")) {
			ownerDocument.addScriptElement( (Element) node);
		}

		if (null != node.getNodeName() && node.getNodeName().equals("style")) {
			ownerDocument.addStyleElement( (Element) node);
		}

		// Only element nodes get a view, and each one is cast to TmlElement. A tag not listed
		// below leaves renderable unchanged, which is null for a new element; "div" and "form"
		// both map to VSBox.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			TmlElement ele = (TmlElement) node;
			if ("input".equals( ele.getNodeName())) {
				ele.renderable = new Input( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			}
			else if ("textarea".equals( ele.getNodeName())) {
				ele.renderable = new TextArea( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("button".equals( ele.getNodeName())) {
				ele.renderable = new Button( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("label".equals( ele.getNodeName())) {
				ele.renderable = new Label( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("text".equals( ele.getNodeName())) {
				ele.renderable = new RcText( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			}else if ("div".equals( ele.getNodeName())) {
				ele.renderable = new VSBox( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("span".equals( ele.getNodeName())) {
				ele.renderable = new HSBox( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("group".equals( ele.getNodeName())) {
				ele.renderable = new GroupBox( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("img".equals( ele.getNodeName())) {
				ele.renderable = new Image( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("body".equals( ele.getNodeName())) {
				ele.renderable = new LinearBox( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("tml".equals( ele.getNodeName())) {
				ele.renderable = new CBox( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("paging".equals( ele.getNodeName())) {
				ele.renderable = new Paging( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("vbox".equals( ele.getNodeName())) {
				ele.renderable = new VDivideBox( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("hbox".equals( ele.getNodeName())) {
				ele.renderable = new HDivideBox( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("embed".equals( ele.getNodeName())) {
				// Embedded views come from the context's embed manager, keyed by the classid
				// attribute. The element is then cast to TmlEmbedElement, so an embed element must
				// be of that type.
				ele.renderable = ele.getContext()
						.getEmbedManager()
						.create(ele.getAttribute("classid"),
								ele);
				// Children are appended before their parent, so the <param> children are here.
				((TmlEmbedElement) ele).loadParams();
				TinyLog.i(TAG,
						"create embed view:"+ele.getAttribute("classid")+" " + ele.renderable);
			} else if ("iframe".equals( ele.getNodeName())) {
				ele.renderable = new TmlPanel( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("form".equals( ele.getNodeName())) {
				ele.renderable = new VSBox( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("switch".equals( ele.getNodeName())) {
				ele.renderable = new Switch( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("select".equals( ele.getNodeName())) {
				ele.renderable = new Select( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("webview".equals( ele.getNodeName())) {
				ele.renderable = new HtmlView( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			} else if ("list".equals( ele.getNodeName())) {
				ele.renderable = new DataList( ( (TmlDocument)(ele.getOwnerDocument())).getContext().context, ele);
			}
			TinyLog.i("test2",ele.getNodeName()+ele.renderable);
		}
	}

	/**
	 * 添加标签后，需要显示的时候调用
	 * 
	 * @param container
	 *            要显示在容器对象中
	 */
	public void attachTo(Box container) {
		// Appends the view at the end of the container.
		attachTo(container,1);
	}
	/**
	 * type 0 inserts the view at index 0 of the container and 1 appends it. Any other value adds
	 * nothing to the container, yet still marks the element attached and attaches the children
	 * into its own view.
	 */
	public void attachTo(Box container,int type) {
		// An element without a view is skipped together with its whole subtree.
		if (renderable != null) {
			// Position 1 in the computed render state puts the view in the owner document's root
			// panel instead of the given container; the children still attach into this element's
			// own view.
			if(getRenderState().getPosition()==1){
				( (TmlDocument) getOwnerDocument()).rootPanel
						.addBox(renderable);
			}else{
				if(type==0){
					container.addBox(renderable,0);
				}
				if(type==1){
					container.addBox(renderable);
				}
			}
			// Attachable elements attach their own content, and NoChildAttach elements stop the
			// descent. Otherwise each child element is appended to this view in child order.
			attacted();
			if (this instanceof Attachable) {
				( (Attachable) this).attach();
			} else if (!(this instanceof NoChildAttach)) {
				for (Iterator iterator = getChildNodes().iterator(); iterator
						.hasNext();) {
					Node node = (Node) iterator.next();
					if (node.getNodeType() == Node.ELEMENT_NODE)
						( (TmlElement) node).attachTo(renderable);
				}
			}
		}
	}

	/** 标记该标签已挂载 */
	protected void attacted() {
		attached = true;
	}

	/**
	 * 绑定元素的一个事件响应
	 * 
	 * @param type
	 *            事件类型
	 * @param response
	 *            响应
	 */
	public void bindEventCall(String type, Object response) {
		// Duplicates are kept, so binding the same response twice runs it twice for each event.
		List responses = (List) eventListeners.get(type);
		if (responses == null) {
			responses = new ArrayList();
			eventListeners.put(type, responses);
		}
		responses.add(response);
	}

	public void blur() {
		if (renderable != null)
			renderable.blur();
	}

	/**
	 * Walks src and dest in parallel by child index and gives each dest node src's merged
	 * properties. Both trees need the same shape; any exception, such as a missing dest child or a
	 * child that is not a TmlElement, ends the copy without notice.
	 */
	public void copyStyle(TmlElement src, TmlElement dest) {
		try {
			dest.setCSSProperties(src.getCSSProperties());
			int i = src.getChildNodes().size();
			for (int j = 0; j < i; j++) {
				copyStyle((TmlElement) src.getChildNodes().get(j),
						(TmlElement) dest.getChildNodes().get(j));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds views for direct child elements only; deeper descendants got theirs when they were
	 * appended to their own parents.
	 */
	public void createChildrenView() {
		for (Iterator iterator = getChildNodes().iterator(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			if (node.getNodeType() == Node.ELEMENT_NODE)
				createView(node);
		}
	}

	public void focus() {
		if (renderable != null) {
			renderable.focus();
		}
	}

	/**
	 * Builds a new set on every call by adding, in this order, the stylesheet set, the inline set,
	 * and then the hover, focus, error and disable sets, each state set only while its flag is
	 * true.
	 */
	public CSSProperties getCSSProperties() {
		CSSProperties result = new CSSProperties();

		if (cssProperties != null) {
			synchronized (cssProperties) {
				result.addProperties(cssProperties);
			}
		}

		result.addProperties(inlineCssProperties);

		if (hover && statusCssProperties.get("hover") != null) {
			result.addProperties((CSSProperties) statusCssProperties
					.get("hover"));
		}

		if (focus && statusCssProperties.get("focus") != null) {
			result.addProperties((CSSProperties) statusCssProperties
					.get("focus"));
		}

		if (error && statusCssProperties.get("error") != null) {
			result.addProperties((CSSProperties) statusCssProperties
					.get("error"));
		}

		if (disable && statusCssProperties.get("disable") != null) {
			result.addProperties((CSSProperties) statusCssProperties
					.get("disable"));
		}

		return result;
	}

	/**
	 * Requires the owner document to be a TmlDocument; every method here that posts to the handler
	 * goes through this.
	 */
	public TinyContext getContext() {
		return ((TmlDocument) getOwnerDocument()).getContext();
	}

	/**
	 * Converts the measured pixel height back to element units, for example 300 px at ratio 1.5
	 * gives 200. Returns 0 when there is no view.
	 */
	public int getHeight() {
		if (renderable == null)
			return 0;
		return (int) (renderable.getMeasuredHeight() / TinyContext.ratio);
	}

	public RenderState getRenderState() {
		// Recursively builds the render state from the document root down to this element, each
		// level wrapping its parent's state. Every non-document ancestor is cast to TmlElement,
		// and the whole chain is rebuilt on each call.
		StyleSheetRenderState result = new StyleSheetRenderState(null, this);
		if (getParentNode() != null) {// 有父节点
			if (!(getParentNode() instanceof Document)) {// 父节点不是Document实例
				StyleSheetRenderState parentState = (StyleSheetRenderState) ( (TmlElement) getParentNode()).getRenderState();
				if (parentState != null) {
					result = new StyleSheetRenderState(parentState,this);
				}else{
					result = new StyleSheetRenderState(null,this);
				}
			}
		}else{
			result = new StyleSheetRenderState(null,this);
		}

		return result;
	}

	public Box getRenderable() {
		return renderable;
	}

	public int getWidth() {
		if (renderable == null)
			return 0;

		return (int) (renderable.getMeasuredWidth() / TinyContext.ratio);
	}

	/**
	 * Truncates the pixel position to int, divides by ratio and truncates again: x 31.7 at ratio 2
	 * becomes 31, then 15.
	 */
	public int getX() {
		if (renderable == null)
			return 0;
		return (int) ((int) (renderable.getX()) / TinyContext.ratio);
	}

	public int getY() {
		if (renderable == null)
			return 0;
		return (int) ((int) (renderable.getY()) / TinyContext.ratio);
	}

	/**
	 * Values for insertTML's stype, passed unchanged to AttachChildrenTask.
	 */
	public static final int INSET_INNERTML_BEFORE=0;//容器内元素前插入
	public static final int INSET_INNERTML_AFTER=1;//容器内元素后插入
	/**
	 * Maps a fragment's structure hash to the first document element styled for it; entries stay
	 * for the lifetime of this element.
	 */
	private HashMap insertCache=new HashMap();
	/**
	 * Parses a markup fragment, appends its top-level nodes to this element, styles them and posts
	 * their attachment to the handler.
	 */
	public void insertTML(String tml,int stype) {
		long startTime=System.currentTimeMillis();
		TmlInnerParserHandler builder = null;
		// Lexer and walker exceptions are printed and swallowed. If walk fails, builder is already
		// set and any partial document it holds is still used below.
		try {
			MarkupLexer lexer = new MarkupLexer(tml);
			lexer.tokenize();

			builder = new TmlInnerParserHandler(this.getOwnerDocument());
			TmlTokenWalker walker = new TmlTokenWalker(lexer.getTokens(),
					builder);
			walker.walk();
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		TinyLog.i(TAG, "TIME inserTML parser:"+(System.currentTimeMillis()-startTime));

		if (builder != null && builder.getDocument() != null) {
			long startTime2=System.currentTimeMillis();
			
			TmlDocument tmlDocument = builder.getDocument();
			// Gives the fragment the owner's style sheets so that applyStyleSheet below can match
			// selectors against it.
			tmlDocument
					.addStyleSheets(((TmlDocument) getOwnerDocument())
							.getStyleSheets());

			// Each top-level node of the fragment goes through this element's appendChild, so its
			// view is created here, before styles are applied.
			for (Iterator it = tmlDocument.getDocumentElement().getChildNodes()
					.iterator(); it.hasNext();) {

				appendChild((Node) it.next());
			}

			long startTime3=System.currentTimeMillis();
			int hashCode=tmlDocument.getStructureHashCode();
			TinyLog.i(TAG, "TIME inserTML apply:"+insertCache.containsKey(hashCode));
			// 结构相同的片段直接复用已计算的样式
			if(insertCache.containsKey(hashCode)){
				// copyStyle pairs nodes by child index, so reuse gives correct styles only when
				// equal hashes mean trees of the same shape.
				copyStyle((TmlElement)insertCache.get(hashCode), (TmlElement)tmlDocument.getDocumentElement());
			}else{
				tmlDocument.applyStyleSheet((TmlElement) tmlDocument.getDocumentElement());
				insertCache.put(hashCode, (TmlElement)tmlDocument.getDocumentElement());
			}
			TinyLog.i(TAG, "TIME inserTML apply:"+(System.currentTimeMillis()-startTime3));
			
			// Attachment to the view tree is deferred to the handler; stype chooses whether the
			// new views go before or after the existing content.
			getContext().getHandler().post(new AttachChildrenTask(this,
					tmlDocument, stype));
		}

	}

	/**
	 * 更新样式、重新布局、重新排序后，需要显示的时候调用
	 */
	public void invalidate() {
		// Does nothing without a view; otherwise it posts a full relayout of this element.
		if (renderable != null) {
			getContext().getHandler().post(new ForceRelayoutTask(this));
		}
	}

	/**
	 * Posts only a pre-layout pass. It is used after state flag changes that alter style but not
	 * structure.
	 */
	public void invalidateWithoutLayout() {
		if (renderable != null) {
			getContext().getHandler().post(new ForcePreLayoutTask(this));
		}
	}

	/**
	 * True after the first bindEventCall for the type; nothing here removes bindings.
	 */
	public boolean isBindedEvent(String type) {
		return eventListeners.containsKey(type);
	}

	/**
	 * Script strings run with this element as their context, and functions get no arguments. The
	 * result is false whether or not any response ran.
	 */
	public boolean onChange() {
		List responses = (List) eventListeners.get("change");
		if (responses == null || responses.isEmpty()) {
			return false;
		} else {
			for (Iterator iterator = responses.iterator(); iterator.hasNext();) {
				Object response = iterator.next();
				if (response instanceof String) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.execute(this, (String) response);
				} else if (response instanceof Function) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.call( (Function) response, new Object[0]);
				}

			}
			return false;
		}
	}

	/**
	 * The event name and arguments are handed to EventDispatchTask, which runs later on the
	 * handler.
	 */
	public void onEmbedEvent(String eventName, Object[] args) {
		getContext().getHandler().post(
				new EventDispatchTask(this, eventName, args));
		
	}

	public void onLongPress() {
		getContext().getHandler().post(new LongPressTask(this));
	}

	/**
	 * Functions receive text, oldStart and oldCount as arguments; script strings get none of them.
	 */
	public boolean onTextChange(String text, int oldStart, int oldCount) {
		List responses = (List) eventListeners.get("textChange");
		if (responses == null || responses.isEmpty()) {
			return false;
		} else {
			for (Iterator iterator = responses.iterator(); iterator.hasNext();) {
				Object response = iterator.next();
				if (response instanceof String) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.execute(this, (String) response);
				} else if (response instanceof Function) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.call(
							(Function) response,
							new Object[] { text, oldStart, oldCount });
				}

			}
			return false;
		}
	}

	/** 按下 */
	public void onTouchDown() {
		// Setting hover before the redraw makes getCSSProperties include the "hover" set;
		// onTouchUp clears it the same way.
		hover = true;
		invalidateWithoutLayout();
		getContext().getHandler().post(new TouchDownTask(this));

	}

	/** 抬起 */
	public void onTouchUp() {
		TinyLog.i(TAG, "onTouchUp");
		hover = false;
		invalidateWithoutLayout();
		getContext().getHandler().post(new TouchUpTask(this));
	}

	/**
	 * Clears focus and redraws so the "focus" style set drops out, then runs the "blur" responses.
	 */
	@Override
	public boolean onblur() {
		focus = false;
		invalidateWithoutLayout();
		List responses = (List) eventListeners.get("blur");
		if (responses == null || responses.isEmpty()) {
			return false;
		} else {
			for (Iterator iterator = responses.iterator(); iterator.hasNext();) {
				Object response = iterator.next();
				if (response instanceof String) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.execute(this, (String) response);
				} else if (response instanceof Function) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.call( (Function) response, new Object[0]);
				}

			}
			return false;
		}
	}

	/**
	 * Time of the last click, whether it ran or was suppressed. 0 means no click yet, which lets
	 * the first click through.
	 */
	private long lastClickTime=0;
	@Override
	public boolean onclick(MotionEvent event) {
		TinyConfig config = getContext().getTinyConfig();
		long timeInterval=TinyConfig.clickInterval;
		long thisClickTime=System.currentTimeMillis();
		// A clickInterval of -1 turns off throttling, so every click runs its responses.
		if(timeInterval==-1){//不控制重复点击
			List responses = (List) eventListeners.get("click");
			if (responses == null || responses.isEmpty()) {
				return false;
			} else {
				for (Iterator iterator = responses.iterator(); iterator
				.hasNext();) {
					Object response = iterator.next();
					if (response instanceof String) {
						( (TmlDocument) getOwnerDocument())
						.getScriptExecutor().execute(this, (String) response);
					} else if (response instanceof Function) {
						( (TmlDocument) getOwnerDocument())
						.getScriptExecutor().call( (Function) response, new Object[0]);
					}
				}
				return false;
			}
		}else{
			TinyLog.d(TAG, timeInterval+",thisClickTime:"+thisClickTime+"-lastClickTime:"+lastClickTime+"="+(thisClickTime-lastClickTime));
			// A click within timeInterval ms of the previous one is dropped. With 500, clicks at
			// 1000 and 1400 run only the first; a third at 1800 is also dropped because 1400 was
			// recorded, so tapping steadily faster than the interval stays suppressed.
			if(lastClickTime!=0&&(thisClickTime-lastClickTime)<=timeInterval){//未超过点击屏蔽时间 屏蔽掉
			}else{
				List responses = (List) eventListeners.get("click");
				if (responses == null || responses.isEmpty()) {
				} else {
					for (Iterator iterator = responses.iterator(); iterator
					.hasNext();) {
						Object response = iterator.next();
						if (response instanceof String) {
							( (TmlDocument) getOwnerDocument())
							.getScriptExecutor().execute(this, (String) response);
						} else if (response instanceof Function) {
							( (TmlDocument) getOwnerDocument())
							.getScriptExecutor().call( (Function) response, new Object[0]);
						}
					}
				}
			}
			// Recorded after the handlers finish, so a slow handler moves the window later.
			lastClickTime=System.currentTimeMillis();
		}
		return false;
	}

	/**
	 * Fling velocities are handed to FlingTask on the handler.
	 */
	@Override
	public void onfling(int velocityX, int velocityY) {
		getContext().getHandler().post(
				new FlingTask(this, velocityX, velocityY));

	}

	/**
	 * Sets focus and redraws so the "focus" style set applies, then runs the "focus" responses.
	 */
	@Override
	public boolean onfocus() {
		focus = true;
		invalidateWithoutLayout();
		List responses = (List) eventListeners.get("focus");
		if (responses == null || responses.isEmpty()) {
			return false;
		} else {
			for (Iterator iterator = responses.iterator(); iterator.hasNext();) {
				Object response = iterator.next();
				if (response instanceof String) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.execute(this, (String) response);
				} else if (response instanceof Function) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.call( (Function) response, new Object[0]);
				}

			}
			return false;
		}
	}

	/**
	 * Key presses only trigger a redraw without layout; no bound responses run here.
	 */
	@Override
	public boolean onkeypress() {
		invalidateWithoutLayout();
		return false;
	}

	/**
	 * Runs "load" responses, which setAttribute binds from an "onload" attribute.
	 */
	@Override
	public boolean onload() {
		List responses = (List) eventListeners.get("load");
		if (responses == null || responses.isEmpty()) {
			return false;
		} else {
			for (Iterator iterator = responses.iterator(); iterator.hasNext();) {
				Object response = iterator.next();
				if (response instanceof String) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.execute(this, (String) response);
				} else if (response instanceof Function) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.call( (Function) response, new Object[0]);
				}

			}
			return false;
		}
	}

	/**
	 * Functions receive the page number; script strings do not.
	 */
	public boolean onpaged(int page) {
		List responses = (List) eventListeners.get("paged");
		if (responses == null || responses.isEmpty()) {
			return false;
		} else {
			for (Iterator iterator = responses.iterator(); iterator.hasNext();) {
				Object response = iterator.next();
				if (response instanceof String) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.execute(this, (String) response);
				} else if (response instanceof Function) {
					( (TmlDocument) getOwnerDocument()).getScriptExecutor()
					.call((Function) response, new Object[] { page });
				}

			}
			return false;
		}
	}

	/**
	 * Absolute and relative scroll offsets are handed to ScrollTask on the handler; the return
	 * value is false.
	 */
	@Override
	public boolean onscroll(int scrollX, int scrollY, int relScrollX,
			int relScrollY) {
		getContext().getHandler().post(
				new ScrollTask(this, scrollX, scrollY, relScrollX, relScrollY));
		return false;
	}

	/**
	 * Submission only triggers a redraw without layout here.
	 */
	@Override
	public boolean onsubmit() {
		invalidateWithoutLayout();
		return false;
	}

	@Override
	public boolean onunload() {
		return false;
	}

	/**
	 * 释放，模板节点树无用时调用
	 */
	public void release() {
		// Each single background bitmap is recycled only if it is not already recycled, and its
		// reference is then cleared.
		if (background != null && background.bitmap != null && !background.bitmap.isRecycled()) {
			background.bitmap.recycle();
			background.bitmap = null;
		}
		if (background9 != null && background9.bitmap != null && !background9.bitmap.isRecycled()) {
			background9.bitmap.recycle();
			background9.bitmap = null;
		}
		// Animated frames are recycled one by one, and the list is emptied and dropped.
		if (amBackground != null && amBackground.frames != null) {
			for (Iterator iterator = amBackground.frames.iterator(); iterator
					.hasNext();) {
				Bitmap b = (Bitmap) iterator.next();
				b.recycle();

			}
			amBackground.frames.clear();
			amBackground.frames = null;
		}
		// Recurses into child elements so a whole subtree frees its images; views and DOM links
		// are left in place.
		for (Iterator iterator = getChildNodes().iterator(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				( (TmlElement) node).release();
			}
		}

	}

	/**
	 * The view removal is posted to the handler while the DOM removal happens at once, so the DOM
	 * changes before the screen does. oldChild must be a TmlElement because of the cast.
	 */
	@Override
	public Node removeChild(Node oldChild) {
		Box parent = this.getRenderable();
		Box child = ( (TmlElement) oldChild).getRenderable();
		if (parent != null && child != null)
			getContext().getHandler().post(
					new RemoveBoxTask(this, parent, child));
		return super.removeChild(oldChild);
	}

	/**
	 * Frees the found element's images, removes it and requests a relayout; an id with no match
	 * does nothing.
	 */
	public void removeChild(String id) {
		Element ele = getElementById(id);
		if (ele != null) {
			if (ele instanceof TmlElement) {
				( (TmlElement) ele).release();
			}
			removeChild(ele);
			invalidate();
		}
	}

	/**
	 * Posts a task that re-evaluates visibility, only when there is a view.
	 */
	public void resetVisibility() {
		if (getRenderable() != null)
			getContext().getHandler().post(new VisibilityTask(this));
	}

	public void scrollTo(int x, int y) {
		getContext().getHandler().post(new ScrollToTask(this, x, y));
	}

	/**
	 * Frames are stored only if an AnimatedBackground already exists, and a pre-layout pass
	 * follows when there is a view; the list is not copied.
	 */
	public void setAmBackgroundImage(List bitmap) {
		TinyLog.i(TAG, "setAmBackgroundImage:" + bitmap);
		if (amBackground != null) {
			amBackground.frames = bitmap;

			if (getRenderable() != null) {
				getContext().getHandler().post(new PreLayoutTask(this));

			}
		}
	}

	/**
	 * Adds to the DOM without building a view, so attachTo skips this child unless
	 * createChildrenView runs later.
	 */
	public void appendChildWithoutUI(Node newChild)
	{
		super.appendChild(newChild);
	}
	
	/**
	 * Values of onclick, onscroll, onload and onpaged are bound as script strings. Setting the
	 * same attribute again binds a second copy instead of replacing the first.
	 */
	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if (name.equals("disable"))
			disable = true;
		if (name.equals("onclick")) {
			bindEventCall("click", value);
		}
		if (name.equals("onscroll")) {
			bindEventCall("scroll", value);
		}
		if (name.equals("onload")) {
			bindEventCall("load", value);
		}
		if (name.equals("onpaged")) {
			bindEventCall("paged", value);
		}
		name.equals("style");
	}

	/**
	 * The bitmap is stored only if the nine-patch holder exists, and the view is asked to redraw.
	 */
	public void setBackground9Image(Bitmap bitmap) {
		if (background9 != null) {
			background9.bitmap = bitmap;

			if (getRenderable() != null) {
				renderable.postInvalidate();
			}
		}
	}

	/**
	 * The bitmap is stored only if the background holder exists, and the view is asked to redraw.
	 */
	public void setBackgroundImage(Bitmap bitmap) {
		if (background != null) {
			background.bitmap = bitmap;

			if (getRenderable() != null) {
				renderable.postInvalidate();
			}
		}
	}

	/**
	 * Replaces the set as a whole and leaves cssPriority unchanged, so later addStyle calls still
	 * compare against the old priorities.
	 */
	public void setCSSProperties(CSSProperties cssProperties) {
		this.cssProperties = cssProperties;
	}

	/**
	 * Clearing both properties and priorities before the owner document re-applies its style
	 * sheets lets the new class's declarations be accepted whatever priorities the old ones had.
	 */
	public void setClass(String name, String value) {
		super.setAttribute(name, value);

		cssProperties = new CSSProperties();
		cssPriority = new HashMap();
		( (TmlDocument) getOwnerDocument()).applyStyleSheet();
		invalidate();
	}

	/**
	 * Adds with no priority check and leaves cssPriority unchanged, so a later addStyle for that
	 * property is judged only against earlier addStyle calls.
	 */
	public void setStyle(Declaration declaration) {
		if (cssProperties == null)
			cssProperties = new CSSProperties();
		synchronized (cssProperties) {
			cssProperties.addStyleDeclaration(declaration);
		}
	}

	/**
	 * Stores the value as a plain attribute, bypassing the event binding in this class's
	 * setAttribute.
	 */
	public void setValue(String value) {
		if (getNodeType() == Node.ELEMENT_NODE) {
			super.setAttribute("value", value);
		}
	}

	/**
	 * Posts a task that acts on the animators queued by addAnimation; stopAnimations does the same
	 * to stop them. Neither does anything without a view.
	 */
	public void startAnimations() {
		if (getRenderable() != null) {
			getContext().getHandler().post(new StartAnimationsTask(this));
		}
	}

	public void stopAnimations() {
		if (getRenderable() != null) {
			getContext().getHandler().post(new StopAnimationsTask(this));
		}
	}
}
