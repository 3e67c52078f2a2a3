/*
 * Wraps a script function as a timer task; each run calls it with no arguments through the current
 * document's script executor, and does nothing while no document is open.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import java.util.TimerTask;

import org.mozilla.javascript.Function;

class FunctionTask extends TimerTask
{

    final Window window;
    private Function f;

    public FunctionTask(Window window,Function f)
    {
        this.window = window;
        this.f = f;
    }

    @Override
    public void run()
    {
        TmlDocument doc = window.context.getCurDocument();
        if (doc != null)
        {
            doc.getScriptExecutor().call(f, new Object[0]);
        }
    }

}
