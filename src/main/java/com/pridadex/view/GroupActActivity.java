/*
 * Four-tab pager where the radio buttons rb_all, rb_ing, rb_success and rb_fail stay in sync with
 * swiping. A checked button selects its page and calls init on that page's fragment, and a
 * selected page checks the matching button. An indicator a quarter of the screen wide follows the
 * scroll through translate animations. init wires up the pager and posts the indicator sizing and
 * the first check of rb_all.
 */
package com.pridadex.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.GroupFragmentPager;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_group)
public class GroupActActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {


    @ViewById
    ViewPager vp_pager;

    @ViewById
    RadioButton rb_all, rb_ing, rb_success, rb_fail;

    @ViewById
    View vw_index;

    //屏宽
    private int windowWidth;
    //指示条宽
    private int indexWidth;

    /**
     * Indicator x offset from the previous scroll callback, used as the start of the next
     * animation.
     */
    private int afterWidth;

    private GroupFragmentPager groupFragmentPager;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GroupActActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GroupActActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @AfterViews
    public void init() {
        // One slot per tab, e.g. a 1080 px wide screen gives a 270 px indicator.
        indexWidth = MyUtils.getInstance().getWindowWidth(this) / 4;
        windowWidth = MyUtils.getInstance().getWindowWidth(this);
        groupFragmentPager = new GroupFragmentPager(getSupportFragmentManager());
        vp_pager.setAdapter(groupFragmentPager);
        // Keeps the other three pages alive, so none of the four fragments is destroyed while
        // swiping.
        vp_pager.setOffscreenPageLimit(3);
        vp_pager.addOnPageChangeListener(this);

        // Posted so it runs after layout. Checking rb_all fires checkedChanged, which selects and
        // initialises page 0.
        vp_pager.post(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(indexWidth, MyUtils.getInstance().dip2px(GroupActActivity.this, 3));
                vw_index.setLayoutParams(llParams);
                rb_all.setChecked(true);
            }
        });
    }

    @CheckedChange({R.id.rb_all, R.id.rb_ing, R.id.rb_success, R.id.rb_fail})
    void checkedChanged(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            int position = 0;
            switch (btn.getId()) {
                case R.id.rb_all:
                    position = 0;
                    break;
                case R.id.rb_ing:
                    position = 1;
                    break;
                case R.id.rb_success:
                    position = 2;
                    break;
                case R.id.rb_fail:
                    position = 3;
                    break;
            }
            selectFragment(position);
            // Runs each time a button becomes checked, including checks made by onPageSelected
            // after a swipe.
            groupFragmentPager.getFragment(position).init(position);
        }
    }

    private void selectFragment(int pos) {
        // Skips setCurrentItem when the check came from a swipe that already moved the pager.
        if (vp_pager.getCurrentItem() != pos) {
            vp_pager.setCurrentItem(pos);
        }
    }

    /**
     * Empty body without a super call, so no instance state is saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // For example, windowWidth 1080, indexWidth 270, position 1 and offsetPixels 540 give
        // 270*540/1080 + 270 = 405.
        int beginWidth = indexWidth * positionOffsetPixels / windowWidth + indexWidth * position;
        TranslateAnimation ta = new TranslateAnimation(afterWidth, beginWidth, 0, 0);
        // Keeps the indicator drawn at the animation end, since the view's layout position itself
        // never moves.
        ta.setFillAfter(true);
        vw_index.startAnimation(ta);
        afterWidth = beginWidth;
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rb_all.setChecked(true);
                break;
            case 1:
                rb_ing.setChecked(true);
                break;
            case 2:
                rb_success.setChecked(true);
                break;
            case 3:
                rb_fail.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
