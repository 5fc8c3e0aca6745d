/*
 * Report screen on layout activity_report_begin that sets reportType to 0 and reads reportAddress
 * from the REPORT_BEGIN_POINT intent extra for BaseReportActivity.
 */
package com.talviren.pashanqu.climb;

import com.talviren.pashanqu.R;

import org.xutils.view.annotation.ContentView;

/**
 * 启程上报
 */
@ContentView(R.layout.activity_report_begin)
public class ReportBeginLocalActivity extends BaseReportActivity {

    @Override
    protected void initReportType() {
        reportType = 0;
    }

    @Override
    protected void readReportAddress() {
        reportAddress = getIntent().getParcelableExtra("REPORT_BEGIN_POINT");
    }
}
