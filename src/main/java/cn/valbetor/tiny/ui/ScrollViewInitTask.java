/*
 * When run, builds the scrolling structure of a VSBox: a NestableScrollView filling the box,
 * holding a vertical LinearBox as its content, with the box registered as the view's scroll
 * listener. The scrollbar is shown only when the element's scrolling attribute equals "true".
 * Fading edges, scrollbar fading and overscroll are all switched off.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class ScrollViewInitTask implements Runnable {
   final VSBox box;
   private final Context context;
   private final TmlElement element;
   ScrollViewInitTask(VSBox vsbox, Context context, TmlElement element) {
      box = vsbox;
      this.context = context;
      this.element = element;
   }

   @Override
   public void run() {
      box.scrollView = new NestableScrollView(context, element);
      box.scrollView.setLayoutParams(new FrameLayout.LayoutParams(
         ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.MATCH_PARENT));
      box.scrollView.setFillViewport(true);
      // With no element, the scrollbar setting is left at the view's default.
      if (box.element != null) {
         if (box.element.getAttribute("scrolling") != null &&
             box.element.getAttribute("scrolling").equals("true")) {
            box.scrollView.setVerticalScrollBarEnabled(true);
         } else {
            box.scrollView.setVerticalScrollBarEnabled(false);
         }
      }
      box.scrollView.setVerticalFadingEdgeEnabled(false);
      box.scrollView.setScrollbarFadingEnabled(false);
      box.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      box.contentView = new LinearBox(context, null);
      ((LinearBox) box.contentView).setOrientation(LinearBox.VERTICAL);
      box.contentView.setLayoutParams(new FrameLayout.LayoutParams(
         ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.MATCH_PARENT
      ));
      box.scrollView.addView(box.contentView);
      box.addView(box.scrollView);
      // The listener is registered last, after the content and the scroll view have been attached
      // to the box.
      box.scrollView.setScrollListener(box);
   }
}
