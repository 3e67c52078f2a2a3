/*
 * A page container box whose children go into the PageFlipper held in container, not into this
 * box. The constructor posts a CreatePageTask for this box to the handler. container is not
 * assigned in this file, so addBox and removeBox depend on it being set first. scrollToPage posts
 * a SetPageTask at the front of the handler's queue, ahead of tasks already waiting.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class Paging extends CBox
{

    public Paging(Context context, TmlElement element)
    {
        super(context, element);
        pageSpan = 1;
        items = new ArrayList();
        currentPage = 0;
        handler.post(new CreatePageTask(this, element, context));
    }


    public void scrollToPage(int index)
    {
        handler.postAtFrontOfQueue(new SetPageTask(this, index));
    }

    public void addBox(Box box)
    {
        container.addView(box);
        // A non-numeric "currentPage" throws NumberFormatException. Once the container holds the
        // target page, it is shown.
        if(element.getAttribute("currentPage") != null)
        {
            int toPage = Integer.valueOf(element.getAttribute("currentPage")).intValue();
            // A negative value also passes this check and reaches scrollToPage.
            if(toPage < container.getChildCount())
                scrollToPage(toPage);
        }
    }

    public void addBox(Box box, int index)
    {
        container.addView(box, index);
        if(element.getAttribute("currentPage") != null)
        {
            int toPage = Integer.valueOf(element.getAttribute("currentPage")).intValue();
            if(toPage < container.getChildCount())
                scrollToPage(toPage);
        }
    }

    public void removeBox(Box box)
    {
        container.removeView(box);
    }

    PageFlipper container;
    private final int pageSpan;
    private List items;
    private int currentPage;
    private GestureDetector gestureDetector;
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
}
