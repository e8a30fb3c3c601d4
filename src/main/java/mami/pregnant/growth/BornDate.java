/*
 * Lets the user set the expected due date either by picking it directly or by picking the first
 * day of the last period and a cycle length, from which the date is computed. The Integer "type"
 * extra in the launching intent chooses which of the two sets of controls is visible. Values are
 * restored from the "BornSP" preferences and saved back to them, so the screen reopens with the
 * last saved choices. Saving then opens Main and closes this screen. Both date pickers share the
 * _year/_month/_day fields and write their results into the button and text views that saving
 * reads back.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BornDate extends Activity implements View.OnClickListener, TextWatcher {
    private TextView txtDay, txtLastMenstruation, txtBornDate,
            txtSpinnerTitle, ReadMe1, ReadMe2, viewBottom;
    private Button btnMenstruation, btnBornDate, btnSave, btnCanle;
    private LinearLayout liLayout, liBack;

    /**
     * Static, so it is shared by every instance. setBornDate resets it with setTime before each
     * addition, so earlier results never accumulate.
     */
    private static Calendar fromCal = Calendar.getInstance();

    private final String DATABASE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Mami";
    private final String DATABASE_FILENAME = "pregnant.db";
    private SQLiteDatabase database;

    /**
     * Today's date is the initial value of both date pickers. Each picker overwrites _year, _month
     * and _day with the user's choice.
     */
    private Calendar c;
    private int _year;
    private int _month;
    private int _day;
    private int _hour;
    private int _minute;
    private Spinner spinner = null;

    TableLayout table = null;

    private int TxtColo = 0;
    private int bgColo = 0;
    private int TxtbgColo = 0;
    private int bgTxtColo = 0;

    private SharedPreferences pre = null;

    /**
     * Same preferences file as BornDateSet, and both screens read and write the "borndate" key.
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

        setContentView(R.layout.borndate);

        pre = getSharedPreferences(SPName, MODE_PRIVATE);

        // 获取按钮
        btnMenstruation = (Button) findViewById(R.id.btnMenstruation);
        btnBornDate = (Button) findViewById(R.id.btnBornDate);

        // 初始文本框
        txtLastMenstruation = (TextView) findViewById(R.id.txtLastMenstruation);
        txtBornDate = (TextView) findViewById(R.id.txtBornDate);
        txtSpinnerTitle = (TextView) findViewById(R.id.txtSpinnerTitle);
        ReadMe2 = (TextView) findViewById(R.id.ReadMe2);

        txtDay = (TextView) findViewById(R.id.txtDay);

        // 获取整个主页
        liLayout = (LinearLayout) findViewById(R.id.liLayoutMain);

        liBack = (LinearLayout) findViewById(R.id.liBack);
        // 绑定返回按钮
        liBack.setOnClickListener(new liListener());


        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.planets_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        // This selection is replaced a few lines below by the index stored under "ZhouQi", whose
        // default is also 8.
        spinner.setSelection(8, true);// 设置默认选中项
        c = Calendar.getInstance();
        _year = c.get(Calendar.YEAR);
        _month = c.get(Calendar.MONTH);
        _day = c.get(Calendar.DAY_OF_MONTH);
        _hour = c.get(Calendar.HOUR);
        _minute = c.get(Calendar.MINUTE);

        // The stored value has no label prefix. btnSaveClick strips the prefix again, so the
        // stored string survives a round trip unchanged.
        txtBornDate.setText("预产期：" + pre.getString("borndate", ""));

        btnMenstruation.setText(pre.getString("Menstruationdate", ""));

        // ZhouQi holds the spinner position as text, saved from getSelectedItemId, which for an
        // ArrayAdapter equals the position. A non-numeric stored value would throw
        // NumberFormatException here.
        int spinnerindex = Integer.parseInt(pre.getString("ZhouQi", "8"));
        spinner.setSelection(spinnerindex, true);// 设置默认选中项，

        // The extras must hold an Integer under "type"; if it is missing, the unboxing below
        // throws. BornDateSet sends 0.
        bundle = this.getIntent().getExtras();
        // 从bundle中取出int型数据
        Integer type = (Integer) bundle.getSerializable("type");

        // Type 0 keeps the last-period controls for computing the date. Any other value keeps only
        // the direct due-date picker.
        if (type.intValue() == 0) {
            // 隐藏直接选择预产期的按钮和文本
            btnBornDate.setVisibility(View.GONE);
            txtBornDate.setVisibility(View.GONE);
        }
        else {
            // 隐藏末次月经的选择按钮、周期选择框及其说明文本
            btnMenstruation.setVisibility(View.GONE);
            txtLastMenstruation.setVisibility(View.GONE);
            txtSpinnerTitle.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            ReadMe2.setVisibility(View.GONE);
            txtDay.setVisibility(View.GONE);

        }

        ArrayList<TextView> arrViews = new ArrayList<TextView>();
        arrViews.add(txtLastMenstruation);
        arrViews.add(txtBornDate);
        arrViews.add(txtSpinnerTitle);
        arrViews.add(ReadMe2);

        new ZoomViewList(arrViews);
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

    // 保存按钮的动作
    public void btnSaveClick(View view) {
        // All three values are written whichever mode is shown, so the hidden mode's values are
        // written back as they were loaded.
        SharedPreferences preferences = getSharedPreferences(SPName,
                MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("borndate", txtBornDate.getText().toString()
                .replace("预产期：", ""));
        editor.putString("Menstruationdate", btnMenstruation.getText()
                .toString().trim());
        // Stores the position, not the cycle length shown, which matches how onCreate restores it
        // with setSelection.
        editor.putString("ZhouQi", Long.valueOf(spinner.getSelectedItemId())
                .toString());

        editor.commit();

        Intent intent = new Intent();

        // Reuses the incoming extras bundle, overwriting "type" with 0. Main also receives week
        // -100.
        bundle.putSerializable("type", 0);
        intent.putExtras(bundle);
        intent.putExtra("week", -100);
        intent.setClass(BornDate.this, Main.class);
        startActivity(intent);

        // Finishing after starting Main removes this form from the back stack.
        finish();
    }

    // 取消按钮的动作
    public void btnCancleClick(View view) {
        // Returns RESULT_OK without writing any preference, so unsaved picks are dropped.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void btnMenstruationClick(View view) {
        showDialog(0);
    }

    public void btnBornDateClick(View view) {
        showDialog(1);
    }

    /**
     * The due date is the last period plus (cycle − 28 + 280) days. A 28-day cycle adds 280 days
     * and a 30-day cycle adds 282, so each day of cycle beyond 28 pushes the date one day later.
     */
    public void setBornDate() {

        try {
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
            // The button text is built without zero padding; parsing with this pattern still
            // accepts single-digit month and day. An empty or malformed text raises
            // ParseException, which is only printed, leaving the due date as it was.
            Date LastMenstruationDate = ymd.parse(btnMenstruation.getText()
                    .toString().trim());
            fromCal.setTime(LastMenstruationDate);

            // Spinner entries must be integer text. A non-numeric item would throw
            // NumberFormatException, which the catch below does not handle.
            int mZq = Integer.parseInt(spinner.getSelectedItem().toString())
                    - 28 + 280;
            fromCal.add(Calendar.DAY_OF_MONTH, mZq);
            txtBornDate.setText("预产期：" + ymd.format(fromCal.getTime()));
            // Made visible again because type 0 hides it in onCreate, so the computed date appears
            // only after a pick.
            txtBornDate.setVisibility(View.VISIBLE);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

    }

    // 当需要选择日期的时候，创建对话框
    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity caches each created dialog by id, so _year/_month/_day set the starting
        // date only the first time each picker is built. Id 0 is the last-period picker; any other
        // id is the direct due-date picker.
        if (id == 0) {
            return new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            _year = year;
                            _month = monthOfYear;
                            _day = dayOfMonth;

                            // monthOfYear counts from 0, hence the +1. The text must be set before
                            // setBornDate because setBornDate parses it.
                            btnMenstruation.setText(_year + "-"
                                    + (_month + 1) + "-" + _day);

                            setBornDate();

                        }
                    }, _year, _month, _day);
        }
        else {
            return new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            _year = year;
                            _month = monthOfYear;
                            _day = dayOfMonth;

                            // A direct pick writes only the due date and leaves the last-period
                            // fields unchanged.
                            txtBornDate.setText("预产期：" + _year + "-"
                                    + (_month + 1) + "-" + _day);
                        }
                    }, _year, _month, _day);
        }
    }

    // 用于设置返回按钮的点击事件
    class liListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public void onResume() {
        super.onResume();
        // Paired with the onPause call so MobclickAgent can time each visit.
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
