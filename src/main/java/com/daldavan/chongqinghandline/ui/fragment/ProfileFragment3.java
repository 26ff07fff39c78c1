/*
 * Drives a profile screen that shows either a sign-in panel or the signed-in user's name, invite
 * code, gold and cash counters, plus a menu list whose rows come from a remote config. Replies to
 * several requests all return through onSuccess and are told apart by request code: 99 fills the
 * menu, 1 refreshes the cached account, and 3, then 4, then 0 carry a Weibo sign-in from user
 * profile through a registration check to login. The account cached in PrefController is the
 * shared state: onResume reads it to pick the panel, and the refresh and login replies write it
 * back. onClick routes taps to other screens, most of them behind a login check, while EventBus
 * subscriptions update the new-friend badge.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.MessageEvent;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.ProfileListAdapter;
import com.daldavan.chongqinghandline.event.GoldCountEvent;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.IDialogOnClickListener;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.ProfileIconMode;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.WebActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.CollectActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FeedBackActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FrreActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.MessageCenterActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.QRCodeActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.SettingActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.MyIconClick;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CircleImageView;
import com.daldavan.chongqinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.ticker.TickerView;
import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 个人中心界面
 */
public class ProfileFragment3 extends BaseHandlerFragment {

    private final static String TAG = "ProfileFragment";
    private View rootView;
    private Dialog mDialog;
    private ImageView mBackImage;//底部的背景图
    private ListView mListView;//底部是listview
    private LinearLayout mYunqi, mQiandao;//底部两个标记
    private ProfileListAdapter mProfileAdapter;
    /**
     * Menu rows for the list view. They are shared by reference with the adapter built in
     * initView, so rows added by the code 99 reply show up after notifyDataSetChanged.
     */
    private List<ProfileIconMode.IconInfoClass.IconInfoList> mListInfoList = new ArrayList<>();
    /**
     * Grid cells handed to the same adapter, filled from the gridInfo part of the code 99 reply.
     */
    private List<ProfileIconMode.IconInfoClass.IconInfoList> mGridInfoList = new ArrayList<>();
    private boolean wechatLogin = false;
    /**
     * Raised when Weibo authorization starts and lowered when that authorization fails, errors or
     * is cancelled.
     */
    private boolean isThirdLogin = false;
    private DecimalFormat decimalFormat;
    private View tvIncome;
    private String title;
    /**
     * Weibo SDK entry point, used by sinaLogin to authorize and by onActivityResult to forward
     * results.
     */
    IWBAPI mWBAPI = WBAPIFactory.createWBAPI(getContext());
    private RelativeLayout mLogin_Rela;
    private LinearLayout mLogined_linear;

    private CircleImageView riv_head_pic;
    private TextView tv_login_rule;
    private TextView tv_user_name;
    private TextView tv_user_invite;
    private TickerView tick_gold;
    private TickerView tick_cash;
    private TickerView tick_all_income;
    private ImageView ctv_login;


    /**
     * Last login state applied to the two panels. It starts false, so a first resume while signed
     * out leaves the panels as inflated.
     */
    private boolean loggedIn;
    private LinearLayout ll_set_invite;
    private View point_message;

    private Runnable rLetterNotification;
    /**
     * Reads the unread new-friend count and shows or hides point_message. The contact event
     * handler starts it on its own thread.
     */
    private Runnable rFriendNotification;

