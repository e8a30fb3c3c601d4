/*
 * Builds the pages for one week and the small indicator dots shown with them. The constructor
 * opens a SQLite file on external storage. ExecSel reads that week's row from the growth table and
 * appends five vertical pages to the caller's list: the first database text with a sized week
 * picture, two more database texts, and two string resources chosen by week through setCheck and
 * setTies. The dot methods share the imageViews array, so setCircleImageLayout must run before
 * getCircleImageLayout, and the dot drawables come from the NewsXmlParser arrays.
 */
package mami.pregnant.growth.layout;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import mami.pregnant.growth.R;
import mami.pregnant.growth.parser.NewsXmlParser;

/**
 * 滑动图片布局 描述：主要处理产生图片滚动的布局，便于后续处理activity中能简洁
 */
public class SlideImageLayout {

	/**
	 * Serves as the Context for every view created here and as the source of resources and display
	 * metrics.
	 */
	private Activity activity = null;

	// 圆点图片集合
	private ImageView[] imageViews = null;
	// 圆点图片
	private ImageView imageView = null;

	/**
	 * Supplies the drawable id arrays for the dots; created in the constructor.
	 */
	private NewsXmlParser parser = null;
	private int pageIndex = 0;
	
    //数据库的文件名 "pregnant.db"
	private final String DATABASE_FILENAME = "pregnant.db";
    //数据库的路径字符串
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Mami";
	// 数据库执行需要使用到的工具类
    private SQLiteDatabase database;
	/**
	 * @param activity
	 * 	     载入初始化要载入的activity窗口
	 */
	public SlideImageLayout(Activity activity) {

		// If the database file cannot be opened or created, the exception escapes the constructor;
		// nothing here catches it.
		this.activity = activity;
        //拼装数据库文件整个路径字符串
        String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
        //使用拼好的数据库文件整个路径字符串打开或者新建数据库文件
        database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
        
		parser = new NewsXmlParser();

	}

	/**
	 * 按周数生成各页布局并加入列表
	 */
	public ArrayList<View> getSlideImageLayout(int Weeks,ArrayList<View> imagePageViews) {
		//查询数据库
		return ExecSel(Weeks,imagePageViews);
	}
	
