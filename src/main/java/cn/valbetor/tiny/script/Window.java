/*
 * Gives scripts a window object whose calls are turned into requests on the TinyContext and its
 * tiny host: page opening, dialogs, keyboard, local storage, camera and photo capture, messaging
 * and timers. Script callbacks are kept in three maps: capture callbacks under fixed keys,
 * interval Timers by id, and notification functions by message name. Results come back later
 * through onResult and onMessage. These look up the stored function and run it through the current
 * document's script executor, so a callback is skipped when no document is open. Timer functions
 * reach that same executor through FunctionTask, which reads the package-private context field.
 */
package cn.valbetor.tiny.script;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.valbetor.tiny.ResultListener;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.message.Message;
import cn.valbetor.tiny.message.MessageManager;
import cn.valbetor.tiny.message.MessageReceiver;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

public class Window implements ResultListener ,MessageReceiver
{

    public static final String TAG = "window";
    /**
     * Package-private so FunctionTask can reach the current document through it.
     */
    TinyContext context;
    /**
     * Used only for its global scope, which wraps values read from storage; callbacks run through
     * the current document's executor instead.
     */
    private ScriptExecutor executor;
    /**
     * Holds the success and failure functions of the latest camera and photo requests under the
     * keys camera, camera_c, photo and photo_c; a new request replaces the earlier pair.
     */
    private HashMap callbacks = new HashMap();
    /**
     * Maps the Integer id returned by setInterval to its Timer, so each interval owns one Timer
     * and its thread.
     */
    private HashMap intervalTimers = new HashMap();
    /**
     * One function per message name; adding the same name again replaces the earlier function.
     */
    private HashMap notificationCallbacks = new HashMap();

    public Window(ScriptExecutor executor, TinyContext context)
    {
        this.context = context;
        this.executor = executor;
    }

    public void addEventListener(String s, Function function)
    {
    
    }
    
    /**
     * 为chanel对应的参数返回接收消息
     *  
     * @param messageName 消息名称
     * @param messageReceiver 消息接收回调函数
     */
    public void addNotification(String messageName,Function messageReceiver)
    {
    	  TinyLog.i(TAG, "addNotification:"+messageName+" "+messageReceiver);
    	  this.notificationCallbacks.put(messageName, messageReceiver);
    	  //启动消息服务
    	  MessageManager manager = MessageManager.getInstance();
    	  // Every call starts the shared message manager and registers this window as a receiver;
    	  // messages are then delivered to onMessage.
    	  manager.start();
    	  manager.addReceiver(this);
    }

    public void alert(String s)
    {
        context.alert(s);
    }

