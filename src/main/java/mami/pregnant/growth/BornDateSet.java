/*
 * Screen for entering a known due date directly. It shows the date stored under "borndate" in the
 * "BornSP" preferences, lets the user replace it through a date picker, and saves it before
 * opening Main. Users who do not know the date are sent to BornDate with type 0 to compute it from
 * the last period instead; that screen writes the same preferences key.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class BornDateSet extends Activity implements View.OnClickListener,
        TextWatcher {
    private TextView txtBornDate;
    private LinearLayout liBack;

    private Calendar c;
    private int _year;
    private int _month;
    private int _day;
    private int _hour;
    private int _minute;

    private int TxtColo = 0;
    private int bgColo = 0;
    private int TxtbgColo = 0;
    private int bgTxtColo = 0;
    private SharedPreferences pre = null;
    /**
     * Same preferences file as BornDate, so a date saved on either screen appears on the other.
     */
    private static final String SPName = "BornSP";
    Bundle bundle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		/*
		 * 对于该程序的所有的Activity, 在它创建的时候, 都执行addActivity, 这样就能全程跟踪。
		 */
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.borndateset);

        pre = getSharedPreferences(SPName, MODE_PRIVATE);

        // 初始文本框
        txtBornDate = (TextView) findViewById(R.id.txtBornDate);
        liBack = (LinearLayout) findViewById(R.id.liBack);
        // 绑定返回按钮
        liBack.setOnClickListener(new liListener());


        txtBornDate.setText("预产期：" + pre.getString("borndate", ""));
        // Starts empty; btnGetDateClick and btnSaveClick only add "type" to it before passing it
        // on.
        bundle = new Bundle();

        // Today's date is the picker's initial value the first time it opens.
        c = Calendar.getInstance();
        _year = c.get(Calendar.YEAR);
        _month = c.get(Calendar.MONTH);
        _day = c.get(Calendar.DAY_OF_MONTH);
        _hour = c.get(Calendar.HOUR);
        _minute = c.get(Calendar.MINUTE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
    }

    public void btnKnowClick(View view) {
        // onCreateDialog ignores the id and always builds the same picker, which the Activity
        // caches under id 1 after the first call.
        showDialog(1);
    }

    // 当需要选择日期的时候，创建对话框
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        _year = year;
                        _month = monthOfYear;
                        _day = dayOfMonth;

                        // monthOfYear counts from 0, hence the +1; month and day are not
                        // zero-padded.
                        txtBornDate.setText("预产期：" + _year + "-" + (_month + 1)
                                + "-" + _day);
                    }
                }, _year, _month, _day);
    }

    // 用于设置返回按钮的点击事件
    class liListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }

    }

    public void btnGetDateClick(View view) {
        Intent intent = new Intent();

        // Type 0 makes BornDate show the last-period controls. This screen is not finished, so it
        // stays underneath.
        bundle.putSerializable("type", 0);
        intent.putExtras(bundle);
        intent.setClass(BornDateSet.this, BornDate.class);
        startActivity(intent);

    }

    public void btnSaveClick(View view) {
        SharedPreferences preferences = getSharedPreferences(SPName,
                MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        // The label prefix is stripped so only the date text is stored. If no pick was made, the
        // loaded value is saved back unchanged.
        editor.putString("borndate", txtBornDate.getText().toString()
                .replace("预产期：", ""));
        editor.commit();

        Intent intent = new Intent();

        bundle.putSerializable("type", 0);
        intent.putExtras(bundle);
        // Same extras as BornDate's save, so Main receives type 0 and week -100 from either
        // screen.
        intent.putExtra("week", -100);
        intent.setClass(BornDateSet.this, Main.class);
        startActivity(intent);

        finish();
    }

    public void btnCancleClick(View view) {
        // Leaves the preferences untouched.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Activity 退出的时候的方法，用于统计时间
     **/
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
