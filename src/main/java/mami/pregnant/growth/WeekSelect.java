/*
 * Lets the user pick a pregnancy week and hands it back to Main. On creation it works out the
 * current week from the due date saved in the "BornSP" preferences. It embeds a TopicNews child
 * activity for that week and fills a 40-row list with the current week shown in red. A week can
 * then come from a list tap, a typed number or a dialog. Each path stores it in weeks and calls
 * returnMain, which clamps it, starts Main with the original extras plus "week", and finishes this
 * activity.
 */
package mami.pregnant.growth;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WeekSelect extends ActivityGroup implements View.OnClickListener,TextWatcher 
{
	private Paint mPaint;
	private EditText etweeks2;
	private static final String SPName = "BornSP";
	private  TextView tvTip;
	private  TextView txtDate;
	private EditText etweeks;
	private Button txtDate_week;
	private Button btnSetBornDate;
	private SQLiteDatabase database;
	private final String DATABASE_PATH = android.os.Environment
			.getExternalStorageDirectory().getAbsolutePath()+"/Mami";
	private final String DATABASE_FILENAME = "pregnant.db";
	private Button btnclosefaq;
	private ListView listweeks;
	/**
	 * Current pregnancy week, shared by setData, the list binder, every selection handler and
	 * returnMain; it stays 0 when no future due date is stored and no week was passed in.
	 */
	private int weeks=0;
	private int TxtColo=0;
	private int bgColo=0;
	private int TxtbgColo=0;
	private int bgTxtColo=0;
	/**
	 * Extras this activity was started with; returnMain forwards them to Main with only "week"
	 * replaced.
	 */
	private Bundle bundle;
	private Handler handler = new Handler();
	private Spinner spinner=null;
	private SharedPreferences pre=null;
	private LinearLayout liLayout;
	private Intent intent=null;
	private View vNewsMain=null;
	private RelativeLayout rlNewsMain=null;
	private ViewGroup.LayoutParams params=null;
	/**
	 * Window of the embedded TopicNews child, kept by TopicNewsActive.
	 */
	Window subActivity=null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.weekselect);
		pre = getSharedPreferences(SPName,MODE_PRIVATE);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtDate_week=(Button)findViewById(R.id.txtDate_week);
		liLayout=(LinearLayout)findViewById(R.id.liLayoutMain);
		spinner=(Spinner)findViewById(R.id.spinner);
		listweeks=(ListView)findViewById(R.id.listweeks);
		etweeks2=(EditText)findViewById(R.id.etweeks);
		// setData must run before the week is read from the extras, because with the -100 marker
		// weeks keeps the value setData computed from the due date.
		setData();
		ArrayList<TextView> arrViews=new ArrayList<TextView>();
		arrViews.add(txtDate);
		// Only the due-date text takes part in pinch zooming.
		new ZoomViewList(arrViews);
		bundle=this.getIntent().getExtras();
		liLayout.setBackgroundResource(R.drawable.bg);
		//调用代开第一个任务
		int week=(Integer) bundle.getSerializable("week");
		if(week==-100)
		{
			TopicNewsActive();
		}
		else
		{
			weeks=week;
			Spanned html = Html.fromHtml("<font color='red'>第"+weeks+"周</font>");
			txtDate_week.setText(html);
			TopicNewsActive();
		}
		
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	        // Builds 40 rows titled 第1周 to 第40周, where row i holds week i+1.
	        for (int i = 0; i < 40; i++) {
	            HashMap<String, Object> map = new HashMap<String, Object>();
	            
	            map.put("ItemTitle", "第" + (i + 1) + "周");
	            listItem.add(map);
	        }
	        // 生成适配器的Item和动态数组对应的元素
	        final SimpleAdapter listItemAdapter = new SimpleAdapter(WeekSelect.this, listItem,
	                R.layout.selectweek_item,
	                new String[] { "ItemTitle" }, new int[] { R.id.ItemTitle });
	        listItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() { 
	            public boolean setViewValue(View view, Object data, 
	                    String textRepresentation) { 
	                // 判断是否为我们要处理的对象 
	                if(view instanceof TextView && (data.toString().equals("第"+weeks+"周"))) { 
	                    TextView tv = (TextView) view; 
	                    Spanned html = Html.fromHtml("<font color='red'>第"+weeks+"周</font>");
	                    tv.setText(html); 
	                    return true; 
	                }else
	                {
	                    return false; 
	                } 
	            } 
	        }); 
	        listweeks.setAdapter(listItemAdapter);
	        // Scrolls the current week's row into view, so week 12 selects position 11.
	        listweeks.setSelection(weeks-1);
	        listweeks.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        { 
	            @Override 
	            public void onItemClick(AdapterView<?> parent, View view, 
	                    int position, long id) { 
	            	
	                // Positions are zero-based, so tapping the first row picks week 1.
	                weeks=position+1;
	                returnMain();
	            } 
	        }); 
	}
	public void btnOKClick(View v)
	{
		try
		{
			// The activity layout's etweeks field is read here; empty or non-numeric text leaves
			// weeks at its previous value, and range limits are applied later in returnMain.
			weeks=Integer.parseInt(etweeks2.getText().toString().trim());
		}
		catch(Exception ex)
		{
			
		}
		returnMain();
	}
	
	public void btnCanleClick(View v)
	{
		returnMain();
	}
	
	/**
	 * Starts TopicNews as a child activity with id "TopicNews" and the current week, then places
	 * its window's decor view inside layout_news_main so that it fills the layout.
	 */
	public void TopicNewsActive(){
		Intent intent = new Intent();
		intent.putExtra("week", weeks);
		intent.setClass(WeekSelect.this, TopicNews.class);
		subActivity=this.getLocalActivityManager().startActivity("TopicNews", intent);
		vNewsMain=subActivity.getDecorView();
		params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		rlNewsMain=(RelativeLayout)findViewById(R.id.layout_news_main);
		rlNewsMain.addView(vNewsMain, params);
	}
	
	public void setData()
	{
		// An empty string means no due date has been saved yet.
		String strBorndate = pre.getString("borndate", "");
		if (strBorndate.equals(""))
		{
			txtDate.setText("欢迎亲爱的准妈妈，请先点“计算预产期”按钮，计算、设置预产期吧！");
		}
		else
		{
			try 
			{
				SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
				Date today = new Date();
				Date borndate = ymd.parse(strBorndate);
				if (borndate.getTime() > today.getTime()) 
				{
					long toBornDays;// 变量....得到时间差
					if ((borndate.getTime() - today.getTime()) / 3600 / 24
							/ 1000 > 0) 
					{
						// Whole days until the due date, truncated: 100 days and 5 hours gives
						// 100.
						toBornDays = (borndate.getTime() - today.getTime())
								/ 3600 / 24 / 1000;
					}else 
					{
						toBornDays = (today.getTime() - borndate.getTime())
								/ 3600 / 24 / 1000;
					}
					// 计算孕周和孕天
					long days = (40 * 7 - toBornDays);
					if (days < 0)
						days = 0;
					// 180 elapsed days gives week 25. An exact multiple such as 182 first gives 26
					// and is then lowered to 25, while 0 stays 0.
					weeks = (int) days / 7;
					if (days % 7 == 0 && weeks != 0)
						weeks = (int) days / 7 - 1;
					Spanned html = Html.fromHtml("我的<font color='red'>宝宝</font><br/>约还有<font color= 'red'>"
							+ (toBornDays + 1) + "</font>天出生");
					txtDate.setText(html);
					txtDate.setMovementMethod(LinkMovementMethod.getInstance());
					html = Html.fromHtml("<font color='red'>第" + weeks+ "周</font>");
					txtDate_week.setText(html);
				} 
				else 
				{
					// Reached from midnight of the saved due date onward, because the parsed date
					// has no time part.
					txtDate.setText("您宝宝的预产期已经过去了！");
				}
			} 
			catch (ParseException e)
			{
				// A saved string not in yyyy-MM-dd form leaves both txtDate and weeks untouched.
				e.printStackTrace();
			}
		}
		
	}

	public void btnsetlectWeek(View v)
	{
		// The dialog layout has its own etweeks field, separate from etweeks2 in the activity
		// layout, so the dialog's OK button reads etweeks.
		View myWeekView=LayoutInflater.from(WeekSelect.this).inflate(R.layout.selectweek, null);
		//设置在输入Edittext中
		etweeks=(EditText)myWeekView.findViewById(R.id.etweeks);
		new AlertDialog.Builder(WeekSelect.this)
		       .setIcon(null)
		       .setTitle("选择孕周")
		       .setView(myWeekView)
		       .setItems(R.array.week_array, new DialogInterface.OnClickListener()
		    		   {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Each entry of week_array must be a plain integer string, since the
							// tapped entry is parsed directly into weeks.
							String[] aryWeeks= getResources().getStringArray(R.array.week_array);
			    			weeks=Integer.parseInt(aryWeeks[which]);
			    			returnMain();
						}
		    		   }
		       )
		       .setNegativeButton("取消", 
		       new DialogInterface.OnClickListener()
		       {
		            @Override
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	// Cancel still returns to Main, with the week unchanged.
		            	returnMain();
		            	dialog.dismiss();
		            }
		       	})
		        .setPositiveButton("确定", 
		       new DialogInterface.OnClickListener()
		       {
		            @Override
		            public void onClick(DialogInterface dialog, int which)
		            {
		            	// Invalid or empty input keeps the previous week.
		            	try
		            	{
		            		weeks=Integer.parseInt(etweeks.getText().toString().trim());
		            	}
		            	catch(Exception ex)
		            	{
		            		
		            	}
		            	returnMain();
		            }
		       	})
		        .show();
	}
	
	

	//Activty 主页调用 实现返回动作
	public void returnMain()
	{
		// Clamps before returning: 0 or below becomes 1, 41 or more becomes 39, and 1 to 40 pass
		// through.
		if(weeks>40)
			weeks=39;
		else if(weeks<1)
			weeks=1;
		Intent intent=new Intent();
		// All original extras are copied first, so the later "week" put overrides the incoming
		// value.
		intent.putExtras(bundle);
		intent.putExtra("week", weeks);
		intent.setClass(this, Main.class);
		this.startActivity(intent);
		this.finish();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}
	@Override
	public void onClick(View v)
	{

	}
	
public void RssClick(View v){
		
		// Opens RssList on top of this screen without finishing it.
		Intent intent = new Intent();
		intent.setClass(WeekSelect.this,RssList.class);
		startActivity(intent);
	}

	public void WeightxyClick(View view) {
		Intent intent=new Intent();
		intent.setClass(WeekSelect.this, XY.class);
		startActivity(intent);
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics SDK records this screen's session.
		MobclickAgent.onResume(this);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
