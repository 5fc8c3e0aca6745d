/*
 * Report screen on layout activity_report_peak that sets reportType to 1 and reads reportAddress
 * from the REPORT_TOP_POINT intent extra for BaseReportActivity.
 */
package com.talviren.pashanqu.climb;

import com.talviren.pashanqu.R;

import org.xutils.view.annotation.ContentView;

/**
 * 登顶上报
 */
@ContentView(R.layout.activity_report_peak)
public class ReportPeakLocalActivity extends BaseReportActivity {

    @Override
    protected void initReportType() {
        reportType = 1;
    }

    @Override
    protected void readReportAddress() {
        reportAddress = getIntent().getParcelableExtra("REPORT_TOP_POINT");
    }
}
