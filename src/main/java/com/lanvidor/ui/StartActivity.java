/*
 * Splash screen: it may replace its home view with a cached advert image chosen by time of day.
 * After 2 seconds it opens MainActivity, or GuideActivity on a first run, and finishes itself. The
 * advert list is the JSON that MainActivity cached under AD_KEY on an earlier run, so the very
 * first launch shows no advert.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanvidor.base.BaseActivity;
import com.lanvidor.common.Cache;
import com.lanvidor.http.domain.Advertise;
import com.lanvidor.ui.databinding.ActivityStartBinding;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StartActivity extends BaseActivity<ActivityStartBinding> {

    /**
     * Holds the pending delayed task so that onDestroy can cancel it; both branches assign it as
     * they post.
     */
    private Runnable next;

    @Override
    protected void initData(Bundle savedInstanceState) {
        String json = Cache.getInstance().getString(MainActivity.AD_KEY);
        if (!TextUtils.isEmpty(json)) {
            final List<Advertise> advertiseLists = JSON.parseArray(json, Advertise.class);
            final String limitedId = currentLimitedId();
            if (advertiseLists != null && advertiseLists.size() > 0) {
                for (final Advertise advertise : advertiseLists) {
                    // The first advert whose lowercased adLmid equals the current id wins, and the
                    // break ignores any later match.
                    if (limitedId.equals(advertise.adLmid.toLowerCase())) {

                        // Swaps the home view for the advert view; the picture loads into the same
                        // image view that carries the delayed task.
                        mBinding.ad.setVisibility(View.VISIBLE);
                        mBinding.home.setVisibility(View.GONE);
                        Picasso.with(this).load(advertise.adtp).into(mBinding.image);
                        break;
                    }
                }
            }
        }

        // The flag is set only when the delayed task runs, so closing the splash before 2 seconds
        // (onDestroy removes the task) shows the guide again next time.
        boolean notFirst = Cache.getInstance().getBoolean("notFirst", false);
        if (notFirst) {
            mBinding.image.postDelayed(next = new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 2000);
        } else {
            mBinding.image.postDelayed(next = new Runnable() {
                @Override
                public void run() {
                    Cache.getInstance().putBoolean("notFirst", true);
                    Intent i = new Intent(StartActivity.this, GuideActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        mBinding.image.removeCallbacks(next);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    /**
     * Compares the current clock time with 06:00. For example, 05:30 gives -1 and "sy2", exactly
     * 06:00 gives 0 and "sy0", and 14:00 gives 1 and "sy1". Any other result also falls back to
     * "sy0".
     */
    private String currentLimitedId() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String timeStr = formatter.format(curDate);
        int diff = DateCompare(timeStr, "06:00", "HH:mm");
        String adId;
        switch (diff) {
            case -1://before 6:00
                adId = "sy2";
                break;
            case 0:
                adId = "sy0";
                break;
            case 1://after 6:00
                adId = "sy1";
                break;
            default:
                adId = "sy0";
                break;
        }
        return adId;
    }

    /**
     * Parses both strings with the given pattern and compares the Dates, so the result is -1, 0 or
     * 1. A parse failure is printed and returns 0, which currentLimitedId maps to "sy0".
     */
    private int DateCompare(String source, String traget, String type) {
        int ret = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(type);
            Date sourcedate = format.parse(source);
            Date tragetdate = format.parse(traget);
            ret = sourcedate.compareTo(tragetdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
