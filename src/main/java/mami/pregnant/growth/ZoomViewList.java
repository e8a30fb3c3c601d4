/*
 * Applies ZoomView's size steps to TextViews: both directions set every view's text size to
 * arrF[index], since ZoomView has already moved index.
 */
package mami.pregnant.growth;

import android.widget.TextView;

import java.util.ArrayList;

public class ZoomViewList extends ZoomView<TextView> 
{
	public static final float MIN_TEXT_SIZE=15f;//设置最小展开
	public static final float MAX_TEXT_SIZE=25f;//设置最大展开
	public ZoomViewList(ArrayList<TextView> arrViews, float scale) {
		super(arrViews, scale);
	}
	
	public ZoomViewList(ArrayList<TextView> arrViews) {
		super(arrViews, MIN_TEXT_SIZE);
	}

	

	@Override
	protected void zoomOut() {
		for(int x=0;x<arrViews.size();x++)
		{
			TextView view=arrViews.get(x);
			// One widening step from the start gives index 1, so each view is set to 15 sp.
			view.setTextSize(arrF.get(index));
		}
	}


	@Override
	protected void zoomIn() {
		for(int x=0;x<arrViews.size();x++)
		{
			TextView view=arrViews.get(x);
			view.setTextSize(arrF.get(index));
		}
	}
}
