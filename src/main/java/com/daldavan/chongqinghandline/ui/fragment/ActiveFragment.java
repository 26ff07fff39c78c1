/*
 * Free/community page with an activity banner, three entry buttons and a child NewsListFragment
 * for channel 102. The entry buttons open ComMarketActivity with jumpway 1, 2 or 3. The banner is
 * fetched only once, the first time BaseHandlerFragment reports the page visible, and onSuccess
 * hands the pictures to the banner. The child news list loads itself the same way.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.BannerEntity;
import com.daldavan.chongqinghandline.model.FreeBannerModel;
import com.daldavan.chongqinghandline.ui.activity.ComMarketActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;

import java.util.ArrayList;

/**
 * 免费页: 活动轮播图, 二手物品/邻里帮找/我要爆料 三个入口, 所选地区的社区帖子 (频道 102)
 */
public class ActiveFragment extends BaseHandlerFragment {
    private RecyclerBanner mBanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active, container, false);
        mBanner = view.findViewById(R.id.active_banner);
        mBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int position, BannerEntity entity) {
                // Entities are set from FreeBannerModel pictures in onSuccess, so the cast holds
                // for this banner's items.
                FreeBannerModel.FreeBannerBody.BannerPic pic = (FreeBannerModel.FreeBannerBody.BannerPic) entity;
                // An empty openClass falls back to "1"; a null intent means the target cannot be
                // opened and the click is ignored.
                Intent intent = Utils.intentToActivityInOpenClass(TextUtils.isEmpty(pic.openClass) ? "1" : pic.openClass,
                        pic.link, getActivity(), 1);
                if (intent != null) startActivity(intent);
            }
        });
        view.findViewById(R.id.active_ershou).setOnClickListener(this);
        view.findViewById(R.id.active_bangzhao).setOnClickListener(this);
        view.findViewById(R.id.active_baoliao).setOnClickListener(this);
        // After recreation the child fragment manager restores the news list, so it is added only
        // on the first creation.
        if (savedInstanceState == null) {
            NewsListFragment fragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            // For channel 102 the news list also sends the stored area and listens for area
            // changes.
            bundle.putString("id", "102");
            fragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.active_news, fragment).commit();
        }
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        Body body = new Body();
        body.put("typeId", "0");
        body.put("actType", "1");
        // Only request this fragment makes, so onSuccess does not check the request code.
        OKHttpClient.doPost(HttpApiConstants.GET_ACTIVE_SHOW_URL, new BaseModel(body), this, 0);
    }

    @Override
    public void onClick(View v) {
        // Only three buttons use this listener, so anything that is neither ershou nor bangzhao is
        // baoliao and maps to "3".
        String jumpWay = v.getId() == R.id.active_ershou ? "1" : v.getId() == R.id.active_bangzhao ? "2" : "3";
        startActivity(new Intent(getActivity(), ComMarketActivity.class).putExtra("jumpway", jumpWay));
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        FreeBannerModel model = GsonUtil.fromJson(result, FreeBannerModel.class);
        // If any level of the reply is missing, the banner keeps what it had.
        if (model != null && model.getBody() != null && model.getBody().pics != null) {
            // Copied into a list typed as BannerEntity because that is what setEntities takes.
            mBanner.setEntities(new ArrayList<BannerEntity>(model.getBody().pics));
        }
    }
}