    private PullRefreshLayout mPullRefreshLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in rootView, so inflation, the menu request and view setup run once
        // per fragment instance, even when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile3, container, false);
            initData();
            // The menu request is sent before initView builds the adapter. The reply lands in
            // onSuccess code 99 and fills the lists the adapter already holds.
            getIconInfo();
            initView(rootView);
        }
        return rootView;
    }

    private void initData() {
        this.title = "返回";
        decimalFormat = new DecimalFormat("0.00");

        rFriendNotification = new Runnable() {
            @Override
            public void run() {
                // With no account the count stays 0, which hides the dot.
                int numFriEvent = 0;

                if (PrefController.getAccount() != null) {
                    // The key joins the user id with a fixed suffix, so each account keeps its own
                    // counter. The contact event handler increments the same key.
                    numFriEvent = PrefController.loadIntParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber");
                }

                final int finalNumFriEvent = numFriEvent;
                // The count is read off the main thread, so the visibility change is posted back
                // to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        point_message.setVisibility(finalNumFriEvent > 0 ? View.VISIBLE : View.GONE);
                    }
                });

            }
        };
    }


    private void initView(View view) {
        mPullRefreshLayout = view.findViewById(R.id.refresh_layout_profile);
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListenerAdapter() {
            @Override
            public void onRefresh(PullRefreshLayout view) {
                // Pull-to-refresh only calls the server when signed in, and the code 1 reply ends
                // the spinner. Otherwise the spinner is stopped at once, because no reply would
                // stop it.
                if (PrefController.getAccount() != null) {
                    postNetwork();
                } else {
                    mPullRefreshLayout.refreshComplete();
                }
            }
        });

        view.findViewById(R.id.ctv_login).setOnClickListener(this);

        riv_head_pic = view.findViewById(R.id.riv_head_pic);
        mLogin_Rela = view.findViewById(R.id.login_Relat);
        mLogined_linear = view.findViewById(R.id.logined_linear);
        mBackImage = view.findViewById(R.id.fp_background_image);
        riv_head_pic.setOnClickListener(this);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_user_invite = view.findViewById(R.id.tv_user_invite);
        tv_user_invite.setOnClickListener(this);
        tick_gold = view.findViewById(R.id.tick_gold);
        tick_cash = view.findViewById(R.id.tick_cash);
        tick_all_income = view.findViewById(R.id.tick_all_income);

        // One font from assets is shared by the three counters.
        Typeface fromAsset = Typeface.createFromAsset(getContext().getAssets(),"fonts/FZLTXHK_BJQN.TTF");//获取头文件
        tick_gold.setTypeface(fromAsset);
        tick_cash.setTypeface(fromAsset);
        tick_all_income.setTypeface(fromAsset);
        tick_gold.setAnimationDuration(2000);
        tick_cash.setAnimationDuration(2000);
        tick_all_income.setAnimationDuration(2000);

        point_message = view.findViewById(R.id.point_message);

        ll_set_invite = view.findViewById(R.id.ll_set_invite);
        ll_set_invite.setOnClickListener(this);

        view.findViewById(R.id.tv_income_detail).setOnClickListener(this);
        view.findViewById(R.id.ll_accumulation).setOnClickListener(this);
        view.findViewById(R.id.ll_get_gold).setOnClickListener(this);
        view.findViewById(R.id.rl_mark).setOnClickListener(this);
        view.findViewById(R.id.rl_exchange_cash).setOnClickListener(this);
        view.findViewById(R.id.rl_message_center).setOnClickListener(this);
        view.findViewById(R.id.ll_help_frre).setOnClickListener(this);
        view.findViewById(R.id.ll_help_gjkx).setOnClickListener(this);
        view.findViewById(R.id.ll_help_feedback).setOnClickListener(this);
        view.findViewById(R.id.ll_user_collect).setOnClickListener(this);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);
        view.findViewById(R.id.qiandao).setOnClickListener(this);
        view.findViewById(R.id.yunqi).setOnClickListener(this);
        view.findViewById(R.id.WX_login).setOnClickListener(this);
        view.findViewById(R.id.WB_login).setOnClickListener(this);

        mListView = view.findViewById(R.id.fp3_listview);
        mProfileAdapter = new ProfileListAdapter(this, getContext(), mListInfoList, mGridInfoList);
        mListView.setAdapter(mProfileAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's openWay is passed as the icon id, together with its text and
                // web link, and MyIconClick decides what opens. Position indexes mListInfoList
                // directly, and that list includes the row the code 99 reply inserted twice.
                int iconid = mListInfoList.get(position).openWay;
                MyIconClick myIconClick = new MyIconClick();
                myIconClick.iconClick(getContext(), iconid, mListInfoList.get(position).text, mListInfoList.get(position).webLink);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean hasLogin = PrefController.getAccount() != null;
        // The panels are switched only when the login state differs from the last one applied.
        if (loggedIn != hasLogin) {
            //状态切换
            mLogined_linear.setVisibility(hasLogin ? View.VISIBLE : View.GONE);
            mLogin_Rela.setVisibility(!hasLogin ? View.VISIBLE : View.GONE);
            loggedIn = hasLogin;
        }
        if (hasLogin) {
            // When signed in, the counters and name are refreshed from the server through request
            // code 1.
            postNetwork();
        } else {
            // When signed out, the counters are reset to zero text in the same formats the code 1
            // reply uses.
            ll_set_invite.setVisibility(View.VISIBLE);
            tick_gold.setText("0");
            tick_cash.setText("0.00元");
            tick_all_income.setText("0.00元");
        }
    }


    private void getIconInfo() {
        Body body = new Body();
        // Sends an empty body; the reply is handled under request code 99.
        OKHttpClient.doPost("http://news.example/1022/getMyConf.php", new BaseModel(body), this, 99);
    }



    private void postNetwork() {
        Body body = new Body();
        // Needs a stored account. Every caller checks PrefController.getAccount() first, either
        // directly or through onResume.
        body.put("userId", PrefController.getAccount().getBody().userId);
        OKHttpClient.doPost("http://news.example/1022/getUinfoById.php", new BaseModel(body), this, 1);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        switch (requestCode) {
            case 1:
                // The pull spinner is stopped before parsing, so a parse failure still ends the
                // refresh.
                mPullRefreshLayout.refreshComplete();
                try {
                    final UserModel userModel = GsonUtil.fromJson(result, UserModel.class);
                    // The cached account is updated field by field rather than replaced. Fields
                    // not copied here, such as headPic, userName or isThirdLogin, keep their
                    // stored values.
                    final UserModel account = PrefController.getAccount();
                    account.getBody().uInvite = userModel.getBody().uInvite;
                    account.getBody().integral = userModel.getBody().integral;
                    account.getBody().cash = userModel.getBody().cash;
                    account.getBody().sumcon = userModel.getBody().sumcon;
                    // The event is posted sticky, so a subscriber that registers later still gets
                    // the latest gold count. A non-numeric integral counts as 0.
                    EventBus.getDefault().postSticky(new GoldCountEvent(NumberUtils.parseInt(userModel.getBody().integral, 0)));
                    // A non-empty teacher invite code is checked with a second request before
                    // saving. The account is stored on every branch, including that request's
                    // error path.
                    if (!TextUtils.isEmpty(userModel.getBody().teacher)) {
                        Body body = new Body();
                        body.put("userInvite", userModel.getBody().teacher);
                        OKHttpClient.doPost("http://news.example/1022/getUinfoByInvite.php", new BaseModel(body), new PekingStringCallBack() {
                            @Override
                            public void onSuccess(String result, int requestCode) {
                                try {
                                    JSONObject jresult = new JSONObject(result);
                                    if (jresult.optJSONObject("head").optInt("error_code") == 0) {
                                        // error_code 0 keeps the teacher code and any other code
                                        // sets it to null. A parse failure leaves teacher as it
                                        // was, and the account is still stored.
                                        account.getBody().teacher = userModel.getBody().teacher;
                                    } else account.getBody().teacher = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                PrefController.storageAccount(account);
                            }

                            @Override
                            public void onError(Exception error, int requestCode) {
                                PrefController.storageAccount(account);
                            }
                        }, 103);

                    } else {
                        PrefController.storageAccount(account);
                    }
                    // These lines run right after the requests are sent, without waiting for the
                    // teacher check, and read the updated account fields.
                    tick_gold.setText(String.valueOf(NumberUtils.parseInt(account.getBody().integral, 0)));
                    // cash is a string in cents: "1234" parses to 1234, dividing by 100 gives
                    // 12.34, and it prints as "12.34元". Unparsable text gives "0.00元".
                    tick_cash.setText(decimalFormat.format(NumberUtils.parseInt(account.getBody().cash, 0) / 100.f) + "元");
                    // sumcon is numeric cents and is formatted the same way, so 50 prints as
                    // "0.50元".
                    tick_all_income.setText(decimalFormat.format(account.getBody().sumcon / 100.f) + "元");
                    tv_user_name.setText(account.getBody().userName);
                    // Shows uInvite when present and otherwise the user id, as "邀请码:" followed by
                    // the code and ">".
                    tv_user_invite.setText(TextUtils.concat("邀请码:", TextUtils.isEmpty(account.getBody().uInvite) ? account.getBody().userId : account.getBody().uInvite, ">"));
                    PekingImageLoader.getInstance(account.getBody().headPic, riv_head_pic, R.mipmap.ic_avatar_place);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                try {
                    UserModel userModel = GsonUtil.fromJson(result, UserModel.class);
                    // A non-zero error code shows the server message and returns. Any verification
                    // dialog stays open, so the user can retry.
                    if (userModel.getHead().error_code != 0) {
                        ToastCtrl.getInstance().showToast(0, userModel.getHead().error_msg);
                        return;
                    }
                    // Marks the stored account as a third-party login before saving it.
                    userModel.getBody().isThirdLogin = true;
                    PrefController.storageAccount(userModel);
                    OKHttpClient.getInterestResponse();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // Calling onResume switches to the signed-in panel and issues the code 1
                    // refresh for the new account.
                    onResume();
                } catch (Exception e) {
                    ToastCtrl.getInstance().showToast(0, "登录失败！");
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // sinaBody is reused across attempts, so it is cleared here. Case 4 and the
                    // verification dialog later read this same object, so code 3 must run before
                    // them.
                    if (sinaBody == null) sinaBody = new Body();
                    else sinaBody.clear();
                    // The weichatId field is sent blank, and microBlog carries the Weibo idstr.
                    sinaBody.put("weichatId", "");
                    sinaBody.put("microBlog", jsonObject.optString("idstr"));
                    sinaBody.put("headPic", jsonObject.optString("avatar_hd"));
                    sinaBody.put("userName", jsonObject.optString("name"));
                    // 性别 f:女、m:男
                    String sex = jsonObject.optString("gender");
                    if (sex == null) sinaBody.put("sex", 3);
                    else switch (sex) {
                        case "m":
                            sinaBody.put("sex", 1);
                            break;
                        case "f":
                            sinaBody.put("sex", 2);
                            break;
                        default:
                            sinaBody.put("sex", 3);
                            break;
                    }
                    // The reply is handled as code 4.
                    OKHttpClient.doPost("http://news.example/1022/checkReg.php ", new BaseModel(sinaBody), this, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // registered equal to 1 means the user can log in at once. imgCode is removed
                    // so a code left from an earlier attempt is not sent.
                    if (1 == jsonObject.optInt("registered")) {
                        sinaBody.remove("imgCode");
                        OKHttpClient.doPost("http://news.example/1022/login.php", new BaseModel(sinaBody), this, 0);
                    } else {
                        // Otherwise the user must type a verification code. A blank entry only
                        // shows a toast and keeps the dialog open; a filled one is added as
                        // imgCode and the same body goes to login with reply code 0, whose success
                        // path dismisses this dialog through mDialog.
                        mDialog = DialogUtils.createVerificationDialog(getContext(), new IDialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                String value = ((EditText) dialog.findViewById(R.id.et_verification)).getText().toString().trim();
                                if (StringUtils.isEmpty(value)) {
                                    ToastCtrl.getInstance().showToast(0, "您输入的验证码为空");
                                } else {
                                    sinaBody.put("imgCode", value);
                                    postSinaLogin(sinaBody);
                                }
                            }
                        });
                        mDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    // This is the check-in reply. The progress dialog shown by onClick is
                    // dismissed before the result is examined.
                    JSONObject jresult = Utils.toJson(result);
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.dismissProgressDialog();
                    if (jresult.optJSONObject("head").optInt("error_code") == 0) {
                        JSONObject jbody = jresult.optJSONObject("body");
                        JSONArray array = jbody.getJSONArray("desc");
                        // Each desc entry is followed by CRLF, so ["a","b"] becomes "a\r\nb\r\n".
                        StringBuilder stb = new StringBuilder();
                        for (int i = 0; i < array.length(); i++) {
                            stb.append(array.get(i) + "\r\n");
                        }
                        // The popup is anchored on the refresh layout and receives is_gift, cha,
                        // the joined text and msg as strings.
                        PekingPopupUtil.getMenuInstance().showCheck(getContext(), mPullRefreshLayout, jbody.optString("is_gift"), jbody.optString("cha"), String.valueOf(stb), jbody.optString("msg"));
                    } else
                        ToastCtrl.getInstance().showToast(0, jresult.optJSONObject("head").optString("error_msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 99:
                try {
                    ProfileIconMode mIconMode = GsonUtil.fromJson(result, ProfileIconMode.class);
                    if (mIconMode.head.error_code == 0) {
                        // bgColor is loaded as an image into the background view.
                        Glide.with(this).load(mIconMode.body.bgColor).into(mBackImage);
                        mListInfoList.addAll(mIconMode.body.listInfo); //添加ListView数据
                        mGridInfoList.addAll(mIconMode.body.gridInfo);//添加gridview数据
                        // The grid position and column count are static fields on the adapter
                        // class, so they apply to every adapter instance.
                        ProfileListAdapter.Gridposition = mIconMode.body.gridPlace;//获取gridview的下标位置
                        ProfileListAdapter.GridNumColumns = mIconMode.body.lineCount;//Gridview的列数
                        // The row at gridPlace is inserted again at the same index, so the list
                        // gains one row there and later rows shift by one: rows A,B,C with
                        // gridPlace 1 become A,B,B,C. If gridPlace is outside the list, the
                        // exception is caught before notifyDataSetChanged runs.
                        ProfileIconMode.IconInfoClass.IconInfoList infolist = mListInfoList.get(mIconMode.body.gridPlace);
                        mListInfoList.add(mIconMode.body.gridPlace, infolist);
                        mProfileAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends the login with the given body; the reply is handled as code 0. The verification dialog
     * calls it.
     */
    public void postSinaLogin(Body body) {
        OKHttpClient.doPost("http://news.example/1022/login.php", new BaseModel(body), this, 0);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.riv_head_pic:
                //个人资料
                intent = new Intent(getActivity(), FragmentContainerActivity.class);
                intent.putExtra("title_type", 5);
                intent.putExtra("fromActivity", title);
                startActivity(intent);
                break;
            case R.id.tv_user_invite:
                //邀请落地页
                intent = new Intent(getActivity(), FragmentContainerActivity.class);
                intent.putExtra("title_type", 8);
                intent.putExtra("fromActivity", title);
                startActivity(intent);
                break;
            case R.id.ll_accumulation:
                // Without an account, tapping this area does nothing. With one, it falls through
                // to the income detail case below.
                if (PrefController.getAccount() == null) return;
            case R.id.tv_income_detail:
                //累计收益
                if (Utils.checkLogin(getActivity(), "请您先进行登录!"))
                    startActivity(new Intent(getActivity(), QRCodeActivity.class).putExtra("link", PrefController.getAccount().getBody().uInvite));
                break;
            case R.id.ll_get_gold:
                if (Utils.checkLogin(getActivity(), "请您先登录")) {
                    // The task page address carries the user id as a query parameter.
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("fromActivity", title).putExtra("link", "http://news.example/1022/adtaskPan.php?user=" + PrefController.getAccount().getBody().userId));
                }
                break;
            case R.id.rl_exchange_cash:
                //兑现金
                if (Utils.checkLogin(getActivity(), "请您先进行登录!"))
                    startActivity(new Intent(getActivity(), FragmentContainerActivity.class).putExtra("title_type", 7));
                break;
            case R.id.rl_mark:
                //我的积分
                if (Utils.checkLogin(getActivity(), "请您先进行登录!")) {
                    // The shop key is built in three pieces. First come chars 4 to 7 of regTime.
                    // Next come four chars of userTmpp, or else of pwd, taken from 8 to 5 places
                    // before the end, so a 20-character userTmpp contributes chars 12 to 15. Last
                    // comes Utils.MD5 of userId. When userTmpp and pwd are both null, a fixed
                    // Utils.MD5 result fills the middle piece.
                    UserModel.BodyBean body = PrefController.getAccount().getBody();
                    StringBuilder key = new StringBuilder();
                    key.append(body.regTime.substring(4, 8));
                    if (body.userTmpp != null) {
                        key.append(body.userTmpp.substring(body.userTmpp.length() - 8, body.userTmpp.length() - 4));
                    } else if (body.pwd != null) {
                        key.append(body.pwd.substring(body.pwd.length() - 8, body.pwd.length() - 4));
                    } else {
                        key.append(Utils.MD5(""));
                    }
                    key.append(Utils.MD5(body.userId));

                    startActivity(
                            new Intent(getActivity(), WebActivity.class)
                                    .putExtra("title", ResLoader.getString(R.string.app_name) + PrefController.getConfig().getBody().inteName + "商城")
                                    .putExtra("fromActivity", "我的")
                                    .putExtra("link", TextUtils.concat(PrefController.getConfig().getBody().shopUrl, "?userid=", body.userId, "&key=", key.toString()).toString()));
                }
                break;
            case R.id.rl_message_center:
                //消息中心
                startActivity(new Intent(getActivity(), MessageCenterActivity.class).putExtra("fromActivity", title));
                break;
            case R.id.ll_help_frre:
                startActivity(new Intent(getContext(), FrreActivity.class));
                break;
            case R.id.ll_help_gjkx:
                //国家大剧院
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("link", "http://m.chncpa.org").putExtra("title", ResLoader.getString(R.string.home_section_watch_drama)).putExtra("fromActivity", "返回"));
                // Custom enter and exit animations are applied to this transition after
                // startActivity.
                getActivity().overridePendingTransition(R.anim.register_show_translate, R.anim.register_hide_translate);
                break;
            case R.id.ll_help_feedback:
                //意见反馈
                intent = new Intent(getActivity(), FeedBackActivity.class);
                intent.putExtra("fromActivity", title);
                startActivity(intent);
                break;
            case R.id.ll_user_collect:
                //我的收藏
                if (Utils.checkLogin(getActivity(), "请您先登录")) {
                    intent = new Intent(getActivity(), CollectActivity.class);
                    intent.putExtra("fromActivity", title);
                    startActivity(intent);
                }
                break;
            case R.id.ll_set_invite:
                if (Utils.checkLogin(getActivity(), "请您先登录")) {
                    startActivity(new Intent(getActivity(), FragmentContainerActivity.class).putExtra("title_type", 4));
                }
                break;
            case R.id.ll_setting:
                //设置
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("fromActivity", title);
                startActivity(intent);
                break;
            case R.id.qiandao:
                //点击签到
                if (Utils.checkLogin(getContext(), "不如先登录,然后再来签到吧~")) {
                    SharedPreferences sharedPreferences = PrefController.sharedPref("Peking_cache");
                    // The stored check-in date is kept per user id. If it equals the current
                    // Utils.getNowDate() value, no request is sent.
                    String datestr = sharedPreferences.getString("Checkin_date" + PrefController.getAccount().getBody().userId, "");
                    String now = Utils.getNowDate();
                    if (datestr.equals(now)) {
                        ToastCtrl.getInstance().showToast(0, "今天已经签过到了,请明天再来!");
                    } else {
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        // The progress dialog stays up until the code 10 reply dismisses it.
                        baseActivity.showProgressDialog();
                        OKHttpClient.doPost("http://news.example/1022/checkIn2.php", new BaseModel(new Body()), this, 10);
                    }
                }
                break;
            case R.id.ctv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.yunqi:
                if (Utils.checkLogin(getContext(), "听说登录之后,手气会变得超好哦~")) {
                    PekingPopupUtil.getMenuInstance().showLuck(getContext(), mPullRefreshLayout);
                }
                break;
            case R.id.WX_login:
                weChatLogin();
                break;
            case R.id.WB_login:
                sinaLogin();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) return;
        // Any non-null message event starts rLetterNotification on a new thread.
        new Thread(rLetterNotification).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactNotifyEvent event) {
        // Only invite_received is handled; other contact event types are ignored.
        switch (event.getType()) {
            case invite_received:
                try {
                    String userId = PrefController.getAccount().getBody().userId;
                    // Requesters are stored as a JSON list of usernames under the current user id.
                    // A missing entry becomes an empty list.
                    List<String> list = GsonUtil.GsonToList(PrefController.loadParam("user_im_friend", userId), String.class);
                    if (list == null) list = new ArrayList<>();
                    // A repeat invite from the same username changes nothing, so the unread count
                    // rises once per new requester. New requesters go to the front of the list.
                    if (!list.contains(event.getFromUsername())) {
                        list.add(0, event.getFromUsername());
                        PrefController.storageParam("user_im_friend", userId, GsonUtil.toJson(list));

                        int unreadNewFriendEventNumber = PrefController.loadIntParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber");
                        PrefController.storageParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber", unreadNewFriendEventNumber + 1);

                        new Thread(rFriendNotification).start();
                    }
                } catch (Exception e) {
                    // Any failure here, including having no signed-in account, clears the whole
                    // "user_im_friend" store.
                    PrefController.sharedPref("user_im_friend").edit().clear().apply();
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy tie the subscriptions to the fragment's
        // lifetime, not its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onFragmentFirstVisible() {

    }


    private Body sinaBody;

    private void weChatLogin() {
        wechatLogin = true;
        // Builds a WeChat auth request with user-info scope and a fixed state value and sends it
        // through the app-wide API object.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        PekingApplication.getIWXAPI().sendReq(req);
    }

    private void sinaLogin() {
        isThirdLogin = true;
        // A valid session goes on to fetch the Weibo profile. An invalid session, an error or a
        // cancel shows a message and lowers isThirdLogin.
        mWBAPI.authorize(getActivity(), new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                if (token.isSessionValid()) {
                    requestSinaUserInfo(token);
                } else {
                    ToastCtrl.getInstance().showToast(0, "微博授权失败！");
                    isThirdLogin = false;
                }
            }

            @Override
            public void onError(UiError error) {
                Toast.makeText(getContext(), "微博授权出错", Toast.LENGTH_SHORT).show();
                isThirdLogin = false;
            }

            @Override
            public void onCancel() {
                Toast.makeText(getContext(), "微博授权取消", Toast.LENGTH_SHORT).show();
                isThirdLogin = false;
            }
        });

    }

    public void requestSinaUserInfo(Oauth2AccessToken token) {
        // Reads the Weibo user profile, with the token and uid in the query. The reply continues
        // the sign-in chain as code 3.
        OKHttpClient.doGet("https://api.weibo.com/2/users/show.json?access_token=" + token.getAccessToken() + "&uid=" + token.getUid(), this, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //---有关微博---
        if (mWBAPI != null) {
            // Passes activity results on to the Weibo SDK, so an authorization that finishes
            // through another activity reaches the listener set in sinaLogin.
            mWBAPI.authorizeCallback(getActivity(), requestCode, resultCode, data);
        }
        //--------------
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
