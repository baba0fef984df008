/*
 * Draws a bar chart of this year's monthly sales totals, fetched once when the screen starts. It
 * extends AppCompatActivity, so it sets up its own progress dialog, context and preferences.
 * loadMonthlySales sends the current year and the stored GMT offset to ReportApi and decodes the
 * "content" list into SalesMonthlySalesGraphModel rows. It then splits them into value and label
 * lists, turns both into arrays and passes them to setupChart. The screen is locked to landscape.
 */
package com.telmelix.nexchar.app.activities.report;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.discountcode.SalesMonthlySalesGraphModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrformanceReportActivity extends AppCompatActivity {

    BarChart barChart;
    Context context;
    public Dialog progressDialog;
    AppPreferences preferences;
    /**
     * Parsed rows are added here with addAll; one load runs per onCreate.
     */
    List monthlySales = new ArrayList();

    private void initViews(){
        this.context = this;
        this.preferences = new AppPreferences(this);
        this.barChart = (BarChart) findViewById(R.id.barChart_view);
    }

    /**
     * Each element must be a boxed Float; the cast throws ClassCastException for any other type.
     */
    public static float[] toFloatArray(List list) {
        float[] ret = new float[list.size()];
        for(int i = 0;i < ret.length;i++)
            ret[i] = (Float) list.get(i);
        return ret;
    }

    public static String[] toStringArray(List list) {
        String[] ret = new String[list.size()];
        for(int i = 0;i < ret.length;i++)
            ret[i] = (String) list.get(i);
        return ret;
    }

    /**
     * Bar i sits at x = i, and IndexAxisValueFormatter shows labels[i] under it, so both arrays
     * must be in the same order. For example, vals {120, 90} with labels {Jan, Feb} put "Jan"
     * under the 120 bar. The legend title uses the same current year that the request sends.
     */
    private void setupChart(float[] vals,String[] labels){
        int year = Utility.getCurrentYear();
        String title = "Sales data " + year;

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < vals.length; i++) {
            float val = (float) (vals[i]);
            entries.add(new BarEntry(i, val));
        }

        BarDataSet set = new BarDataSet(entries, title);
        BarData data = new BarData(set);
        barChart.setData(data);


        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x-axis steps on whole indexes, so labels are not repeated between
        // bars when zoomed in.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = barChart.getAxisLeft();
        // Whole-number steps on the value axis as well.
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false); // no right axis

        // Redraws the chart with the new data.
        barChart.invalidate();
    }

    private void loadMonthlySales(){

        progressDialog.show();
        new ReportApi(this.context).getPerformanceReport(Utility.getCurrentYear(),preferences.getGMTOffset(), new ResponseCallback() {

            @Override
            public void onError(String error) {

                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(Object result) {

                // Closed before parsing, so it is closed even when the catch swallows a failure.
                progressDialog.dismiss();

                JSONObject jobject = null;
                try
                {
                    jobject = new JSONObject((String) result);
                    monthlySales.addAll((List)new Gson().fromJson(jobject.getString("content"),
                            new TypeToken<List<SalesMonthlySalesGraphModel>>(){}.getType()));

                    List valueArray = new ArrayList();
                    List labelArray = new ArrayList();

                    for ( SalesMonthlySalesGraphModel sales: (List<SalesMonthlySalesGraphModel>)monthlySales) {
                        // Value and label come from the same row, so bar order and label order
                        // match the order of the response.
                        valueArray.add(Float.valueOf(sales.total));
                        labelArray.add(sales.monthShortName);
                    }

                    setupChart(toFloatArray(valueArray), toStringArray(labelArray));

                }
                catch (Exception e){
                    // a malformed response leaves the chart empty
                }
            }

            @Override
            public void onErrorBody(String error) {
                progressDialog.dismiss();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prformance_report);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        //setup progressdialog
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_progress_loader);
        progressDialog.setCancelable(true);

        initViews();
        loadMonthlySales();

    }
}
