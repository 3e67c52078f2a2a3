/*
 * Runs a document's JavaScript with Rhino: the constructor starts a background thread that builds
 * the global scope, binding system, console, window and document objects and defining the Request,
 * Location, Encrypt and embed host classes, and every public method except getGlobalScope joins
 * that thread before touching the scope. Scripts compiled by addScript are cached in a static map
 * keyed by resource name. eval, call and execute publish tinyContext, document and tiny as thread
 * locals for host constructors, and always exit their Context in finally.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.io.StringReader;
import java.util.HashMap;

import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptExecutor {

    public static final String TAG = "ScriptExecutor";
    /**
     * Written by the setup thread; the join in awaitSetup makes the write visible to callers.
     */
    Scriptable globalScope;
    Window window;
    TmlDocument document;
    final TinyContext tinyContext;
    private Thread setup;

    /**
     * Static, so a script compiled under one resource name is reused by every executor and
     * document.
     */
    public static HashMap scriptCaches = new HashMap();

    private static final ClassShutter CLASS_SHUTTER = new ClassShutter() {
        public boolean visibleToScripts(String className) {
            // Scripts may reach only Tiny's own classes and a few boxed java.lang value types; any
            // other Java class name is hidden.
            return className.startsWith("cn.valbetor.tiny.")
                    || className.equals("java.lang.Object")
                    || className.equals("java.lang.String")
                    || className.equals("java.lang.Boolean")
                    || className.equals("java.lang.Number")
                    || className.equals("java.lang.Integer")
                    || className.equals("java.lang.Long")
                    || className.equals("java.lang.Float")
                    || className.equals("java.lang.Double");
        }
    };

    private static org.mozilla.javascript.Context enterContext() {
        // The shutter is set only on an outermost enter, since Rhino allows one shutter per
        // Context and a nested enter returns the same Context.
        boolean fresh = org.mozilla.javascript.Context.getCurrentContext() == null;
        org.mozilla.javascript.Context context = org.mozilla.javascript.Context.enter();
        // Level -1 selects interpreted mode, since Android cannot load Rhino-generated bytecode.
        context.setOptimizationLevel(-1);
        if (fresh) {
            context.setClassShutter(CLASS_SHUTTER);
        }
        return context;
    }

    public ScriptExecutor(TmlDocument document, TinyContext tinyContext) {
        this.document = document;
        this.tinyContext = tinyContext;
        // Setup runs on a background thread; the methods below that use the scope wait for it.
        init();
    }

    /**
     * Waits until the setup thread has published the window and the global scope.
     */
    private void awaitSetup() {
        try {
            // Once setup has ended, join returns at once; an interrupt is logged and the caller
            // proceeds.
            setup.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        setup = new Thread() {
            @Override
            public void run() {
                org.mozilla.javascript.Context context = null;
                try {
                    window = new Window(ScriptExecutor.this, tinyContext);
                    context = enterContext();
                    globalScope = context.initStandardObjects();
                    ScriptableObject.putProperty(globalScope, "system", new System(tinyContext));
                    ScriptableObject.putProperty(globalScope, "console", new Console(tinyContext));
                    ScriptableObject.putProperty(globalScope, "window", window);
                    ScriptableObject.putProperty(globalScope, "document", new Document(ScriptExecutor.this, document));
                    ScriptableObject.defineClass(globalScope, Request.class);
                    ScriptableObject.defineClass(globalScope, Location.class);
                    ScriptableObject.defineClass(globalScope, Encrypt.class);
                    
                	// Extra host classes from Tiny are defined after the built-ins; an exception
                	// here stops registration of the remaining classes and is printed.
                	for (Class clazz : Tiny.getScriptEmbedClasses()) {
    					ScriptableObject.defineClass(globalScope, clazz);
            		}
    			} catch (Exception ex) {
                	ex.printStackTrace();
                } finally {
                    org.mozilla.javascript.Context.exit();
                }
            }
        };
        setup.start();
    }

    public void addScript(String resName, String source) {
        awaitSetup();
        org.mozilla.javascript.Context context = null;
        try {
            context = enterContext();
            Script script = null;
            // On a cache hit the given source is ignored and the earlier compiled script runs in
            // this executor's scope; e.g. two documents loading "app.js" both run the first one's
            // compiled code.
            if (scriptCaches.containsKey(resName)) {
                script = (Script)scriptCaches.get(resName);
                script.exec(context, globalScope);
            } else {
                script = context.compileReader(new StringReader(source), "", 0, null);
                script.exec(context, globalScope);
                // A script is cached only after its first run completes without throwing.
                scriptCaches.put(resName, script);
            }
        } catch (Exception ex) {
            tinyContext.warn(ex.getLocalizedMessage());
            ex.printStackTrace();
        } finally {
            if (context != null) {
                context.exit();
            }
            context = null;
        }
    }

    public void destory() {
        awaitSetup();
        // Window exists only after setup finishes, hence the join.
        window.clearIntervals();
        window.deleteNotification();
        
    }

    public Object eval(String script) {
        awaitSetup();
        org.mozilla.javascript.Context context = enterContext();
		try {
			context.putThreadLocal("tinyContext", tinyContext);
			context.putThreadLocal("document", document);
			context.putThreadLocal("tiny", tinyContext.getTiny());
			// eval always returns null; use execute when a result is needed.
			context.compileString(script, "", 0, null).exec(context, globalScope);
		} catch (Exception ex) {
			tinyContext.warn(ex.getLocalizedMessage());
			ex.printStackTrace();
		} catch (Throwable ex) {
		} finally {
			context.exit();
			context = null;
		}
        return null;
    }

    public Object call(Function function, Object[] args) {
        awaitSetup();
        Object result = null;
        org.mozilla.javascript.Context context = enterContext();
		try {
			context.putThreadLocal("tinyContext", tinyContext);
			context.putThreadLocal("document", document);
			context.putThreadLocal("tiny", tinyContext.getTiny());
			// The global scope serves as both the scope and this for the function.
			result = function.call(context, globalScope, globalScope, args);
		} catch (Exception ex) {
			tinyContext.warn(ex.getLocalizedMessage());
			ex.printStackTrace();
			result = null;
		} catch (Throwable ex) {
		} finally {
			context.exit();
			context = null;
		}
        return result;
    }

    public Object execute(TmlElement element, String script) {
        awaitSetup();
        Object result = null;
        org.mozilla.javascript.Context context = enterContext();
		try{
			context.putThreadLocal("tinyContext", tinyContext);
			context.putThreadLocal("document", document);
			context.putThreadLocal("tiny", tinyContext.getTiny());
			// Unlike eval, this returns the value of the script's last expression, or null after
			// an Exception.
			result = context.evaluateString(globalScope, script, null, 0, null);
		}catch(Exception ex){
			tinyContext.warn(ex.getLocalizedMessage());
			ex.printStackTrace();
			result = null;
		}catch(Throwable ex){
		}finally{
			context.exit();
			context = null;
		}
        return result;
    }

    public Scriptable getGlobalScope() {
        return globalScope;
    }
}
