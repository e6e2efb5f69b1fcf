/*
 * Keeps an array of Status handlers and the index of the current one; switchTo calls exit on the
 * old handler, updates the index, logs the change and then calls into on the new one. postSwitchTo
 * and delaySwitchTo defer the same switch to a Handler on the main looper, so it runs on the main
 * thread.
 */
package com.weldabex.jlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

public class StateMachine
{
    public interface Status
    {
        void into(Status from,int idx);
        void exit(Status to,int idx);
    }

    public Status[] _states;
    public int _current;

    public StateMachine() {}
    public StateMachine(int i,int n) { initStates(i,n); }
    public StateMachine(int i,Status ... states) { initStates(i,states); }

    public void initStates(int i,Status ... states)
    {
        _states = states;
        _current = i;
    }

    public void initStates(int i,int n)
    {
        // Slots start null and are filled with setStatus; a null slot is allowed and just receives
        // no exit or into call.
        _states = new Status[n];
        _current = i;
    }

    public void setStatus(int i,Status s)
    {
        if (_states != null && i < _states.length) {
            _states[i] = s;
        }
    }

    public int index() { return _current; }

    public Status status()
    {
        // A negative _current, such as -1, means no state and yields null.
        return (_states != null && _states.length > 0 && _current >= 0 ? _states[_current] : null);
    }

    public synchronized void switchTo(int i)
    {
        // Asking for the current index does nothing, so a state is never exited into itself.
        if (_states != null && i < _states.length && i != _current)
        {
            int last = _current;
            Status lasts = (last >= 0 ? _states[last] : null);

            if (lasts != null) {
                lasts.exit(_states[i],i);
            }

            _current = i;
            Status curs = _states[i];
            Log.i(String.format(Locale.US,"%s: [%d:%s] --> [%d:%s]",this,last,lasts,i,curs));

            if (curs != null)
            {
                curs.into(lasts, last);
            }
        }
    }

    public void postSwitchTo(int i)
    {
        Message msg = _handler.obtainMessage();
        msg.obj = this;
        msg.arg1 = i;
        _handler.sendMessage(msg);
    }

    public void delaySwitchTo(int i,long delay)
    {
        Message msg = _handler.obtainMessage();
        msg.obj = this;
        msg.arg1 = i;
        _handler.sendMessageDelayed(msg, delay);
    }

    /**
     * One static Handler serves every machine; msg.obj carries the target machine and msg.arg1 the
     * index handed to its switchTo.
     */
    public static Handler _handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            final StateMachine sm = (StateMachine)msg.obj;
            sm.switchTo(msg.arg1);
        }
    };
}
