/*
 * Gives a view press-and-hold feedback. On touch down it enlarges the view and calls operate with
 * ACTION_DOWN straight away, then repeats that call every 100 ms. On release or cancel it restores
 * the scale, stops the repeats and calls operate with ACTION_UP.
 */
package com.minelia.vss.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

open class OnLongClickTouchListener : View.OnTouchListener, Runnable {

    private var view: View? = null;
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when((event.action)){
            MotionEvent.ACTION_DOWN->{
                v?.animate()?.scaleX(1.5f)?.scaleY(1.5f)?.setDuration(100)?.start()
                view = v
                view?.post(this)
            }
            MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_UP->{
                v?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(100)?.start()
                view = null
                v?.removeCallbacks(this)
                operate(v, MotionEvent.ACTION_UP)
            }
        }
        // Every event is consumed, so the later UP or CANCEL still reaches this listener.
        return true
    }

    override fun run() {
        operate(view, MotionEvent.ACTION_DOWN)
        // Re-posting this runnable keeps the repeat going until onTouch removes the callbacks.
        view?.postDelayed(this, 100)
    }

    open fun operate(v: View?, action:Int) {

    }
}