    /**
     * 打开一个新窗口（浏览器）。
     * 
     * @param url
     *            打开的Url
     */
    public void assign(String url)
    {
        // A malformed url is only printed; nothing is opened and the script sees no error.
        try
        {
            context.open(new URI(url));
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 后退浏览器
     */
    public void back()
    {
       this.context.getTiny().back();
    }

    /**
     * 拍摄
     * 
     * @param object
     *            参数
     * @param s
     *            成功回调函数
     * @param f
     *            失败回调函数
     */
    public void camera(Object object, final Function s, final Function f)
    {
        // Registers this window to get the capture result in onResult, which reads the camera pair
        // for request codes 1000 and 1002.
        this.context.getTiny().setResultListener(this);
        // Only a script object is passed on as options; any other value, such as a string or
        // number, becomes null.
        if (object != null && object instanceof NativeObject)
        {
            this.context.getTiny().camera(object);
        }
        else
        {
            this.context.getTiny().camera(null);
        }
        this.callbacks.put("camera", s);
        this.callbacks.put("camera_c", f);
    }

    /**
     * 取消循环体。
     * 
     * @param id
     *            循环体的编号
     */
    public void clearInterval(Object id)
    {
        // The id is expected as a Double, the form script numbers take here, so 12345.0 becomes
        // the key 12345; an unknown id is ignored.
        int  idx = ((Double) id).intValue();
        TinyLog.i(TAG, "clearInterval:"+idx+" "+this.intervalTimers.containsKey(idx));

        if (this.intervalTimers.containsKey(idx))
        {
        Timer t = (Timer) this.intervalTimers.get(idx);
        // cancel stops the Timer and purge drops its cancelled tasks before the entry is removed.
        t.cancel();
        t.purge();
        this.intervalTimers.remove(idx);
        }
    }

    /**
     * 清除所有定时检查器。
     */
    public void clearIntervals()
    {
        Iterator i = this.intervalTimers.keySet().iterator();
        int idx = -1;
        Timer t;
        while (i.hasNext())
        {
            idx = ((Integer) i.next()).intValue();
            t = (Timer) this.intervalTimers.get(idx);
            t.cancel();
            t.purge();
            // Removing through the iterator keeps the key-set iteration valid while entries are
            // dropped.
            i.remove();
        }
    }

    public void close()
    {
        this.context.close();
    }

    public void closeKeyBoard()
    {
        this.context.getTiny().closeKeyBoard();
    }

    /**
     * 确认对话框。
     * 
     * @param msg
     *            提示内容
     * @param f
     *            点击回调事件
     */
    public void confirm(String msg, Function f)
    {
        context.confirm(msg, f);
    }
    
    /**
     * 删除所有通道中的消息接收器。
     *
     */
    public void deleteNotification()
    {
    	// Only unregisters the receiver; the functions in notificationCallbacks stay, so a later
    	// addNotification makes earlier names deliver again too.
    	MessageManager.getInstance().removeReceiver(this);
    }

    public void info(String msg)
    {
        this.context.info(msg);
    }

    /**
     * Reads with the flag false. A missing key gives undefined, as in the other overloads.
     */
    public Object loadValue(String key)
    {
        Object value = this.context.getTiny().getLocalStorage().getValue(key, false);
        if (value == null)
        {
            return Context.getUndefinedValue();
        }
        return Context.toObject(value, executor.getGlobalScope());
    }

    public Object loadValue(String key, String persistent)
    {
        // Boolean.valueOf gives true only for "true" in any letter case; null or any other text
        // reads with the flag false.
        String ss = this.context.getTiny().getLocalStorage().getValue(key, Boolean.valueOf(persistent));
        Object value = null;
        if (ss == null)
        {
            value = Context.getUndefinedValue();
        }
        else
        {
            // Wraps the stored string as a script object in the global scope.
            value = Context.toObject(ss, executor.getGlobalScope());
        }
        return value;
    }

    /**
     * 加载上下文存储的数据。
     * 
     * @param key
     *            数据key
     * @return 读取而来的对象
     */
    public Object loadValue(String key, boolean persistent)
    {
        String ss = this.context.getTiny().getLocalStorage().getValue(key, persistent);
        Object value = null;
        if (ss == null)
        {
            value = Context.getUndefinedValue();
        }
        else
        {
            value = Context.toObject(ss, executor.getGlobalScope());
        }
        return value;
    }

    /**
     * 显示全屏的loading层
     */
    public void lock()
    {
        this.context.lockProgress();
    }

    public void mapNavigation(String lat,String lon, String describe)
    {
        // For lat 31.2, lon 121.5 and describe q=park this builds geo:31.2,121.5?q=park, handed to
        // the system as an ACTION_VIEW intent.
        Uri uri = Uri.parse("geo:" + lat + "," + lon
                            + "?" + describe);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.getTiny().startActivity(it);
    }

	@Override
	public void onMessage(Message message) {
		// Only names registered through addNotification are handled; the message payload is passed
		// as the only argument.
		if(this.notificationCallbacks.containsKey(message.messageName)){
			TmlDocument doc =context.getCurDocument();
			if(doc != null){
				doc.getScriptExecutor().call((Function) notificationCallbacks.get(message.messageName), new Object[]{message.message});
			}
		}
	}
    
    @Override
    public void onResult(int requestCode, int resultCode, Object obj)
    {
        TinyLog.i(TAG, requestCode + " " + resultCode);
        // Codes 1001 and 1003 report to the photo callbacks, and 1000 and 1002 to the camera ones.
        // Any other result for the same code goes to the "_c" callback.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK)
        {

            // Success passes the capture result as the only argument; the failure branches call
            // their function with no arguments.
            Function call = (Function) this.callbacks.get("photo");
            if (call != null)
            {
                TmlDocument doc = context.getCurDocument();
                if (doc != null)
                {
                    doc.getScriptExecutor().call(call, new Object[]{obj});
                }
            }
        }
        else if (requestCode == 1001)
        {
            // Any result code other than RESULT_OK, such as RESULT_CANCELED, lands here.
            if (this.callbacks.get("photo_c") != null)
            {
                TmlDocument doc = context.getCurDocument();
                if (doc != null)
                {
                    doc.getScriptExecutor().call((Function) this.callbacks.get("photo_c"), new Object[0]);
                }
            }
        }

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {

            // Callbacks are not cleared after firing, so a later result for the same code calls
            // the stored pair again.
            Function call = (Function) this.callbacks.get("camera");
            if (call != null)
            {
                TmlDocument doc = context.getCurDocument();
                if (doc != null)
                {
                    doc.getScriptExecutor().call(call, new Object[]{obj});
                }
            }
        }
        else if (requestCode == 1000)
        {
            if (this.callbacks.get("camera_c") != null)
            {
                TmlDocument doc = context.getCurDocument();
                if (doc != null)
                {
                        doc.getScriptExecutor().call((Function) this.callbacks.get("camera_c"), new Object[0]);
                }
            }
        }

        if (requestCode == 1003 && resultCode == Activity.RESULT_OK)
        {

            Function call = (Function) this.callbacks.get("photo");
            if (call != null)
            {
                TmlDocument doc = context.getCurDocument();
                if (doc != null)
                {
                    doc.getScriptExecutor().call(call, new Object[]{obj});
                }
            }
        }
        else if (requestCode == 1003)
        {
            if (this.callbacks.get("photo_c") != null)
            {
                TmlDocument doc = context.getCurDocument();
                if (doc != null)
                {
                    doc.getScriptExecutor().call((Function) this.callbacks.get("photo_c"), new Object[0]);
                }
            }
        }

        if (requestCode == 1002 && resultCode == Activity.RESULT_OK)
        {

            Function call = (Function) this.callbacks.get("camera");
            if (call != null)
            {
                TmlDocument doc = context.getCurDocument();
                if (doc != null)
                {
                    doc.getScriptExecutor().call(call, new Object[]{obj});
                }

            }
        }
        else if (requestCode == 1002)
        {
            if (this.callbacks.get("camera_c") != null)
            {
                TmlDocument doc = context.getCurDocument();
                if (doc != null)
                {
                    doc.getScriptExecutor().call((Function) this.callbacks.get("camera_c"), new Object[0]);
                }
            }
        }
    }

    /**
     * 打开一个新窗口（浏览器）。
     * 
     * @param url
     *            打开的Url
     */
    public void open(String url)
    {
        try
        {
            TinyLog.i(TAG,"open:"+url);
            context.open(new URI(url));
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 打开指定地址的浏览器。并指定新浏览器的长和宽。
     * 
     * @param url
     *            打开的Url
     * @param width
     *            打开新浏览器的宽
     * @param height
     *            打开新浏览器的高
     */
    public void open(String url, int width, int height)
    {
        try
        {
            // Both sizes are absolute, so both flags are true, as in the string overload when both
            // values are plain numbers.
            context.open(new URI(url), width, height, true, true);
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 打开指定地址的浏览器。并指定新浏览器的长和宽。
     * 
     * @param url
     *            打开的Url
     * @param width
     *            打开新浏览器的宽
     * @param height
     *            打开新浏览器的高
     */
    public void open(String url, String width, String height)
    {
        try
        {
            // Each flag ends true only when its size is a plain number; a percentage leaves it
            // false.
            boolean w = true;
            boolean h = false;
            float iWidth = 0;
            if (width.indexOf("%") != -1)
            {
                // The last character is dropped before parsing, so "50%" with a root panel
                // measured 720 wide gives 50 / 100 * 720 = 360.
                iWidth = Float.parseFloat(width.substring(0, width.length() - 1))
                / 100.0f * context.getRootPanel().getMeasuredWidth();
                w = false;
            }
            else
            {
                iWidth = Float.parseFloat(width);
            }
            float iHeight = 0;
            if (height.indexOf("%") != -1)
            {
                iHeight = Float.parseFloat(height.substring(0, height.length() - 1))
                / 100.0f * context.getRootPanel().getMeasuredHeight();
            }
            else
            {
                iHeight = Float.parseFloat(height);
                h = true;
            }
            // The int casts truncate, e.g. 30% of 1001 gives 300.3 and then 300.
            context.open(new URI(url), (int) iWidth, (int) iHeight, w, h);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void openKeyBoard()
    {
        this.context.getTiny().openKeyBoard();
    }

    public void photo(Object object, final Function s, final Function f)
    {
        // onResult reads this pair for request codes 1001 and 1003.
        this.context.getTiny().setResultListener(this);
        if (object != null && object instanceof NativeObject)
        {
            this.context.getTiny().photo(object);
        }
        else
        {
            this.context.getTiny().photo(null);
        }
        this.callbacks.put("photo", s);
        this.callbacks.put("photo_c", f);
    }

    /**
	 * 向指定的通道名称发送消息
	 *  
	 * @param messageName 消息的通道名称
	 * @param obj 消息内容
	 */
    public void postNotification(String messageName, Object obj)
    {
    	TinyLog.i(TAG, "postNotification:"+messageName+" "+obj);
    	MessageManager manager = MessageManager.getInstance();
    	// Starts the shared manager on each post, as addNotification does; messageType is always 0
    	// here.
    	manager.start();
    	Message msg = new Message();
    	msg.messageType = 0;
    	msg.messageName = messageName;
    	msg.message = obj;
    	manager.sendMessage(msg);
    }

    public void removeValue(String key, boolean persistent)
    {
        this.context.getTiny().getLocalStorage().removeValue(key, persistent);
    }

    public void saveValue(String key, String value)
    {
        this.context.getTiny().getLocalStorage().putValue(key, value, false);
    }
    
    public void saveValue(String key, String value, String persistent)
    {
        this.context.getTiny().getLocalStorage().putValue(key, value, Boolean.valueOf(persistent).booleanValue());
    }

    public void saveValue(String key, String value, boolean persistent)
    {
        this.context.getTiny().getLocalStorage().putValue(key, value, persistent);
    }

    /**
     * 创建一个定时器任务
     * 
     * @param f
     *            事件方法
     * @param ms
     *            ms 事件触发间隔
     */
    public int setInterval(Function f, long ms)
    {
        FunctionTask task = new FunctionTask(this, f);
        Timer timer = new Timer();
        // Delay 0 runs the function at once, then every ms milliseconds on this Timer's own
        // thread; a zero or negative ms makes Timer.schedule throw IllegalArgumentException.
        timer.schedule(task, 0, ms);
        // The Timer's hash code serves as the id that scripts pass back to clearInterval.
        int id = timer.hashCode();
        this.intervalTimers.put(id, timer);
        return id;
    }

    /**
     * 设置一个定时器程事件。
     * 
     * @param f
     *            事件方法
     * @param ms
     *            ms 事件触发前的延迟
     */
    public void setTimeout(Function f, long ms)
    {
        FunctionTask task = new FunctionTask(this, f);
        Timer timer = new Timer();
        // One-shot: the Timer is not kept in intervalTimers, so no id is returned and
        // clearInterval and clearIntervals cannot stop it; a negative ms throws
        // IllegalArgumentException.
        timer.schedule(task, ms);
    }

    /**
     * 呼叫指定的号码。
     * 
     * @param phone
     *            打指定的电话号码
     */
    public void tel(String phone)
    {
        this.context.getTiny().phone(phone);
    }

    /**
     * 解除全屏的loading层
     */
    public void unlock()
    {
        this.context.unlockProgress();
    }
}