	//查询数据库
	public ArrayList<View> ExecSel(int week,ArrayList<View> imagePageViews){
		 // growWeek is compared with text, not a number, so the label built below must match the
		 // stored form exactly.
		 String sql = "select growthPrecision,MamiChange,growNutrition from growth where growWeek=?";
		 // For week 12 the bound value is "第12周"; a week with no matching row leaves all three
		 // texts at the "未找到" default.
		 String curweek = "第" + week+ "周";
		 
	        //cursor就是查询结果的一个游标
	        Cursor cursor = null;
	        try {
	            //根据指定的语句来打开游标
	            cursor = database.rawQuery(sql,new String[]{curweek});
	            String GrowthPrecision = "未找到";
	            String MamiChange= "未找到";
	            String GrowNutrition = "未找到";
	            //如果游标有记录的话
	            if(cursor.getCount() > 0){
	            //游标的指针指到第一条记录并且通过列的索引获得内容
	            	cursor.moveToFirst();
	            	// Only the first row is read, and columns are found by name, so their order in
	            	// the select list does not matter.
	            	GrowthPrecision = cursor.getString(cursor.getColumnIndex("growthPrecision"));
	            	MamiChange = cursor.getString(cursor.getColumnIndex("MamiChange"));
	            	GrowNutrition = cursor.getString(cursor.getColumnIndex("growNutrition"));
	            }
	            
	            // Shared by every text view: full width, with the height fitted to the text.
	            LayoutParams imageLinerLayoutParames = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
				// 设置图片宽高比为425:408
				
				int picWidth = activity.getResources().getDisplayMetrics().widthPixels;
				// Integer arithmetic: on a screen 1080 pixels wide this gives 1080*425/480 = 956.
				picWidth = picWidth * 425 / 480;
				
				// The height keeps 408 per 425 of the width: 956*408/425 = 917 after truncation.
				LayoutParams imageLinerLayoutParames2 = new LayoutParams(picWidth,
						picWidth * 408 / 425);
				imageLinerLayoutParames2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				//以下是第一个children
				LinearLayout imageLinerLayout = new LinearLayout(activity);
				imageLinerLayout.setOrientation(LinearLayout.VERTICAL); 
				imageLinerLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

				TextView iv1 = new TextView(activity);
				iv1.setText(GrowthPrecision); 
				iv1.setTextSize(16);
				iv1.setTextColor(activity.getResources().getColor(R.color.backnew));
				
				ImageView imgv = new ImageView(activity);
				// The drawable is picked by setPicYun, one per week.
				imgv.setImageResource(setPicYun(week));
				// FIT_XY stretches the drawable to fill the computed box, whatever its own
				// proportions.
				imgv.setScaleType(ScaleType.FIT_XY);
				
			    
				imageLinerLayout.addView(iv1,imageLinerLayoutParames);
				imageLinerLayout.addView(imgv,imageLinerLayoutParames2);
				// Each page gets its position in this set, 0 to 4, as its id.
				imageLinerLayout.setId(0);
				// Pages are appended to the caller's list, so two calls with the same list leave
				// ten pages in it.
				imagePageViews.add(imageLinerLayout);
				//以下是第二个的
				LinearLayout imageLinerLayout2 = new LinearLayout(activity);
				imageLinerLayout2.setOrientation(LinearLayout.VERTICAL);
				imageLinerLayout2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

				TextView iv2 = new TextView(activity);
				iv2.setText(MamiChange);
				iv2.setTextSize(16);
				iv2.setTextColor(activity.getResources().getColor(R.color.backnew));
				imageLinerLayout2.addView(iv2,imageLinerLayoutParames);
				imageLinerLayout2.setId(1);
				imagePageViews.add(imageLinerLayout2);
				//以下是第三个children
				LinearLayout imageLinerLayout3 = new LinearLayout(activity);
				imageLinerLayout3.setOrientation(LinearLayout.VERTICAL); 
				imageLinerLayout3.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				
				TextView iv3 = new TextView(activity);
				iv3.setText(GrowNutrition);
				iv3.setTextSize(16);
				iv3.setTextColor(activity.getResources().getColor(R.color.backnew));
				imageLinerLayout3.addView(iv3,imageLinerLayoutParames);
				imageLinerLayout3.setId(2);
				imagePageViews.add(imageLinerLayout3);
				//以下是第四个children
				LinearLayout imageLinerLayout4 = new LinearLayout(activity);
				imageLinerLayout4.setOrientation(LinearLayout.VERTICAL); 
				imageLinerLayout4.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				
				TextView iv4 = new TextView(activity);
				// This text comes from a string resource chosen by week ranges in setCheck, not
				// from the database.
				iv4.setText(activity.getResources().getString(setCheck(week)));
				iv4.setTextSize(16);
				iv4.setTextColor(activity.getResources().getColor(R.color.backnew));
				imageLinerLayout4.addView(iv4,imageLinerLayoutParames);
				imageLinerLayout4.setId(3);
				imagePageViews.add(imageLinerLayout4);
				//以下是第五个children
				LinearLayout imageLinerLayout5 = new LinearLayout(activity);
				imageLinerLayout5.setOrientation(LinearLayout.VERTICAL); 
				imageLinerLayout5.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				
				TextView iv5 = new TextView(activity);
				// This one comes from setTies, whose week ranges differ from setCheck's.
				iv5.setText(activity.getResources().getString(setTies(week)));
				iv5.setTextSize(16);
				iv5.setTextColor(activity.getResources().getColor(R.color.backnew));
				imageLinerLayout5.addView(iv5,imageLinerLayoutParames);
				imageLinerLayout5.setId(4);
				imagePageViews.add(imageLinerLayout5);
				
	        } catch (Exception e) {
	        	// Any failure, such as a missing table or resource, is logged and swallowed. Pages
	        	// added before the failure stay in the list, so it may gain fewer than five pages.
	        	Log.e("[SlideImageLayout]", "第" + week + "周的页面生成失败", e);
	        }
	        
	        // Runs after the catch, so the cursor is released whether or not page building
	        // succeeded; it is still null if rawQuery itself threw.
	        if (cursor != null) {
	            cursor.close();
	        }
	        // Returns the same list object it was given, now holding the appended pages.
	        return imagePageViews;
	}
	
