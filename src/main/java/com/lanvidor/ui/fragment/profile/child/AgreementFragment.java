/*
 * Displays the user agreement. initData sets the toolbar title and a back arrow that forwards to
 * the host activity's back handling. It then reads the asset text.txt through getFromAssets and
 * hands the result to the WebView as UTF-8 HTML.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;
import android.view.View;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentAgreementBinding;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AgreementFragment extends BaseBackFragment<ContentAgreementBinding> {

    public static AgreementFragment newInstance() {

        Bundle args = new Bundle();

        AgreementFragment fragment = new AgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_agreement;
    }

    @Override
    protected void initData(Bundle bundle) {
        mBinding.toolbar.toolbarTitle.setText("用户协议");
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        // When reading fails, getFromAssets returns null and loadData is given null.
        String text = getFromAssets("text.txt");
        mBinding.text.loadData(text, "text/html; charset=utf-8", null);
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }

    /**
     * Reads the asset line by line and joins the lines with no separator, so line breaks are
     * dropped: a file holding "a" and "b" on two lines yields "ab". Any exception, such as a
     * missing asset, is printed, and the method then returns null.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
