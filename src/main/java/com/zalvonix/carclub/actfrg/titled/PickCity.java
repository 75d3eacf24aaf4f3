/*
 * Shows a city picker filled with country data that CityLoader loads once in onCreate, and returns
 * the chosen city. When the data is present, the provinces and cities are given to CityPicker
 * before initView. Otherwise the picker is left without data. The complete button reads the
 * picker's current city string and finishes the activity with it in the "city" extra, which
 * PersonalProfile reads under PICK_CITY.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.utils.city.CityLoader;
import com.zalvonix.carclub.utils.city.Country;
import com.zalvonix.carclub.view.CityPicker;

public class PickCity extends TitleFragment {
    private CityPicker cityPicker;
    private Button bt;
    private Country country;
    private String city;

    @Override
    public int getTitleId() {
        return R.string.pick_city;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        country = CityLoader.load(app);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.city_pick_main, container, false);
        cityPicker = (CityPicker) rootView.findViewById(R.id.citypicker);
        if (country != null) {
            // The provinces and cities must be set before initView builds the picker.
            cityPicker.setProvinces(country.getProvinces()).setCitys(country.getCitys()).initView();
        }
        bt = (Button) rootView.findViewById(R.id.city_complete);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The city is read when the button is clicked, so it reflects the picker's latest
                // selection.
                city = cityPicker.getCity_string();
                // 数据传回
                Intent intent = new Intent();
                intent.putExtra("city", city);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            }
        });
        return rootView;
    }
}
