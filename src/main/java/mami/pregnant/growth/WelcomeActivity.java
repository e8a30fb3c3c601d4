/*
 * Splash screen that routes the user onward. onCreate loads the colour scheme into a shared
 * Bundle. A background thread then starts BornDateSet when no due date is saved in "BornSP", or
 * otherwise Main with week -100, and finishes the splash. setColo must fill the bundle before the
 * thread copies it into the intent.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WelcomeActivity extends Activity 
{
	private static final String SPName = "BornSP";
	private int TxtColo=0;
	private int bgColo=0;
	private int TxtbgColo=0;
	private int bgTxtColo=0;
	private Bundle bundle;
	private boolean reb=true;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.welcome);
		ExitApplication.getInstance().addActivity(this);
		bundle=new Bundle();
		setColo();
		new Thread() 
		{
			public void run()
			{
				try
				{
					openMainActivity();
					WelcomeActivity.this.finish();
				}
				catch (Exception e)
				{
				}
			}
		}.start();	
	}
	
	private void openMainActivity()
	{
		Intent intent = new Intent();
		SharedPreferences pre = getSharedPreferences(SPName, MODE_PRIVATE);
		String strBorndate = pre.getString("borndate", "");		
		// An empty due date sends the user to set one first; both routes carry the colour bundle.
		if (strBorndate.equals(""))
		{
			intent.putExtras(bundle);
			intent.setClass(WelcomeActivity.this, BornDateSet.class);
		}
		else
		{
			intent.putExtras(bundle);
			// Marks the week as not chosen; WeekSelect treats -100 this way.
			intent.putExtra("week", -100);
			intent.setClass(WelcomeActivity.this, Main.class);
		}
		startActivity(intent);
	}

	public void setColo()
	{
		// Colours come from the app's default preferences file; the stored ints are read first and
		// used unless a preset applies.
		SharedPreferences prefcolo = getSharedPreferences("mami.pregnant.growth_preferences", MODE_PRIVATE);
		String syscolo=prefcolo.getString("sysColo", "");
		TxtColo=prefcolo.getInt ("TxtColo",0) ;
		TxtbgColo=prefcolo.getInt ("TxtbgColo",0) ;
		bgColo=prefcolo.getInt ("bgColo",0) ;
		bgTxtColo=prefcolo.getInt ("bgTxtColo",0) ;
		// With nothing stored at all, preset "1" becomes the default scheme.
		if(TxtColo==0 && TxtbgColo==0 && bgColo==0 && bgTxtColo==0 && syscolo.equals(""))
			syscolo="1";
		if(!syscolo.equals(""))
		{
			// Presets "0" to "3" replace all four stored colours; any other non-empty value keeps
			// the stored ones.
			if(syscolo.equals("0"))
			{
				TxtColo=-3223858;
				TxtbgColo=-10392577;
				bgColo=-1709333;
				bgTxtColo=-14079696;  
			}
			else if(syscolo.equals("1"))
			{
				TxtColo=-394759;
				TxtbgColo=-39581;
				bgColo=-8469;
				bgTxtColo=-14869218;
			}
			else if(syscolo.equals("2"))
			{
				TxtColo=-328966;
				TxtbgColo=-14605778;
				bgColo=-1709333;
				bgTxtColo=-16185078;
			}
			else if(syscolo.equals("3"))
			{
				TxtColo=-394759;
				TxtbgColo=-12934122;
				bgColo=-3932225;
				bgTxtColo=-14869218;
			}
		}

		// Passed on in this order: text, text background, background, background text.
		ArrayList<Integer> arrClass=new ArrayList<Integer>();
		//颜色
		arrClass.add(TxtColo);
		arrClass.add(TxtbgColo);
		arrClass.add(bgColo);
		arrClass.add(bgTxtColo);
		// Stored as a serializable list under "class" for the next activity to read.
		bundle.putSerializable("class", arrClass);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause for analytics session tracking.
		MobclickAgent.onResume(this);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
