/*
 * Builds the filter picker panel on the home screen. It wires the panel's open and close actions
 * and fills a horizontal list with the types from FilterTypeManager. When a filter is picked, it
 * is applied to the engine and its name is saved. The panel is a view that slides by translation,
 * so showing and closing only move it and toggle whether it takes clicks and focus.
 * initFilterDialog needs the Home view fields bound first, because every method here reads them.
 */
package cn.com.jalrenia.catlight.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.adapter.FilterAdapter;
import cn.com.jalrenia.catlight.util.SPUtil;

import com.ixnono.magicfilter.MagicEngine;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;

public class FilterManager {

    /**
     * Set on each initFilterDialog call, so a second call replaces the adapter that the list
     * shows.
     */
    private static FilterAdapter filterAdapter;

    public static void initFilterDialog(Context context, MagicEngine mgEngine){
        //滤镜dialog
        ((Activity) context).findViewById(R.id.dialog_setting_filter_close).setOnClickListener(v -> closeFilterDialog());
        // Closing is posted so that it runs after layout, when getHeight is no longer zero and the
        // panel can be pushed fully below its resting place.
        Home.dialog_setting_filter_view.post(FilterManager::closeFilterDialog);
        Home.tools_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        Home.dialog_setting_filter_rcv.setLayoutManager(linearLayoutManager);
        filterAdapter = new FilterAdapter(context, FilterTypeManager.types);
        Home.dialog_setting_filter_rcv.setAdapter(filterAdapter);
        // A pick applies the filter live and stores its enum name, which the loop below reads back
        // on the next start.
        filterAdapter.setOnFilterChangeListener(new FilterAdapter.onFilterChangeListener() {
            @Override
            public void onFilterChanged(MagicFilterType filterType) {
                mgEngine.setFilter(filterType, context);
                SPUtil.setFilterName(context, filterType.name());
            }
        });
        // Restores the saved pick by matching the stored name against each enum name in list
        // order; if nothing matches, setSelectIndex is never called.
        String filterName = SPUtil.getFilterName(context);
        for (int i = 0; i < FilterTypeManager.types.length; i++) {
            if(filterName.equals(FilterTypeManager.types[i].name())){
                filterAdapter.setSelectIndex(i);
                filterAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public static void showFilterDialog(){
        Home.dialog_setting_filter_view.animate().translationY(0);
        Home.dialog_setting_filter_view.setClickable(true);
        Home.dialog_setting_filter_view.setFocusable(true);
    }

    public static void closeFilterDialog(){
        // Translating by the view's own height moves it just out of view below where it rests when
        // shown.
        Home.dialog_setting_filter_view.animate().translationY(Home.dialog_setting_filter_view.getHeight());
        Home.dialog_setting_filter_view.setClickable(false);
        Home.dialog_setting_filter_view.setFocusable(false);
    }

}
