/*
 * Lets the user drag all children together in both axes, fling them, and spring them back into
 * range. onLayout measures the children's bounding box and sets the allowed range for its left and
 * top edge. Touch handling moves the content by scrolling the view, and scales down drags that
 * push further past that range. On release, the finger velocity starts _xSlider and _ySlider,
 * which computeScroll steps each frame, then android Scrollers pull an out-of-range axis back.
 * _states (idle, drag, free) and the _flags bits, which mark each axis as sliding or springing
 * back, are shared by all of these; once no flag is left the state returns to idle.
 */
package com.weldabex.jlib.viewgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.weldabex.jlib.utils.Flags;
import com.weldabex.jlib.utils.Scroller;
import com.weldabex.jlib.utils.StateMachine;

/**
 * Offsets are kept as the negated scroll: x = -getScrollX() is how far the content is shifted
 * right, so its left edge on screen is x + _content.left.
 */
public class ScrollLayout extends XFrameLayout
{
    public ScrollLayout( Context ctx )
    {
        super( ctx );

        ViewConfiguration cfg = ViewConfiguration.get( ctx );
        _slop = cfg.getScaledTouchSlop();
        _vMin = cfg.getScaledMinimumFlingVelocity();
        _vMax = cfg.getScaledMaximumFlingVelocity();
        _xSpring = new android.widget.Scroller( ctx, new DecelerateInterpolator() );
        _ySpring = new android.widget.Scroller( ctx, new DecelerateInterpolator() );

        setMotionEventSplittingEnabled( false );
    }

    /**
     * Returns the union of all child frames, or null with no children; e.g. children at
     * (0,0,100,50) and (20,10,300,40) give (0,0,300,50).
     */
    public Rect solveContentRect()
    {
        int count = getChildCount();
        if ( count == 0 )
            return null;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        int t = Integer.MAX_VALUE,   b = Integer.MIN_VALUE;
        for ( int i = 0; i < count; ++i )
        {
            View view = getChildAt( i );
            int l = view.getLeft();
            int r = view.getRight();
            int u = view.getTop();
            int d = view.getBottom();
            if ( l < min )
                min = l;
            if ( r > max )
                max = r;
            if ( u < t )
                t = u;
            if ( d > b )
                b = d;
        }
        return new Rect( min, t, max, b );
    }

