/*
 * Shows a five-page help carousel with a numbered tab strip and a close label that only works once
 * the user has reached the last page. The constructor inflates the pages, builds a MagicIndicator
 * navigator whose tab count and titles come from the same lists, and binds the indicator to the
 * ViewPager so swipes and tab selection stay in step. It also watches page changes to set
 * lastPageReached, and onCloseClicked checks that flag: before the last page it shows a toast,
 * afterwards it dismisses.
 */
package com.lordavia.camerarange.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lordavia.camerarange.R;
import com.lordavia.camerarange.adapter.HelpPageAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

/**
 * 弹出的帮助对话框
 */

public class HelpDialog extends Dialog {
    private ViewPager pager;
    /**
     * Set once the last page is selected and never cleared, so from then on the close label always
     * dismisses.
     */
    boolean lastPageReached = false;

    private MagicIndicator indicator;
    private TextView closeText;

    public HelpDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_help);
        closeText = (TextView) findViewById(R.id.tv_close);
        closeText.setOnClickListener(this::onCloseClicked);

        //放入实例化的View
        final ArrayList<View> pages = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        // Pages are inflated without a parent and handed to the adapter; their order is the swipe
        // order and matches the titles "1" to "5" by index.
        pages.add(inflater.inflate(R.layout.dialog_help_page_1, null, false));
        pages.add(inflater.inflate(R.layout.dialog_help_page_2, null, false));
        pages.add(inflater.inflate(R.layout.dialog_help_page_3, null, false));
        pages.add(inflater.inflate(R.layout.dialog_help_page_4, null, false));
        pages.add(inflater.inflate(R.layout.dialog_help_page_5, null, false));
        //点bar可以切换页面的标签
        final List<String> titles = new ArrayList<>();
        titles.add("1");
        titles.add("2");
        titles.add("3");
        titles.add("4");
        titles.add("5");
        indicator = (MagicIndicator) findViewById(R.id.magicindicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the page list, so titles must have at least as many
                // entries or titles.get(index) fails.
                return pages.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator i = new LinePagerIndicator(getContext());//提示线
                i.setMode(LinePagerIndicator.MODE_EXACTLY);
                return i;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                DummyPagerTitleView d = new DummyPagerTitleView(getContext());
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);//数字的样式
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.BLACK);
                title.setText(titles.get(index));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the pager field at click time; it is assigned later in the
                        // constructor, which has finished before any tap can happen.
                        pager.setCurrentItem(index);
                    }
                });
                return title;

            }
        });
        indicator.setNavigator(navigator);
        //把bar，和viewpager，绑定在一起
        pager = (ViewPager) findViewById(R.id.viewpage);
        pager.setAdapter(new HelpPageAdapter(pages));
        // Binding forwards the pager's scroll and selection events to the indicator so the
        // highlighted number follows swipes.
        ViewPagerHelper.bind(indicator, pager);
        //下面监听翻页，到底
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Index 4 is the fifth and last page; if pages are added or removed this number has to
            // follow, or the close label may never unlock. Tapping tab 5 also selects that page
            // and so counts as reaching the end.
            @Override
            public void onPageSelected(int position) {
                //如果看到末页，可以点close
                if (position == 4) {
                    lastPageReached = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onCloseClicked(View view) {
        // Before the last page has been seen the dialog stays open and a long toast asks the user
        // to read on.
        if (lastPageReached) {
            dismiss();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.help_readclose), Toast.LENGTH_LONG).show();
        }
    }
}
