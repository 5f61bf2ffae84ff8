/*
 * Draggable floating button shown in its own window. It moves by rewriting the shared
 * WindowManager.LayoutParams held by FloatingView.get() and pushing them through updateViewLayout,
 * so FloatingView must be attached before any touch or move. A press records where the finger sits
 * inside the view and the time. Moves then drag the window, and a release within 150 ms counts as
 * a click passed to the MagnetViewListener. moveToEdge snaps the button to a side by running
 * MoveAnimator on the main looper.
 */
package com.jaltevio.gameads.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class FloatingMagnetView extends FrameLayout {
    private static final int TOUCH_TIME_THRESHOLD=150;
    public static final int MARGIN_EDGE=13;
    private MagnetViewListener mMagnetViewListener;
    private float mOriginalX;
    private float mOriginalY;
    /**
     * Holds the screen width minus this view's width, which is the largest x that keeps the view
     * fully on screen; updateSize refreshes it.
     */
    protected int mScreenWidth;
    private int mScreenHeight;
    private long mLastTouchDownTime;
    //是否靠近左边
    private boolean isNearestLeft=true;
    private int mStatusBarHeight;
    protected FloatingMagnetView.MoveAnimator mMoveAnimator;
    //竖屏下Y
    private float mPortraitY;
    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public FloatingMagnetView(Context context) {
        this(context,null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * 改变原始的触点坐标
     * @param event
     */
    private void changeOriginalTouchParams(MotionEvent event){
       // Holds the touch offsets inside the view, which are later subtracted from raw screen
       // coordinates so the grabbed point stays under the finger while dragging.
       mOriginalX=event.getX();
       mOriginalY=event.getY();
       mLastTouchDownTime=System.currentTimeMillis();
    }

    private void clearPortraitY() {
      mPortraitY=0;
    }

    /**
     * 处理点击事件
     */
    protected void dealClickEvent() {
        if (mMagnetViewListener!=null){
            mMagnetViewListener.onClick(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        resetPosition();
    }

    private void init() {
        mMoveAnimator=new MoveAnimator();

        mStatusBarHeight= BarUtils.getStatusBarHeight();
        setClickable(true);
       // Before the first layout getWidth() is 0, so mScreenWidth starts as the full screen width
       // until the next updateSize.
       updateSize();

    }
    private void markPortraitY(boolean portrait) {
        if(portrait) {
            mPortraitY = FloatingView.get().getLayoutParams().y;
        }
    }

    /**
     * 是否最接近左边
     * @return
     */
    protected boolean isNearestLeft() {
        int middle=mScreenWidth/2;
        // Example: with mScreenWidth 960 the middle is 480, so an x of 300 counts as left.
        isNearestLeft=FloatingView.get().getLayoutParams().x<middle;
        return  isNearestLeft;
    }

    /**
     * 是否为点击事件
     * @return
     */
    protected boolean isOnClickEvent() {
       // Only the time since ACTION_DOWN decides, not the distance moved, so a fast short drag
       // also counts as a click.
       return System.currentTimeMillis()-mLastTouchDownTime< TOUCH_TIME_THRESHOLD;
    }

    /**
     * 移动view
     * @param dx
     * @param dy
     */
    private void move(float dx,float dy){
        WindowManager.LayoutParams params=FloatingView.get().getLayoutParams();
        // LayoutParams x and y are ints, so each float delta is truncated when it is added.
        params.x+=dx;
        params.y+=dy;
        FloatingView.get().getWindowManager().updateViewLayout(this,params);
    }

    public void moveToEdge() {
        moveToEdge(isNearestLeft(),false);
    }

    public void moveToEdge(boolean isLeft,boolean isLandscape){
        // Example: a screen 1080 wide and a view 120 wide give mScreenWidth 960, so the right
        // target x is 947 and the left one is 13.
        float moveDistance=isLeft?MARGIN_EDGE:mScreenWidth-MARGIN_EDGE;
        //竖屏且记录过Y时使用记录的Y
        float y=FloatingView.get().getLayoutParams().y;
        // A stored portrait y of 0 is treated as unset, and the current y is kept.
        if (!isLandscape&&mPortraitY!=0){
            y=mPortraitY;
            clearPortraitY();
        }
        // The target y is clamped to between 0 and the screen height minus the view height.
        mMoveAnimator.start(moveDistance,Math.min(Math.max(0,y),mScreenHeight-getHeight()));
    }
    public void onRemove(){
        if (mMagnetViewListener!=null){
            mMagnetViewListener.onRemove(this);
        }
    }
    public void resetPosition(){
        updateSize();
    	WindowManager.LayoutParams params= FloatingView.get().getLayoutParams();
		params.x=0;
		// Example: a 1920 px tall screen puts y at 860, and x 0 is the left edge.
		params.y=ScreenUtils.getScreenHeight()/2-100;
		FloatingView.get().getWindowManager().updateViewLayout(this,params);
    }
    public void setMagnetViewListener(MagnetViewListener magnetViewListener){
        mMagnetViewListener =magnetViewListener;
    }
    /**
     * 刷新尺寸
     */
    protected void updateSize() {
        mScreenWidth=ScreenUtils.getScreenWidth()-getWidth();
        mScreenHeight=ScreenUtils.getScreenHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event==null){
            return false;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Size is refreshed on each press so that a rotation or a changed view width is
                // counted before dragging.
                updateSize();
                changeOriginalTouchParams(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                if (isOnClickEvent()){
                    dealClickEvent();
                }
                break;
                default:
                    break;
        }
        return false;
    }

    /**
     * 更新view的位置
     * @param event
     */
    private void updateViewPosition(MotionEvent event) {
        //更新浮标位置
        WindowManager.LayoutParams params=FloatingView.get().getLayoutParams();
        params.x=(int) (event.getRawX()-mOriginalX);
        params.y=(int) (event.getRawY()-mOriginalY);
        //限制不可超出屏幕高度
        if (params.y<mStatusBarHeight){
            params.y=mStatusBarHeight;
        }
        if (params.y>mScreenHeight-getHeight()){
            params.y=mScreenHeight-getHeight();
        }
        FloatingView.get().getWindowManager().updateViewLayout(this,params);
    }


    /**
     * 浮标移动
     */
    protected class MoveAnimator implements Runnable{
        private Handler handler=new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;
        void start(float x,float y){
            this.destinationX=x;
            this.destinationY=y;
            startingTime=System.currentTimeMillis();
            handler.post(this);
        }

        private void stop(){
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            //界面activity 消失或从界面移除
            if (getRootView()==null||getRootView().getParent()==null){
                return;
            }
            // Progress runs from 0 to 1 over 400 ms. Each frame moves by that fraction of the
            // distance still left, so at 100 ms with 400 px remaining the step is 100 px. The
            // frame where progress reaches 1 covers the rest.
            float progress=Math.min(1,(System.currentTimeMillis()-startingTime)/400f);
            WindowManager.LayoutParams params=FloatingView.get().getLayoutParams();
            float deltaX=(destinationX - params.x) * progress;
            float deltaY=(destinationY - params.y) * progress;
            move(deltaX,deltaY);
            //未到达边界时
            if (progress<1){
                handler.post(this);
            }
        }
    }
}
