/*
 * Classifies a touch move as vertical or horizontal by comparing the current position with the
 * newest historical sample in the same event.
 */
package cn.valbetor.tiny.util;

import android.view.MotionEvent;

/**
 * 手势识别
 */
public class GestureUtil{


    public static boolean isVerticalScroll(MotionEvent event){
        float x = 0;
        float y = 0;
        int history = event.getHistorySize();
        // Without history samples there is no movement, and both directions are reported.
        if (history > 0) {
            x = event.getX() - event.getHistoricalX(history - 1);
            y = event.getY() - event.getHistoricalY(history - 1);
        }

        // Equal movement on both axes counts as vertical, so a tie makes both methods return true.
        return !(Math.abs(y) < Math.abs(x));
    }

    public static boolean isHorizontalScroll(MotionEvent event){
        float x = 0;
        float y = 0;
        int history = event.getHistorySize();
        if (history > 0) {
            x = event.getX() - event.getHistoricalX(history - 1);
            y = event.getY() - event.getHistoricalY(history - 1);
        }
        // Here the tie counts as horizontal.
        return !(Math.abs(x) < Math.abs(y));
    }


}