	/**
	 * Wraps the view in a new LinearLayout with no padding; the view is added with the given width
	 * and height and a weight of 1.
	 */
	public View getLinearLayout(View view, int width, int height) {
		LinearLayout linerLayout = new LinearLayout(activity);
		LayoutParams linerLayoutParames = new LayoutParams(width, height,
				1.0F);
		//无边距
		linerLayout.setPadding(0, 0, 0, 0);
		linerLayout.addView(view,linerLayoutParames);
		return linerLayout;
	}

	/**
	 * 设置圆点图片个数
	 * @param size
	 */
	public void setCircleImageLayout(int size) {
		// Must be called before getCircleImageLayout. size limits the positions that can be
		// filled, and calling it again drops the earlier dots.
		imageViews = new ImageView[size];
	}

	/**
	 * 产生指定位置的圆点图片
	 * @param size 圆点的位置
	 */
	public ImageView getCircleImageLayout(int size) {
		
		// The field holds only the most recently created dot; the array holds all of them.
		imageView = new ImageView(activity);
		// Each dot is 10 by 10 pixels.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		imageView.setScaleType(ScaleType.FIT_XY);
		imageViews[size] = imageView;
		
		// Position 0 gets the selected-dot drawable and every other position the plain dot. The
		// position must be below the array size and within the parser array it indexes.
		if (size == 0) {
			imageViews[size].setBackgroundResource(parser.getSlideImagesdotelcted()[size]);
		} else {
			imageViews[size].setBackgroundResource(parser.getSlideImagesdot()[size]);
		}
		return imageViews[size];
	}

	/**
	 * 设置当前页面标记
	 * @param index
	 */
	public void setPageIndex(int index) {
		pageIndex = index;
	}

	private class ImageOnClickListener implements OnClickListener {		
		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * 根据周数存入对应第几周保胎知识
	 *@param  curWeek
	 *@return tString
	 */
	public int setCheck(int curWeek){
		// The checks run from the smallest bound upward, and the first bound that curWeek does not
		// exceed wins: week 10 fails <= 8 and passes <= 11, giving C11. Weeks of 4 or less,
		// including zero and negatives, give C4, and any week above 37 gives C42.
		int tString;
		
		if(curWeek <= 4){
			tString = R.string.C4;
		}else if(curWeek <= 6){
			tString = R.string.C6;
		}else if(curWeek <= 8){
			tString = R.string.C8;
		}else if(curWeek <= 11){
			tString = R.string.C11;
		}else if(curWeek <= 12){
			tString = R.string.C12;
		}else if(curWeek <= 16){
			tString = R.string.C16;
		}else if(curWeek <= 20){
			tString = R.string.C20;
		}else if(curWeek <= 24){
			tString = R.string.C24;
		}else if(curWeek <= 28){
			tString = R.string.C28;
		}else if(curWeek <= 32){
			tString = R.string.C32;
		}else if(curWeek <= 35){
			tString = R.string.C35;
		}else if(curWeek <= 36){
			tString = R.string.C36;
		}else if(curWeek <= 37){
			tString = R.string.C37;
		}else if(curWeek > 37){
			tString = R.string.C42;
		}else{
			tString = 0;
		}
		return tString;
	}
	
