/*
 * Turns two-finger pinches on a set of views into step changes of a shared size index. Each view
 * gets the same touch handler. The first two-pointer event records the finger distance, and each
 * later move that widens or narrows it moves index one step through arrF (14 to 28) and calls
 * zoomOut or zoomIn, which subclasses use to apply the size. Any event with other than two
 * pointers ends the gesture.
 */
package mami.pregnant.growth;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public abstract class ZoomView<V extends View> {
	// 缩放倍率，当移动一次时，所对应的缩放率(倍率)
	protected float zoomScale = 0.1f;
	/**
	 * True while a two-finger gesture is in progress; shared by the handlers of all views.
	 */
	private boolean startTwoTouchPoint = false;
	// 打开手势缩放后所要改变尺寸的View

	protected ArrayList<V> arrViews;
	protected ArrayList<Float> arrF;
	private double startDistance;
	/**
	 * Position in arrF, from 0 to 14, shared by all views of this instance; it starts at 14.
	 */
	protected int index = 0;

	// 获取两点之间的距离
	private static double getDistance(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public ZoomView(ArrayList<V> arrViews, float scale) {
		this.arrViews = arrViews;
		// zoomScale is stored but never read.
		zoomScale = scale;
		// The listeners only read arrF when a touch arrives, which is after the constructor has
		// filled it.
		setTouchListener();
		this.arrF = new ArrayList<Float>();
		this.arrF.add(14f);
		this.arrF.add(15f);
		this.arrF.add(16f);
		this.arrF.add(17f);
		this.arrF.add(18f);
		this.arrF.add(19f);
		this.arrF.add(20f);
		this.arrF.add(21f);
		this.arrF.add(22f);
		this.arrF.add(23f);
		this.arrF.add(24f);
		this.arrF.add(25f);
		this.arrF.add(26f);
		this.arrF.add(27f);
		this.arrF.add(28f);
		
	}

	protected abstract void zoomIn();
	protected abstract void zoomOut();

	// 处理触控事件
	private void setTouchListener() {

		for (int x = 0; x < arrViews.size(); x++) {
			V view = arrViews.get(x);

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 两点触摸屏幕
					if (event.getPointerCount() == 2) {
						// 记录开始距离
						if (!startTwoTouchPoint) {
							startDistance = getDistance(event.getX(0),
									event.getY(0), event.getX(1), event.getY(1));
							startTwoTouchPoint = true;
						}
						// 如果触控后移动，获得结束距离，如果大于(因小于)起始距离则扩大(缩小)控件尺寸
						else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							double afterDistence = getDistance(event.getX(0),
									event.getY(0), event.getX(1), event.getY(1));
							if (afterDistence > startDistance) {
								// Moves one step per move event, no matter how far the fingers
								// moved, and stops at 28.
								if (index < arrF.size() - 1) {
									index++;
									zoomOut();
								}
							} else if (afterDistence < startDistance) {
								if (index > 0) {
									index--;
									zoomIn();
								}
							}
							// Re-baselines so the next move is compared with this one rather than
							// with the gesture's start.
							startDistance = afterDistence;
						}
					} else {
						startTwoTouchPoint = false;
					}

					// Every touch is consumed, so these views get no other touch handling.
					return true;
				}
			});
		}

	}
}
