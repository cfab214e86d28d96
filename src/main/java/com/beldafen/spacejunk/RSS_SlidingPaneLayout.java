/*
 * Sliding pane layout that hands each touch event to SlidingPaneLayout unless firstTouch is set,
 * in which case the event is reported as unhandled.
 */
package com.beldafen.spacejunk;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RSS_SlidingPaneLayout extends SlidingPaneLayout{

    /**
     * Starts false and is assigned only inside the branch that already requires it to be true.
     */
    private boolean firstTouch = false; 
    
    public RSS_SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        if(firstTouch){
            firstTouch = true;
            return false;
        }
        else{
            return super.onTouchEvent(event);
        }

    }
}
