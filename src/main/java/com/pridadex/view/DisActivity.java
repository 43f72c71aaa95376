/*
 * Empty activity that only binds the fragment_main_dis layout.
 */
package com.pridadex.view;

import com.pridadex.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.fragment_main_dis)
public class DisActivity extends BaseActivity {
}
