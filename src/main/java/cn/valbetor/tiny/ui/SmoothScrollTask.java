/*
 * Holds a target x and y and, when run, smoothly scrolls the VSBox's scrollView to them.
 */
package cn.valbetor.tiny.ui;

class SmoothScrollTask implements Runnable {
   final VSBox box;
   private final int scrollX;
   private final int scrollY;

   SmoothScrollTask(VSBox vsbox, int x, int y) {
      box = vsbox;
      scrollX = x;
      scrollY = y;
   }

   @Override
   public void run() {
      box.scrollView.smoothScrollTo(scrollX, scrollY);
   }
}
