/*
 * Builds a grid of service tiles from a list fetched from the server and opens a details screen
 * when a tile is tapped. onCreateView finds the views and sends a Volley request. Its response is
 * parsed into CityEnetity items, which intiView lays out in horizontal rows of three and then two,
 * with each tile built by getView. A broadcast receiver registered on resume and unregistered on
 * stop reapplies the night or day look when a "theme" broadcast arrives: it shows or hides the top
 * overlay view and asks MainActivity to restyle.
 */
package com.lanvidor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvidor.entity.CityEnetity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.ServiceDetailsActivity;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务界面
 */
public class ServiceFragement extends BaseFragment {
    private View mView;
    private TextView testView1, testView2, testView3, testView4, testView5, testView6, testView7, testView8, testView9,
            testView10, testView11,
            testView12, testView13, testView14, testView15, testView16, testView17, testView18, testView19, testView20, testView21, testView22, testView23, testView24;
    private LinearLayout serviceLinearLayout, serviceLinearLayout1, serviceLinearLayout2, serviceLinearLayout3;
    private View back;
    private int j;
    private ArrayList<TextView> viewList = new ArrayList<TextView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before requestAllinfo and changeTheme, since the response handler
        // adds rows to serviceLinearLayout and changeTheme toggles back.
        mView = inflater.inflate(R.layout.ls_service_layout1, null);
        initViews();
        requestAllinfo();
        initEvents();
        initData();
        Log.e("ShopFragement", "onCreateView()onCreateView()====onCreateView()=");
        changeTheme();
        return mView;
    }

    @Override
    protected void initViews() {
        back = mView.findViewById(R.id.top_theme);
        serviceLinearLayout = (LinearLayout) mView.findViewById(R.id.serviceLinearLayout);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers mBroadcastReceiver through NotificationUtils on every resume; onStop
        // unregisters it from the same application object.
        NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        mApplication.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void fetchObjectData() {
    }

    /**
     * Fetches the full service list with Volley on the application's request queue. An empty
     * response is ignored. A parsed entity with state 1 has its results laid out, while state 0, a
     * parse failure or a network error are only logged.
     */
    private void requestAllinfo() {
        StringRequest strRequest = new StringRequest(HttpUrlUtlis.getBmServiceAllUrl(""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {

                            LoggerUtils.i("ServiceFragement", " ServiceFragement request success-------" + response);
                            CityEnetity entity = (CityEnetity) JsonUtils.parseJson(CityEnetity.class,
                                    response);
                            if (entity != null && entity.getState() == 1) {
                                LoggerUtils.i("ServiceFragement", "request success-------" + response);
                                List<CityEnetity> cityList = entity.getResults();
                                LoggerUtils.i("ServiceFragement", "request successcityList.size-------" + cityList.size());
                                intiView(cityList);
                            } else if (entity != null && entity.getState() == 0) {
                                LoggerUtils.i("le", "request error");
                            } else {
                                LoggerUtils.i("le", "parse error");
                            }

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LoggerUtils.i("le", "error");
            }
        });
        // Tags the request with this class's name so the queue can address it by that tag.
        strRequest.setTag(getClass().getName());
        mApplication.getVolley().add(strRequest);
    }

    /**
     * Groups cities into rows that alternate three items, then two. flag is false while a row of
     * three is due and true while a row of two is due. Example with seven cities: items 1 to 3
     * form a row and flag becomes true, items 4 and 5 form a row and flag becomes false, and the
     * leftover items 6 and 7 are added as a final row after the loop.
     */
    private void intiView(List<CityEnetity> cityList) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        boolean flag = false;
        List<CityEnetity> enetities = new ArrayList<CityEnetity>();
        for (CityEnetity cityEnetity : cityList) {
            enetities.add(cityEnetity);
            // While flag is false, reaching two items adds nothing, and the list keeps filling
            // toward three.
            if (enetities.size() == 2) {
                if (flag) {
                    serviceLinearLayout.addView(getLineView(enetities), params);
                    // Flips flag after each row; inside this branch it is always true, so it
                    // becomes false.
                    if (flag) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                    enetities.clear();
                }

            } else if (enetities.size() == 3) {
                if (!flag) {
                    serviceLinearLayout.addView(getLineView(enetities), params);
                    if (flag) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                    enetities.clear();
                }
            }
        }
        // The one or two leftover cities become the last row, so none are dropped.
        if (enetities.size() > 0) {
            serviceLinearLayout.addView(getLineView(enetities), params);
        }

    }

    // 接收主题切换广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "theme" action is handled, and the activity is restyled only when it is a
            // MainActivity.
            if (intent != null && intent.getAction().equals("theme")) {
                changeTheme();
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.changeTheme();
                }
            }
        }
    };

    /**
     * Shows the top_theme view in night mode and removes it from the layout otherwise.
     */
    private void changeTheme() {
        if (SharedPrefUtilis.getNightTheme()) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out one horizontal row of tiles. With two tiles, each gets weight 1 or 2 at random
     * (Math.random()*10 above 5 picks 2, about half the time), so their widths vary every time the
     * row is built. Three tiles, or a single tile, all get weight 1. Each tile has a top margin of
     * 10 and side margins of 5 pixels, and any other list size yields an empty row.
     */
    private LinearLayout getLineView(List<CityEnetity> cityLists) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 10;
        params.leftMargin = 5;
        params.rightMargin = 5;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params1.topMargin = 10;
        params1.leftMargin = 5;
        params1.rightMargin = 5;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        params2.topMargin = 10;
        params2.leftMargin = 5;
        params2.rightMargin = 5;
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (cityLists.size() == 2) {
            linearLayout.addView(getView(cityLists.get(0)), Math.random()*10 > 5 ? params2 : params1);
            linearLayout.addView(getView(cityLists.get(1)), Math.random()*10 > 5 ? params2 : params1);
        } else if (cityLists.size() == 3) {
            linearLayout.addView(getView(cityLists.get(0)), params1);
            linearLayout.addView(getView(cityLists.get(1)), params1);
            linearLayout.addView(getView(cityLists.get(2)), params1);
        } else if (cityLists.size() == 1) {
            linearLayout.addView(getView(cityLists.get(0)), params1);
        }
        return linearLayout;
    }

    /**
     * Inflates one tile showing the city's name and image, colours its background and opens the
     * city's details when tapped.
     */
    private View getView(CityEnetity cityEnetity) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.service_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(cityEnetity.getCityName());
        ImageLoader.getInstance().displayImage(cityEnetity.getCityImg(), imageView);
        try {
            // A '#' is prepended to the stored colour; if parseColor throws on an empty or invalid
            // value, the exception is ignored and the layout's own background stays.
            view.setBackgroundColor(Color.parseColor("#" + cityEnetity.getCityBgColor()));
        } catch (Exception e) {

        }
        view.setOnClickListener(new BmOnClickListener(cityEnetity));
        return view;

    }

    /**
     * Holds the tapped city so the details screen receives its URL and name under the keys cityUrl
     * and cityName.
     */
    public class BmOnClickListener implements View.OnClickListener {
        CityEnetity city;

        BmOnClickListener(CityEnetity city) {
            this.city = city;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("cityUrl", city.getCityUrl());
            bundle.putString("cityName", city.getCityName());
            intent.putExtras(bundle);
            intent.setClass(getActivity(), ServiceDetailsActivity.class);
            startActivity(intent);
        }
    }
}
