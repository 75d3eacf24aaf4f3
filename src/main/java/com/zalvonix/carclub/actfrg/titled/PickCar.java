/*
 * Lets the user choose a car and returns it to the caller under the "updateModel" extra. The
 * screen shows a brand list with a letter side bar and a header row where a name can be typed. A
 * typed name is returned directly. Tapping a brand opens PickModel in a NaviActivity, and its
 * "model" result is passed on under the same key. Brands come from CarBrandLoader through
 * BrandFetcher and are appended to the list the adapter was built with.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.adapter.CarBrandAdapter;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.loader.CarBrandLoader;
import com.zalvonix.carclub.model.bean.BrandDetail;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.PickCarSideBar;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 选择车型页面
 */
public class PickCar extends TitleFragment {
    private static final Logger LOG = LoggerFactory.getLogger(PickCar.class);

    private ListView listView; // 列表
    private CarBrandAdapter brandAdatpter;
    private PickCarSideBar sideBar; // 右侧字母选择部分
    private TextView letterDialog; // 点击侧边栏字母显示的字母提示文字
    private EditText editSelectCar;
    private Button selectCarBut;

    /**
     * onDataLoaded appends to this same list object and then notifies the adapter built from it in
     * prepareList.
     */
    private List<BrandDetail> brands = new ArrayList<BrandDetail>(); // 所有品牌
    private String brand;
    private String tpye = "brand";
    private CarBrandLoader brandLoader = new CarBrandLoader();

    @Override
    public int getTitleId() {
        return R.string.pick_cartype;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_brand_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.car_brand);

        sideBar = (PickCarSideBar) rootView.findViewById(R.id.sidrbar);
        letterDialog = (TextView) rootView.findViewById(R.id.dialog);
        // The side bar shows the touched letter in letterDialog.
        sideBar.setTextView(letterDialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new PickCarSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = brandAdatpter.getPositionForSection(s.charAt(0));
                // -1 means no brand starts with the letter, so the list does not move. Otherwise
                // one is added because the header takes row 0: adapter position 5 becomes list row
                // 6.
                if (position != -1) {
                    listView.setSelection(position + 1);// 在head之后
                }
            }
        });
        // Added before prepareList sets the adapter, since ListView on older platform versions
        // rejects a header added after setAdapter.
        listView.addHeaderView(makeHeader()); // 添加一个头部View
        prepareList();

        return rootView;
    }

    private View makeHeader() {
        View view = View.inflate(getActivity(), R.layout.pick_car_header, null);
        editSelectCar = (EditText) view.findViewById(R.id.manual_select_car_editText);
        selectCarBut = (Button) view.findViewById(R.id.manual_select_car_button);
        selectCarBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editSelectCar.getText() != null) {
                    // Whitespace-only input counts as empty, but the untrimmed text is returned,
                    // so "  Audi " keeps its spaces.
                    if (editSelectCar.getText().toString().trim().length() != 0) {
                        brand = editSelectCar.getText().toString();
                        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is toggled off before the activity finishes.
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // 数据传回
                        Intent intent = new Intent();
                        // This is the same key onActivityResult uses, so the caller reads one
                        // extra whichever way the car was chosen.
                        intent.putExtra("updateModel", brand);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        ToastUtil.show(getString(R.string.no_car_been_choose));
                    }
                } else {
                    ToastUtil.show(getString(R.string.no_car_been_choose));
                }

            }
        });
        return view;
    }

    /**
     * 为ListView填充数据
     */
    private void prepareList() {
        brandAdatpter = new CarBrandAdapter(act, brands);
        listView.setAdapter(brandAdatpter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header, so adapter indexes are one less: tapping row 3 selects
                // brand 2.
                if (position != 0) {
                    brand = ((BrandDetail) brandAdatpter.getItem(position - 1)).getName();
                    Intent intent = new Intent(act, NaviActivity.class);
                    intent.putExtra("fragment_name", PickModel.class.getName());
                    intent.putExtra("brandInfo", brand);
                    // The chosen model comes back to onActivityResult under PICK_MODEL.
                    ActivitySwitcher.startForResult(act, intent, PICK_MODEL);
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // The result arrives in BrandFetcher.onLoaded.
        brandLoader.load(tpye, new BrandFetcher());
    }

    private class BrandFetcher implements CarBrandLoader.LoadReactor {

        @Override
        public void onLoaded(List<BrandDetail> BrandDetailList) {
            LoggerUtil.d(LOG, "got data. ", BrandDetailList.size());
            onDataLoaded(BrandDetailList);
        }
    }

    private void onDataLoaded(List<BrandDetail> list) {
        // An empty or null result leaves brands as it was and shows a toast; a non-empty one is
        // appended rather than replacing earlier entries.
        if (!ListUtil.isEmpty(list)) {
            brands.addAll(list);
            brandAdatpter.notifyDataSetChanged();
        } else {
            ToastUtil.show("error");
        }
    }

    private static final int PICK_MODEL = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择车型执行返回
        if (requestCode == PICK_MODEL && data != null) {
            String updateModel = data.getStringExtra("model");
            Intent intent = new Intent();
            intent.putExtra("updateModel", updateModel);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
