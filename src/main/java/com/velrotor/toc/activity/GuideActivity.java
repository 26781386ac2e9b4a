/*
 * Shows a swipeable guide of two full-screen images followed by an inflated final page whose
 * button leaves the guide. Each page has a dot in the `ll` container at the same index, and a
 * disabled dot marks the current page. `initViews` must run before `initDots`, because it fills
 * `views` and looks up `ll`. Page changes then arrive through `onPageSelected`, which updates the
 * dots and hides them on the last page.
 */
package com.velrotor.toc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velrotor.toc.R;
import com.velrotor.toc.adapter.ViewPagerAdapter;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.tools.SelectorFactory;
import com.velrotor.toc.utils.ConvertUtils;
import com.velrotor.toc.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    /**
     * Pages in display order: two images and then the inflated final layout, 3 in all. Its size
     * also sets how many dots are used.
     */
    private List<View> views;
    // 底部小点图片
    private ImageView[] dots;
    // 记录当前选中位置
    private int currentIndex;
    /**
     * Container whose child views are the dots. It is looked up in `initViews`.
     */
    LinearLayout ll;

    @Override
    protected int getLayoutId() {
        return R.layout.guide_layout;
    }

    @Override
    protected void initView() {
        // `initViews` must come first, because `initDots` reads `views` and `ll`.
        mActionBar.hide();
        // 初始化页面
        initViews();

        // 初始化底部小点
        initDots();

    }

    private void initViews() {

        views = new ArrayList<View>();

        // 初始化引导图片列表

        int resIds[] = {
                R.mipmap.page1,
                R.mipmap.page2 };

        // `FIT_XY` stretches each image to fill the page and ignores its aspect ratio.
        for (int resId : resIds) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(resId);
            views.add(imageView);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the `ViewPager` adapter can attach it as a page later.
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.guide_four, null);
        TextView tvTomain = relativeLayout.findViewById(R.id.toMain);
        // The button background is transparent with a 1 dp black border and 4 dp corners, with
        // both sizes converted to pixels.
        Drawable drawableTomain = SelectorFactory.newShapeSelector()
                .setDefaultBgColor(Color.TRANSPARENT)
                .setDefaultStrokeColor(Color.BLACK)
                .setStrokeWidth(ConvertUtils.dp2px(1))
                .setCornerRadius(ConvertUtils.dp2px(4))
                .create();
        tvTomain.setBackground(drawableTomain);
        tvTomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before `MainActivity` starts, and `finish()` removes the
                // guide so Back does not return to it.
                SPUtils.getInstance().put(SPUtils.SPField.IS_GUIDE.name(),false);
                Intent intent = new Intent(GuideActivity.this,MainActivity.class);
                startActivity(intent);
                GuideActivity.this.finish();
            }
        });

        views.add(relativeLayout);

        // 初始化Adapter
        vpAdapter = new ViewPagerAdapter(views);
        // These two views are looked up directly because this activity uses no bound fields.
        ll = findViewById(R.id.ll);
        vp = findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        // 绑定回调
        vp.setOnPageChangeListener(this);
    }

    /**
     * 初始化底部小点
     */
    private void initDots() {
        // Sized from the page count, so `ll` must hold at least 3 children; `getChildAt` has to
        // return a view for each index.
        dots = new ImageView[views.size()];
        // 循环取得小点图片
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);// 都设为未选中
        }

        // Starts at page 0, which matches the pager's first page.
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为选中状态
    }

    /**
     * 设置当前指示点
     */
    private void setCurrentDot(int position) {
        // Ignores out-of-range positions and a reselection of the current page. Moving from 0 to 1
        // disables dot 1, re-enables dot 0 and sets `currentIndex` to 1.
        if (position < 0 || position > views.size() - 1
                || currentIndex == position) {
            return;
        }

        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 当前页面被滑动时调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int position) {
        // 设置底部小点选中状态
        if (position==2){
            // Index 2 is the inflated final page. `INVISIBLE` keeps the dots' layout space, so the
            // page does not shift.
            ll.setVisibility(View.INVISIBLE);
        }else{
            ll.setVisibility(View.VISIBLE);
        }
        // Runs on the final page too, so returning to page 1 restores the correct dot.
        setCurrentDot(position);
    }
}