    @Override
    public void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout( changed, l, t, r, b );
        Rect content = solveContentRect();
        // With no children the padded area is used as the content, so both ranges cover just that
        // area.
        if ( content == null )
        {
            content = new Rect();
            content.left = _xMin = getPaddingLeft();
            content.right = _xMax = getWidth() - getPaddingRight();
            content.top = _yMin = getPaddingTop();
            content.bottom = _yMax = getHeight() - getPaddingBottom();
        }
        else
        {
            _xMin = getPaddingLeft();
            // _xMax is where the left edge sits when the content's right edge meets the right
            // padding; e.g. width 500, no padding, content 0..800 gives _xMin 0 and _xMax -300.
            _xMax = getWidth() - getPaddingRight() - (content.right - content.left);
            _yMin = getPaddingTop();
            _yMax = getHeight() - getPaddingBottom() - (content.bottom - content.top);
        }
        _content = content;
        // The sliders work in offset terms, so each screen bound is shifted by the content's own
        // left or top.
        _xSlider.init( _xMin - content.left,  _xMax - content.left, _ixDamping, _oxDamping );
        _ySlider.init( _yMin - content.top,   _yMax - content.top,  _iyDamping, _oyDamping );
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent event )
    {
        if ( getChildCount() == 0 )
            return false;
        switch ( event.getAction() & MotionEvent.ACTION_MASK )
        {
        case MotionEvent.ACTION_DOWN:
            _lastx = event.getX();
            _lasty = event.getY();
            // Intercepts at once only while a fling is running, so a touch catches the moving
            // content instead of reaching a child.
            return _states.index() == STAT_FREE;
        case MotionEvent.ACTION_MOVE:
            // Takes over once the finger passes the slop in either axis; e.g. with slop 16, a 20px
            // move in x returns true. _lastx is not updated here, so the first drag step includes
            // the slop distance.
            return Math.abs( event.getX() - _lastx ) > _slop
                || Math.abs( event.getY() - _lasty ) > _slop;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        if ( getChildCount() == 0 )
            return false;
        switch ( event.getAction() & MotionEvent.ACTION_MASK )
        {
        case MotionEvent.ACTION_MOVE:
            // When the gesture was intercepted on a MOVE, DOWN never reached this method, so the
            // tracker may not exist yet.
            initVelocityTrackerIfNotExists();
            _tracker.addMovement( event );
            _states.switchTo( STAT_DRAG );
            applyScroll( event );
            invalidate();
            return true;
        case MotionEvent.ACTION_DOWN:
            initOrResetVelocityTracker();
            _tracker.addMovement( event );
            _states.switchTo( STAT_DRAG );
            return true;
        case MotionEvent.ACTION_CANCEL:
            if ( _states.index() == STAT_DRAG )
            {
                // Velocity is in pixels per second and capped at _vMax; the same release steps run
                // for CANCEL and UP.
                _tracker.computeCurrentVelocity( 1000, _vMax );
                float xSpeed = _tracker.getXVelocity();
                float ySpeed = _tracker.getYVelocity();
                recycleVelocityTracker();

                float x = -getScrollX();
                float y = -getScrollY();

                _xSlider.start( x, xSpeed );
                _ySlider.start( y, ySpeed );

                _lastTime = System.currentTimeMillis();

                // Any spring-back in progress is dropped, and both axes restart from the slide
                // phase.
                _flags.clrf( FLAG_BACK );
                _flags.setf( FLAG_SLID );

                _states.switchTo( STAT_FREE );
                invalidate();

                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if ( _states.index() == STAT_DRAG )
            {
                _tracker.computeCurrentVelocity( 1000, _vMax );
                float xSpeed = _tracker.getXVelocity();
                float ySpeed = _tracker.getYVelocity();
                recycleVelocityTracker();

                float x = -getScrollX();
                float y = -getScrollY();
                
                _xSlider.start( x, xSpeed );
                _ySlider.start( y, ySpeed );

                _lastTime = System.currentTimeMillis();

                _flags.clrf( FLAG_BACK );
                _flags.setf( FLAG_SLID );

                _states.switchTo( STAT_FREE );
                invalidate();

                return true;
            }
            break;
        // When the finger at index 0 lifts, the next one takes that index, so the next step starts
        // from where that finger is.
        case MotionEvent.ACTION_POINTER_UP:
            if ( event.getActionIndex() == 0 )
            {
                _lastx = event.getX( 1 );
                _lasty = event.getY( 1 );
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override public void computeScroll()
    {
        if ( getChildCount() == 0 )
            return;
        if ( _states.index() != STAT_FREE )
            return;

        boolean redraw = false;

        // The do/while(false) lets the break skip stepping when no time has passed, while still
        // reaching the redraw and idle checks below.
        do
        {
            float tv;
            // Zero means no time has passed since the last step, so only a redraw is asked for and
            // the next frame steps again.
            if ( (tv = getDuration()) == 0.0f )
            {
                redraw = true;
                break;
            }

            if ( _flags.test( FLAG_SLID_X ) != 0 )
            {
                // update returns true when the slide is over; its position _p is the new offset.
                boolean over = _xSlider.update( 0.001f, tv );
                int x = Math.round( _xSlider._p );
                scrollTo( -x, getScrollY() );
                if ( over )
                {
                    int ox = x + _content.left;
                    _flags.clrf( FLAG_BACK_X | FLAG_SLID_X );
                    // Run once the slide ends: an edge at or past both bounds on one side springs
                    // back to the nearer bound. E.g. with content.left 0, _xMin 0 and _xMax -300,
                    // ox 40 springs by -40 to 0, and ox -350 springs by +50 to -300; an edge
                    // inside the range just stops.
                    if ( ox >= _xMin && ox >= _xMax )
                    {
                        _xSpring.startScroll( x, 0, _xMin - ox, 0, _xBackDuration );
                        _flags.setf( FLAG_BACK_X );
                    }
                    else if ( ox <= _xMax && ox <= _xMin )
                    {
                        _xSpring.startScroll( x, 0, _xMax - ox, 0, _xBackDuration );
                        _flags.setf( FLAG_BACK_X );
                    }
                }
                redraw = true;
            }
            else if ( _flags.test( FLAG_BACK_X ) != 0 )
            {
                // computeScrollOffset returns false once the spring has finished, so the axis is
                // then marked done.
                boolean over = !_xSpring.computeScrollOffset();
                int x = _xSpring.getCurrX();
                scrollTo( -x, getScrollY() );
                if ( over )
                    _flags.clrf( FLAG_BACK_X | FLAG_SLID_X );
                else
                    redraw = true;
            }

            // The Y axis runs the same slide-then-spring steps as X, on its own, with its own
            // bounds and duration.
            if ( _flags.test( FLAG_SLID_Y ) != 0 )
            {
                boolean over = _ySlider.update( 0.001f, tv );
                int y = Math.round( _ySlider._p );
                scrollTo( getScrollX(), -y );
                if ( over )
                {
                    int oy = y + _content.top;
                    _flags.clrf( FLAG_BACK_Y | FLAG_SLID_Y );
                    if ( oy >= _yMin && oy >= _yMax )
                    {
                        _ySpring.startScroll( 0, y, 0, _yMin - oy, _yBackDuration );
                        _flags.setf( FLAG_BACK_Y );
                    }
                    else if ( oy <= _yMax && oy <= _yMin )
                    {
                        _ySpring.startScroll( 0, y, 0, _yMax - oy, _yBackDuration );
                        _flags.setf( FLAG_BACK_Y );
                    }
                }
                redraw = true;
            }
            else if ( _flags.test( FLAG_BACK_Y ) != 0 )
            {
                boolean over = !_ySpring.computeScrollOffset();
                int y = _ySpring.getCurrY();
                scrollTo( getScrollX(), -y );
                if ( over )
                    _flags.clrf( FLAG_BACK_Y | FLAG_SLID_Y );
                else
                    redraw = true;
            }
        }
        while ( false );

        // postInvalidate asks for another frame, which brings computeScroll back for the next
        // step.
        if ( redraw )
            postInvalidate();
        // With every axis done the state goes idle, so a new touch is no longer intercepted at
        // once.
        if ( _flags.test( FLAG_MASK ) == 0 )
            _states.switchTo( STAT_IDLE );
    }

    @Override public void dispatchDraw( Canvas canvas )
    {
        super.dispatchDraw( canvas );
        if ( !_debugDraw )
            return;
        int w = getWidth();
        int h = getHeight();
        int x = getScrollX();
        int y = getScrollY();
        Paint p = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG );
        {
            canvas.save();
            canvas.translate( x, y );
            p.setColor( 0x40FF0000 );
            canvas.drawRect( 0, 0, w, h, p );
            p.setColor( 0x40FFFFFF );
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = w - getPaddingRight();
            int bottom = h - getPaddingBottom();
            canvas.drawRect( left, top, right, bottom, p );
            canvas.restore();
        }
        p.setColor( 0x400000FF );
        // The content rectangle is drawn untranslated, in child coordinates, so it moves with the
        // children.
        canvas.drawRect( _content, p );
    }

    protected void initOrResetVelocityTracker()
    {
        if ( _tracker == null )
            _tracker = VelocityTracker.obtain();
        else
            _tracker.clear();
    }

    protected void initVelocityTrackerIfNotExists()
    {
        if ( _tracker == null )
            _tracker = VelocityTracker.obtain();
    }

    protected void recycleVelocityTracker()
    {
        if ( _tracker != null )
        {
            _tracker.recycle();
            _tracker = null;
        }
    }

    /**
     * Returns the seconds since the last step, e.g. 16 ms gives 0.016f. The first call after
     * release measures from the time set on release, and a call in the same millisecond returns 0
     * and keeps _lastTime.
     */
    protected float getDuration()
    {
        float duration = 0.0f;
        long  now      = System.currentTimeMillis();
        if ( now != _lastTime )
        {
            duration = (now - _lastTime) * 0.001f;
            _lastTime = now;
        }
        return duration;
    }

    /**
     * dx is the finger delta, positive moving the content right. A drag that pushes further out
     * while the left edge is past both bounds is scaled by _xDragFactor, e.g. 25 * 0.04 rounds to
     * 1, and 10 * 0.04 rounds to 0, so slow drags past the bound stop.
     */
    protected int solveScrollX( int dx )
    {
        
        if ( dx == 0 )
            return 0;
        int x = getScrollX();
        int left = _content.left - x;
        if ( dx > 0 )
        {
            if ( _xMin <= left && _xMax <= left )
                dx = Math.round( dx * _xDragFactor );
        }
        else
        {
            if ( _xMax >= left && _xMin >= left )
                dx = Math.round( dx * _xDragFactor );
        }
        return dx;
    }

    protected int solveScrollY( int dy )
    {
        if ( dy == 0 )
            return 0;
        int y = getScrollY();
        int top = _content.top - y;
        if ( dy > 0 )
        {
            if ( _yMin <= top && _yMax <= top )
                dy = Math.round( dy * _yDragFactor );
        }
        else
        {
            if ( _yMax >= top && _yMin >= top )
                dy = Math.round( dy * _yDragFactor );
        }
        return dy;
    }

    protected void applyScroll( MotionEvent event )
    {
        int x = Math.round( event.getX() - _lastx );
        int y = Math.round( event.getY() - _lasty );
        x = solveScrollX( x );
        y = solveScrollY( y );
        // Scrolling is opposite to content movement, so the deltas are negated; the finger
        // position is then saved for the next MOVE.
        scrollBy( -x, -y );
        _lastx = event.getX();
        _lasty = event.getY();
    }

    /**
     * States held in _states: IDLE at rest, DRAG while the finger moves the content, FREE while a
     * fling or spring-back runs in computeScroll.
     */
    public static final int STAT_IDLE = 0;
    public static final int STAT_DRAG = 1;
    public static final int STAT_FREE = 2;

    /**
     * One slide bit and one spring-back bit per axis; FLAG_MASK covers all four for the idle
     * check.
     */
    public static final int FLAG_SLID_X = 0x1;
    public static final int FLAG_BACK_X = 0x2;
    public static final int FLAG_SLID_Y = 0x4;
    public static final int FLAG_BACK_Y = 0x8;

    public static final int FLAG_SLID = FLAG_SLID_X | FLAG_SLID_Y;
    public static final int FLAG_BACK = FLAG_BACK_X | FLAG_BACK_Y;
    public static final int FLAG_MASK = FLAG_SLID   | FLAG_BACK;

    public static final float DEFAULT_DAMPING_IX =   1000000.0f;
    public static final float DEFAULT_DAMPING_OX =   1000000.0f;
    public static final float DEFAULT_DAMPING_IY =     8000.0f;
    public static final float DEFAULT_DAMPING_OY =   300000.0f;
    public static final float DEFAULT_DRAG_FACTOR_X = 0.04f;
    public static final float DEFAULT_DRAG_FACTOR_Y = 0.40f;
    public static final int   DEFAULT_BACK_DURATION_X =  150;
    public static final int   DEFAULT_BACK_DURATION_Y =  400;
    
    public Scroller _xSlider = new Scroller();
    public Scroller _ySlider = new Scroller();
    /**
     * The springs work in offset terms, starting at the slider's final offset and moving by the
     * gap to the bound.
     */
    public android.widget.Scroller _xSpring;
    public android.widget.Scroller _ySpring;

    /**
     * The children's bounds in layout coordinates from the last onLayout; computeScroll and the
     * drag scaling read it.
     */
    public Rect _content;
    public int  _xMin,  _xMax, _yMin, _yMax;
    public int  _vMin,  _vMax;
    public int  _slop;
    /**
     * Milliseconds at the last slider step, set on release and advanced by getDuration.
     */
    public long _lastTime;
    public float _lastx, _lasty;

    public float _xDragFactor = DEFAULT_DRAG_FACTOR_X;
    public float _yDragFactor = DEFAULT_DRAG_FACTOR_Y;
    public float _ixDamping   = DEFAULT_DAMPING_IX;
    public float _oxDamping   = DEFAULT_DAMPING_OX;
    public float _iyDamping   = DEFAULT_DAMPING_IY;
    public float _oyDamping   = DEFAULT_DAMPING_OY;
    public int   _xBackDuration = DEFAULT_BACK_DURATION_X;
    public int   _yBackDuration = DEFAULT_BACK_DURATION_Y;

    public boolean _debugDraw;

    public Flags _flags = new Flags();
    public StateMachine _states = new StateMachine( STAT_IDLE, 3 );
    public VelocityTracker _tracker;
}