	/**
	 * @param curWeek
	 * 根据周数存入对应羊水
	 */
	public int setTies(int curWeek){
		// Same first-match scheme with its own bounds: week 22 gives T23, any week up to 4 gives
		// T4, and any week above 39 gives T42.
		int tString;
		if(curWeek <= 4){
			tString = R.string.T4;
		}else if(curWeek <= 6){
			tString = R.string.T6;
		}else if(curWeek <= 10){
			tString = R.string.T10;
		}else if(curWeek <= 15){
			tString = R.string.T15;
		}else if(curWeek <= 20){
			tString = R.string.T20;
		}else if(curWeek <= 23){
			tString = R.string.T23;
		}else if(curWeek <= 27){
			tString = R.string.T27;
		}else if(curWeek <= 31){
			tString = R.string.T31;
		}else if(curWeek <= 34){
			tString = R.string.T34;
		}else if(curWeek <= 36){
			tString = R.string.T36;
		}else if(curWeek <= 39){
			tString = R.string.T39;
		}else if(curWeek > 39){
			tString = R.string.T42;
		}else{
			tString = 0;
		}
		return tString;
	}
	/**
	 * @param curWeek
	 * @return 根据周数存入相对应的圖片
	 */
	public int setPicYun(int curWeek){
		// One drawable per week from 1 to 40, so week 17 gives week17. Weeks of 1 or less fall to
		// week1, and every week above 40 shares week41.
		int tString;
		if(curWeek <= 1){
			tString = R.drawable.week1;
		}else if(curWeek <= 2){
			tString = R.drawable.week2;
		}else if(curWeek <= 3){
			tString = R.drawable.week3;
		}else if(curWeek <= 4){
			tString = R.drawable.week4;
		}else if(curWeek <= 5){
			tString = R.drawable.week5;
		}else if(curWeek <= 6){
			tString = R.drawable.week6;
		}else if(curWeek <= 7){
			tString = R.drawable.week7;
		}else if(curWeek <= 8){
			tString = R.drawable.week8;
		}else if(curWeek <= 9){
			tString = R.drawable.week9;
		}else if(curWeek <= 10){
			tString = R.drawable.week10;
		}else if(curWeek <= 11){
			tString = R.drawable.week11;
		}else if(curWeek <= 12){
			tString = R.drawable.week12;
		}else if(curWeek <= 13){
			tString = R.drawable.week13;
		}else if(curWeek <= 14){
			tString = R.drawable.week14;
		}else if(curWeek <= 15){
			tString = R.drawable.week15;
		}else if(curWeek <= 16){
			tString = R.drawable.week16;
		}else if(curWeek <= 17){
			tString = R.drawable.week17;
		}else if(curWeek <= 18){
			tString = R.drawable.week18;
		}else if(curWeek <= 19){
			tString = R.drawable.week19;
		}else if(curWeek <= 20){
			tString = R.drawable.week20;
		}else if(curWeek <= 21){
			tString = R.drawable.week21;
		}else if(curWeek <= 22){
			tString = R.drawable.week22;
		}else if(curWeek <= 23){
			tString = R.drawable.week23;
		}else if(curWeek <= 24){
			tString = R.drawable.week24;
		}else if(curWeek <= 25){
			tString = R.drawable.week25;
		}else if(curWeek <= 26){
			tString = R.drawable.week26;
		}else if(curWeek <= 27){
			tString = R.drawable.week27;
		}else if(curWeek <= 28){
			tString = R.drawable.week28;
		}else if(curWeek <= 29){
			tString = R.drawable.week29;
		}else if(curWeek <= 30){
			tString = R.drawable.week30;
		}else if(curWeek <= 31){
			tString = R.drawable.week31;
		}else if(curWeek <= 32){
			tString = R.drawable.week32;
		}else if(curWeek <= 33){
			tString = R.drawable.week33;
		}else if(curWeek <= 34){
			tString = R.drawable.week34;
		}else if(curWeek <= 35){
			tString = R.drawable.week35;
		}else if(curWeek <= 36){
			tString = R.drawable.week36;
		}else if(curWeek <= 37){
			tString = R.drawable.week37;
		}else if(curWeek <= 38){
			tString = R.drawable.week38;
		}else if(curWeek <= 39){
			tString = R.drawable.week39;
		}else if(curWeek <= 40){
			tString = R.drawable.week40;
		}else if(curWeek >40){
			tString = R.drawable.week41;
		}else{
			tString = R.drawable.week1;
		}
		return tString;
	}
}
