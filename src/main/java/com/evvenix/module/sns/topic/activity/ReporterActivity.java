package com.evvenix.module.sns.topic.activity;

import com.evvenix.module.user.ui.activity.ExtrasActivity;

/**
 * 举报（type、targetId、report_title、report_content、report_name、imagesize）。
 */
public class ReporterActivity extends ExtrasActivity {
}
