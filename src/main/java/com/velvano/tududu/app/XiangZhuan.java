/*
 * Runs a task screen that loads three XML feeds from one endpoint, told apart by showtype. Banner
 * ads are showtype 2, two featured slots are showtype 3 and a paged task list is showtype 4, all
 * shown in one list whose header holds the banner and the slots. A logged-in tap on a banner page,
 * slot or row fills a DialogUninstall with that record and points handInList at its source list; a
 * logged-out tap opens LoginActivity and finishes this screen. When requsetmoney reports an index,
 * the record's package must be running in the background, and its installed version is posted to
 * the installation endpoint.
 */
package com.velvano.tududu.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasarix.YSdk;
import com.velvano.tududu.AppManager;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.adpater.AppListViewAdapter;
import com.velvano.tududu.adpater.BannerAdapter;
import com.velvano.tududu.base.BaseFragmentActivity;
import com.velvano.tududu.comm.HttpPostUtil;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AndroidUtil;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.AsyncLoader;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;
import com.velvano.tududu.view.DensityUtil;
import com.velvano.tududu.view.DialogUninstall;
import com.velvano.tududu.view.ExtDialog;
import com.velvano.tududu.view.viewpager.MyViewPager;
import com.velvano.tududu.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XiangZhuan extends BaseFragmentActivity implements View.OnClickListener,
        HttpPostUtil.OnUploadProcessListener, XListView.IXListViewListener, DialogUninstall.LeaveMyDialogListener,
        BannerAdapter.AdImage {

    /**
     * Button inside the first-run intro dialog; its click only dismisses introDialog.
     */
    private Button addzhuanxiang;


    /**
     * Only some of these are written here: keystr, phone and type come from preferences in
     * onCreate, Content keeps the last server message, and sequence3 plus the fields ending in 3
     * are overwritten from featured-slot records.
     */
    private String Content, inttype, version, version2, version3,
            type1, label2, label3, appackage2, appackage3,
            type, size, id, id2,
            phone, name, name1, name2, name3,
            lab1, lab2, lab3, phrase,
            introduce2, introduce3, content2, content3,
            log, packagename, packagename2,
            packagename3, downloadnumber, sequence2,
            sequence3, keystr, image2, image3, path2, path3,
            aid, sysdate2, sysdate3, total_integral, total_count,
            total_user, label, introduce, appackage,
            integral, integral2, integral3, showtype2, showtype3;

    /**
     * Intro dialog built by showDialog, which onCreate calls only on the first run.
     */
    private Dialog introDialog;
    /**
     * Dialog for list rows, created once in onCreate and reused for every row tap; submitTask
     * dismisses it as soon as any reply arrives.
     */
    private DialogUninstall taskDialog;

    /**
     * The list the adapter was built with; getData appends to it and onRefresh clears it in place
     * rather than assigning a new list.
     */
    private ArrayList<Info> proList;
    /** The list that the open task dialog's index points into: the task list, a featured slot's or the banner's. */
    private List<Info> handInList;

    /**
     * Banner, first-slot and second-slot dialogs, each built anew on every tap that opens it.
     */
    private DialogUninstall bannerTaskDialog;
    private DialogUninstall firstSlotDialog;
    private DialogUninstall secondSlotDialog;
    /**
     * Logo views of the first and second featured slots, filled by getData2.
     */
    private ImageView applog, applog1;
    private Bitmap bitmap;

    private ArrayList<Info> proLists;
    /**
     * Featured-slot records, replaced on each showtype 3 reply; until that reply arrives it is
     * empty, so slot taps find no record and open nothing.
     */
    List<Info> proModel3;
    List<Info> proModel2;
    /**
     * 任务
     */
    List<Info> proModel;
    private AlertDialog.Builder builder;
    private XListView listview, listview1;
    private AppListViewAdapter mAdapter;
    /**
     * 广告
     */
    private ArrayList<Info> adList;
    /**
     * 广告View
     */
    private MyViewPager viewPager;
    /**
     * 广告Adapter
     */
    private BannerAdapter adAdapter;

    /**
     * Runs the banner auto-scroll posts; onDestroy removes everything still queued on it.
     */
    private Handler mHandler = new Handler();
    /**
     * 广告图片自动轮播间隔时间 3s
     */
    private final int AD_SCROLL_DURATION_MILLS = 3000;
    /**
     * Preferences store "TududuDate"; it holds IsLogin, sigen, phone and the update fields written
     * by setappstar.
     */
    private PreferencesHelper ph;

    /**
     * 远程图片线程加载
     */
    private AsyncLoader loader;
    /**
     * 视图缓存对象
     */
    private LayoutInflater inflater;
    /**
     * Reused for every jump to LoginActivity; each use sets the target class again before starting
     * it.
     */
    private Intent intent;
    /**
     * Progress dialog shared by all requests made with isdialog true; each request closes it in
     * both onCallBack and onFinish.
     */
    private AqProgressDialog dialog;

    private TextView shouyiprice, shouyiprice1,
            appname, appname1, showcontent, showcontent1;
    private TextView phonenumber;
    private LinearLayout linearlayout3, linearlayout4,
            paihangbang, playgame, downapp, search;

    /**
     * titileView is the list header inflated in onCreate; initView and the banner lookup read
     * their child views from it.
     */
    private View linearlayout, titileView;
    private ExtDialog extDialog;
    /**
     * 动画时间
     */
    private int AnimationDuration = 1000;
    /* 增加动画层 */
    private FrameLayout animation_viewGroup;

    /**
     * Count of fly animations now running; when it falls back to 0, the overlay is emptied.
     */
    private int number = 0;
    private ImageView show_red_dot;
    /**
     * Target view whose window position is the end point of the fly animation in setAnim.
     */
    private ImageView download;
    /**
     * Current page of the task list; onRefresh resets it to 1 and onLoadMore advances it.
     */
    private int page = 1;
    /**
     * Set by getData; false after an empty reply, a short page or a status reply, which makes
     * onLoadMore stop requesting.
     */
    private boolean nextpage;
    private int loginin = 1;

    protected static final String iintegral = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };


    /**
     * Order matters here: titileView is inflated before initView looks up its children and before
     * it becomes the list header, and ph and taskDialog are assigned before any row click can
     * reach them. The three loads start only after keystr and phone are read, since each request
     * sends them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiangzhuan);
        AppManager.getAppManager().addActivity(this);
        // Shows the intro dialog only on the first launch.
        SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first run.
        boolean isFirstRun = preferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = preferences.edit();
        if (isFirstRun) {

            showDialog();
            // 标记为已非首次运行
            editor.putBoolean("isFirstRun", false);
            // commit writes synchronously, so the flag is stored even if the process stops right
            // after the intro appears.
            editor.commit();

        }

        proModel = new ArrayList<Info>();
        proModel2 = new ArrayList<Info>();
        proModel3 = new ArrayList<Info>();
        inflater = LayoutInflater.from(this);
        titileView = inflater.inflate(R.layout.myviewpager_layout, null);
        loader = new AsyncLoader(getApplicationContext());
        initView();
        intent = new Intent();

        adList = new ArrayList<Info>();
        viewPager = (MyViewPager) titileView.findViewById(R.id.viewPager);
        viewPager.setOnMoveListener(new MyViewPager.OnMoveListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onMove() {

            }
        });
        viewPager.setScrollDurationFactor(5.0);

        listview = (XListView) findViewById(R.id.listview);
        proList = new ArrayList<Info>();
        proLists = new ArrayList<Info>();

        animation_viewGroup = createAnimLayout();

        // The header is added before setAdapter below; older Android versions reject addHeaderView
        // once an adapter is set.
        listview.addHeaderView(titileView);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        // 为ListView的选项绑定监听事件。
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (ph.getValueBoolean("IsLogin", false)) {
                    // The first two rows of the list are not data rows, so the clicked position
                    // minus 2 gives the proList index. The header rows and the footer row are no
                    // task: a click on them opens nothing.
                    if (position < 2 || position - 2 >= proList.size()) {
                        return;
                    }
                    handInList = proList;
                    // The index given is into proList, and requsetmoney later hands it back to be
                    // read from handInList, which is why handInList is set to proList first. Each
                    // field is joined to "" so a missing item reaches the dialog as the text
                    // "null" rather than null.
                    taskDialog.setIndex(position - 2,
                            "" + proList.get(position - 2).getItem("label"),
                            "" + proList.get(position - 2).getItem("logo"),
                            "" + proList.get(position - 2).getItem("packagename"),
                            "" + proList.get(position - 2).getItem("introduce"),
                            "" + proList.get(position - 2).getItem("integral"),
                            "" + proList.get(position - 2).getItem("name"),
                            "" + proList.get(position - 2).getItem("appackage"),
                            "" + proList.get(position - 2).getItem("version"));
                    taskDialog.show();
                } else {
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    // This screen is closed after login is launched, so it is rebuilt when the
                    // user returns.
                    finish();
                }
            }
        });
        mAdapter = new AppListViewAdapter(this, proList, listview);
        listview.setAdapter(mAdapter);
        ph = new PreferencesHelper(this, "TududuDate");
        keystr = ph.getValue("sigen");
        phone = ph.getValue("phone");
        type = ph.getValue("type");
        dialog = new AqProgressDialog(this);
        taskDialog = new DialogUninstall(this, R.style.dialog, this);

        // setappstar checks for an update notice; getData and getData2 both open the shared
        // progress dialog, and the banner load runs without one.
        setappstar();
        getData(Constant.getAdgoods, 1, true);
        getData2(Constant.getAdgoods, 1, true);
        setBannerImage();
    }

    /**
     * Loads banner ads with showtype 2 and no progress dialog. On data, it builds a BannerAdapter
     * that reports taps to setadImage and starts the auto-scroll; a failed request shows nothing.
     */
    private void setBannerImage() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("showtype", "2");
        params.put("keystr", keystr);
        params.put("username", phone);
        params.put("imei", AndroidUtil.getIMEI(this));
        AsyncHttpUtil.getInstance().post(Constant.getAdgoods, params, new XmlCallBack() {
            @Override
            public void onCallBack(String msg) {
                super.onCallBack(msg);
                // This feed signals a message with the State and Content fields, where the task
                // feeds use status and result.
                List<Info> States = PullHandler.URLReadXmlByPull(msg, new String[]{"State",
                        "Content"}, "record");
                // No record, or a first record without a State field, means the body is data;
                // otherwise Content holds a message for the user.
                if (States.isEmpty() || States.get(0).getItem("State") == null) {
                    adList = PullHandler.URLReadXmlByPull(msg, new String[]{"image",
                            "path", "sysdate", "showtype", "content", "sequence", "integral",
                            "logo", "name", "packagename", "downloadnumber", "size",
                            "phrase", "inttype", "label", "appackage", "introduce", "type",
                            "lab1", "lab2", "lab3", "version"}, "record");
                    if (adList.size() > 0 && adList != null) {
                        // This activity is passed as the adapter's AdImage, so a tapped banner
                        // page arrives in setadImage with its adList index.
                        adAdapter = new BannerAdapter(XiangZhuan.this, adList, XiangZhuan.this);
                        viewPager.setAdapter(adAdapter);
                        // 启动图片自动轮播
                        startADScroll();
                    }
                } else {
                    Content = (String) States.get(0).getItem("Content");
                    Toast.makeText(getApplicationContext(), Content, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String strErrorMsg) {
                super.onError(strErrorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 初始化list_header布局中的控件
     */
    private void initView() {
        // linearlayout comes from the activity layout; every other view here comes from the header
        // titileView.
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);

        showcontent = (TextView) titileView.findViewById(R.id.showcontent);
        showcontent1 = (TextView) titileView.findViewById(R.id.showcontent1);
        shouyiprice = (TextView) titileView.findViewById(R.id.shouyiprice);
        shouyiprice1 = (TextView) titileView.findViewById(R.id.shouyiprice1);
        appname = (TextView) titileView.findViewById(R.id.appname);
        appname1 = (TextView) titileView.findViewById(R.id.appname1);
        applog = (ImageView) titileView.findViewById(R.id.applog);
        applog1 = (ImageView) titileView.findViewById(R.id.applog1);

        linearlayout3 = (LinearLayout) titileView.findViewById(R.id.linearlayout3);
        linearlayout3.setOnClickListener(this);
        linearlayout4 = (LinearLayout) titileView.findViewById(R.id.linearlayout4);
        linearlayout4.setOnClickListener(this);
        paihangbang = (LinearLayout) titileView.findViewById(R.id.paihangbang);
        paihangbang.setOnClickListener(this);
        playgame = (LinearLayout) titileView.findViewById(R.id.playgame);
        playgame.setOnClickListener(this);
        downapp = (LinearLayout) titileView.findViewById(R.id.downapp);
        downapp.setOnClickListener(this);
        search = (LinearLayout) titileView.findViewById(R.id.search);
        search.setOnClickListener(this);
    }

    /**
     * Search, game, download and ranking open their screens directly; the two slot layouts open a
     * task dialog and need a login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(this, Chromosphere.class));
                break;

            case R.id.linearlayout3:

                // Finds the featured record with sequence "1", the same record getData2 shows in
                // the first slot.
                if (ph.getValueBoolean("IsLogin", false)) {
                    // If no record in proModel3 has sequence "1", nothing opens; if several do,
                    // setIndex and show run once for each on this same dialog, and the last
                    // match's fields are the ones left in it.
                    firstSlotDialog = new DialogUninstall(this, R.style.dialog, this);
                    for (int i = 0; i < proModel3.size(); i++) {
                        sequence3 = (String) proModel3.get(i).getItem("sequence");
                        if (sequence3.equals("1")) {
                            // The dialog's index i points into proModel3, so requsetmoney must
                            // read from this list.
                            handInList = proModel3;
                            firstSlotDialog.setIndex(i, (String) proModel3.get(i).getItem("label"),
                                    (String) proModel3.get(i).getItem("logo"),
                                    (String) proModel3.get(i).getItem("packagename"),
                                    (String) proModel3.get(i).getItem("introduce"),
                                    (String) proModel3.get(i).getItem("integral"),
                                    (String) proModel3.get(i).getItem("name"),
                                    (String) proModel3.get(i).getItem("appackage"),
                                    (String) proModel3.get(i).getItem("version"));
                            firstSlotDialog.show();
                        }
                    }
                } else {
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;

            case R.id.playgame:
                startActivity(new Intent(this, RecommendActivity.class));
                break;

            case R.id.downapp:
                startActivity(new Intent(this, AppDownLoad.class));
                break;

            case R.id.paihangbang:
                startActivity(new Intent(this, PaiHangBang.class));
                break;

            case R.id.linearlayout4:
                if (ph.getValueBoolean("IsLogin", false)) {
                    secondSlotDialog = new DialogUninstall(this, R.style.dialog, this);
                    for (int i = 0; i < proModel3.size(); i++) {
                        sequence3 = (String) proModel3.get(i).getItem("sequence");
                        // Same search as the first slot, matching sequence "2", the record
                        // getData2 shows in the second slot.
                        if (sequence3.equals("2")) {
                            handInList = proModel3;
                            secondSlotDialog.setIndex(i, (String) proModel3.get(i).getItem("label"),
                                    (String) proModel3.get(i).getItem("logo"),
                                    (String) proModel3.get(i).getItem("packagename"),
                                    (String) proModel3.get(i).getItem("introduce"),
                                    (String) proModel3.get(i).getItem("integral"),
                                    (String) proModel3.get(i).getItem("name"),
                                    (String) proModel3.get(i).getItem("appackage"),
                                    (String) proModel3.get(i).getItem("version"));
                            secondSlotDialog.show();
                        }
                    }
                } else {
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK is set up on every resume; any exception it throws is swallowed so onResume
        // still completes.
        try {
            YSdk.getInstance().setChannel("100059");
            YSdk.getInstance().init(this);
        } catch (Exception e) {

        }
    }

    /**
     * Loads the two featured slots (showtype 3).
     */
    private void getData2(String url, final int page, final boolean isdialog) {
        // isdialog decides whether the shared progress dialog is shown for this request and later
        // dismissed.
        if (isdialog) {
            dialog.show();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("showtype", "3");
        params.put("keystr", keystr);
        params.put("username", phone);
        params.put("imei", AndroidUtil.getIMEI(this));
        AsyncHttpUtil.getInstance().post(url, params, new XmlCallBack() {
            @Override
            public void onCallBack(String msg) {
                super.onCallBack(msg);
                Log.d("test", msg);
                List<Info> States = PullHandler.URLReadXmlByPull(msg, new String[]{"status",
                        "result"}, "record");
                // No record, or a first record without status, means the body is data; a status
                // reply is dropped without any message.
                if (States.isEmpty() || States.get(0).getItem("status") == null) {
                    proModel3 = PullHandler.URLReadXmlByPull(msg, new String[]{"image",
                            "path", "sysdate", "showtype", "content", "sequence", "integral",
                            "logo", "name", "packagename", "downloadnumber", "size",
                            "phrase", "inttype", "label", "appackage", "introduce", "type",
                            "lab1", "lab2", "lab3", "version"}, "record");

                    if (proModel3 != null && proModel3.size() > 0) {

                        // Only the first record's fields are copied into the fields ending in 3,
                        // whatever its sequence.
                        version3 = (String) proModel3.get(0).getItem("version");
                        label3 = (String) proModel3.get(0).getItem("label");
                        appackage3 = (String) proModel3.get(0).getItem("appackage");
                        name3 = (String) proModel3.get(0).getItem("name");
                        introduce3 = (String) proModel3.get(0).getItem("introduce");
                        packagename3 = (String) proModel3.get(0).getItem("packagename");
                        image3 = (String) proModel3.get(0).getItem("image");
                        path3 = (String) proModel3.get(0).getItem("path");
                        sysdate3 = (String) proModel3.get(0).getItem("sysdate");
                        integral3 = (String) proModel3.get(0).getItem("integral");
                        //获取  showcontent name integral content
                        if (integral3 != null) {

                            content3 = (String) proModel3.get(0).getItem("content");
                            // Record order does not matter: with records of sequence "2" then "1",
                            // the second record fills the first slot and the first fills the
                            // second. Other sequences are ignored, and a later duplicate
                            // overwrites an earlier one.
                            for (int i = 0; i < proModel3.size(); i++) {
                                sequence3 = (String) proModel3.get(i).getItem("sequence");
                                if (sequence3.equals("1")) {
                                    showcontent.setText((String) proModel3.get(i).getItem("content"));
                                    appname.setText((String) proModel3.get(i).getItem("name"));
                                    // For an integral of "1.5" the label reads ￥1.5元.
                                    shouyiprice.setText("￥"
                                            + proModel3.get(i).getItem("integral") + "元");
                                    loader.displayImage(
                                            (String) proModel3.get(i).getItem("logo"), applog);
                                } else if (sequence3.equals("2")) {

                                    showcontent1.setText((String) proModel3.get(i).getItem("content"));
                                    appname1.setText((String) proModel3.get(i).getItem("name"));
                                    shouyiprice1.setText("￥"
                                            + proModel3.get(i).getItem("integral") + "元");
                                    loader.displayImage(
                                            (String) proModel3.get(i).getItem("logo"), applog1);
                                }

                            }

                        }

                    }

                }
                // Dismissed here and again in onFinish, so the dialog closes whether the reply
                // parses or the request fails.
                if (isdialog) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String strErrorMsg) {
                super.onError(strErrorMsg);
                // A failed request shows a network error toast; the slots keep what they showed
                // before.
                Toast.makeText(getApplicationContext(), "网络错误",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isdialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads one page of the task list (showtype 4) and appends it to proList.
     */
    private void getData(String url, int page, final boolean isdialog) {
        if (isdialog) {
            dialog.show();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The page parameter shadows the page field; onLoadMore passes the field's value in.
        params.put("pageNum", page);
        params.put("showtype", "4");
        params.put("keystr", keystr);
        params.put("username", phone);
        params.put("imei", AndroidUtil.getIMEI(this));
        AsyncHttpUtil.getInstance().post(url, params, new XmlCallBack() {
            @Override
            public void onCallBack(String msg) {
                super.onCallBack(msg);
                Log.d("test", msg);
                List<Info> States = PullHandler.URLReadXmlByPull(msg, new String[]{"status",
                        "result"}, "record");
                if (States.isEmpty() || States.get(0).getItem("status") == null) {
                    proModel = PullHandler.URLReadXmlByPull(msg, new String[]{"id", "name",
                            "logo", "packagename", "downloadnumber", "integral", "size", "phrase",
                            "inttype", "label", "appackage", "introduce", "type",
                            "lab1", "lab2",
                            "lab3", "version"}, "record");
                    // A full page is 30 records. Fewer than 30 means this was the last page.
                    if (proModel.size() > 0) {
                        nextpage = true;
                        // For example, a 30-record page leaves nextpage true and the next
                        // onLoadMore asks for page 2; a 12-record page sets it false; an empty
                        // page leaves proList unchanged.
                        proList.addAll(proModel);
                        mAdapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        if (proModel.size() < 30) {
                            nextpage = false;
                        }
                    } else {
                        nextpage = false;
                    }
                } else {
                    // The server's result text is kept in Content but not shown, and paging stops.
                    Content = (String) States.get(0).getItem("result");
                    nextpage = false;
                }
                if (isdialog) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(String strErrorMsg) {
                super.onError(strErrorMsg);
                Toast.makeText(getApplicationContext(), "网络错误",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isdialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Full display width in pixels, read from the default display's metrics.
     */
    @SuppressWarnings("deprecation")
    private int getWinWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int getWinHeight() {
        return 200;
    }

    /**
     * Upload callbacks required by HttpPostUtil.OnUploadProcessListener; nothing on this screen
     * reacts to them.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * A new dialog is built on each call; only the button inside it dismisses it explicitly.
     */
    private void showDialog() {
        introDialog = new Dialog(this, R.style.dialog1);
        View v = LayoutInflater.from(this).inflate(R.layout.xiangzhuanlianmeng, null);

        addzhuanxiang = (Button) v.findViewById(R.id.addzhuanxiang);
        addzhuanxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (introDialog != null) {
                    introDialog.dismiss();
                }
            }
        });
        introDialog.setContentView(v);
        introDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        introDialog.show();
    }

    /**
     * Reads back the values setappstar just stored. Type "1" shows ExtDialog with back-key cancel
     * turned off, type "0" shows it cancelable, and any other type shows nothing.
     */
    private void update() {
        String url = ph.getValue("appdownurl");
        String note = ph.getValue("note");
        String size = ph.getValue("size");
        String type = ph.getValue("type");
        String version = ph.getValue("version");
        if ("1".equals(type)) {
            extDialog = new ExtDialog(this, "文件大小：" + size, note, url, type, version);
            extDialog.setCancelable(false);
            extDialog.show();
        } else if ("0".equals(type)) {
            extDialog = new ExtDialog(this, "文件大小：" + size, note, url, type, version);
            extDialog.show();
        }

    }

    /*
     * 判断指定包名的应用是否在后台运行。
     * @param ctx 上下文
     * @param packageName 包名
     * @return 找到的进程既不在前台也不可见时返回true，否则返回false
     */
    public boolean appIsBackgroundRunning(Context ctx, String packageName) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list counts as not running.
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        if (apps == null)
            return false;
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo app = iterator.next();
            // startsWith matches the package itself and any name it prefixes, such as
            // "com.x:remote" for "com.x". Only the first match decides the result.
            if (app.processName.startsWith(packageName)) {
                int procStatus = app.importance;
                // True for any importance other than foreground or visible, so an app that is open
                // on screen counts as not background.
                return (procStatus != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        && (procStatus != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
            }
        }
        return false;
    }

    /**
     * 提交任务到服务器
     */
    private void queryAllRunningAppInfo(int position) {
        // position indexes handInList, which the last tap that opened a dialog set. The package is
        // joined to "" so a missing item becomes "null".
        if (appIsBackgroundRunning(getApplicationContext(), handInList.get(position)
                .getItem("appackage") + "")) {
            String versionName = "";
            try {
                PackageInfo pkg = getPackageManager().getPackageInfo(
                        handInList.get(position).getItem("appackage") + "", 0);
                // If the package is not installed, NameNotFoundException is printed and
                // versionName stays "", which is still submitted.
                versionName = pkg.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            submitTask(Constant.installation, handInList.get(position).getItem("appackage") + "",
                    versionName, true);
        } else {
            // When the app is not found running in the background, nothing is submitted and the
            // user is told to open the app first.
            Toast.makeText(getApplicationContext(), "请打开此应用试用,再提交任务", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message, which stops the banner's
        // self-reposting scroll.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reloads page 1 when a "sigen" key is stored. proList is cleared first so page 1 is not added
     * after the old rows.
     */
    @Override
    public void onRefresh() {
        // The pull indicator stops at once; without a stored sigen nothing reloads and the rows
        // stay.
        listview.stopRefresh();

        if (ph.getValue("sigen") != null && ph.getValue("sigen").length() > 0) {
            page = 1;
            if (proList != null && proList.size() > 0) {
                proList.clear();
                mAdapter.notifyDataSetChanged();
            }
            getData(Constant.getAdgoods, 1, true);
        }

    }

    /**
     * Load-more only runs when the previous page was full (nextpage).
     */
    @Override
    public void onLoadMore() {
        // The footer indicator stops right away; the progress dialog from getData shows the load
        // instead.
        listview.stopLoadMore();
        if (nextpage) {
            // page moves on only while nextpage is true; after a page of 30 on page 1, this
            // requests page 2.
            page++;
            if (ph.getValue("sigen") != null && ph.getValue("sigen").length() > 0) {
                getData(Constant.getAdgoods, page, true);
            }
        } else {
            Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @SuppressLint("WrongViewCast")
    private void addView(ArrayList<Map<String, Object>> al) {
        // Item height is 150dp. The width is the screen width minus 10dp.
        int hei = DensityUtil.dip2px(this, 150);
        int wi = DensityUtil.px2dip(this, getWinWidth());
        wi = DensityUtil.dip2px(this, wi - 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wi, hei);
        AsyncLoader loader = new AsyncLoader(this);
        for (int i = 0; i < al.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.topfragment_item1, null);
            ImageView img = (ImageView) v.findViewById(R.id.pic1);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView about = (TextView) v.findViewById(R.id.about);
            Button bt = (Button) v.findViewById(R.id.submit);
            loader.displayImage((String) al.get(i).get("img"), img);
            name.setText((CharSequence) al.get(i).get("name"));
            about.setText((CharSequence) al.get(i).get("about"));
            v.setLayoutParams(params);
            // Each button is stored in Constant.btn at its item index, so al must not have more
            // entries than that array holds.
            Constant.btn[i] = bt;
            final String id = (String) al.get(i).get("id");
            Integer.valueOf(id);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }
    }

    /**
     * Submits the installed package and its version name. taskDialog is dismissed as soon as any
     * response arrives.
     */
    private void submitTask(final String url, String packageName, String version,
                            final boolean isdialog) {
        // Unlike the loads, this request sends no imei, only keystr, package, version and
        // username.
        if (isdialog) {
            dialog.show();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keystr", keystr);
        params.put("appackage", packageName);
        params.put("appversion", version);
        params.put("username", phone);
        AsyncHttpUtil.getInstance().post(url, params, new XmlCallBack() {

            @Override
            public void onCallBack(String msg) {
                super.onCallBack(msg);
                Log.d("test", msg);
                List<Info> States = PullHandler.URLReadXmlByPull(msg, new String[]{
                        "status", "result"}, "record");
                // Only taskDialog is dismissed here; the banner and slot dialogs are separate
                // objects.
                taskDialog.dismiss();
                if (States != null && States.size() > 0) {
                    Toast.makeText(getApplicationContext(),
                            (String) States.get(0).getItem("result"), Toast.LENGTH_SHORT)
                            .show();
                    // Status "10015" reloads page 1 of the task list in place.
                    if (States.get(0).getItem("status").equals("10015")) {
                        // With a sigen stored, onRefresh clears proList and loads page 1;
                        // otherwise getData runs directly.
                        if (ph.getValue("sigen") != null
                                && ph.getValue("sigen").length() > 0) {
                            onRefresh();
                        } else {
                            getData(Constant.getAdgoods, 1, true);

                        }
                    }

                }

                if (isdialog) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String strErrorMsg) {

                super.onError(strErrorMsg);
                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both list indicators stop after every submit, whichever one was active.
                listview.stopLoadMore();
                listview.stopRefresh();
                if (isdialog) {
                    dialog.dismiss();
                }

            }
        });
    }

    public static final int TO_SELECT_PHOTO = 3;


    /**
     * Posts empty params to the start endpoint. If the first record has a non-empty note, its url,
     * note, size, type and version go to preferences and update shows the notice; an empty or
     * absent note changes nothing.
     */
    private void setappstar() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        AsyncHttpUtil.getInstance().post(Constant.start_url, params,
                new XmlCallBack() {
                    @Override
                    public void onCallBack(String msg) {
                        super.onCallBack(msg);
                        Log.d("test", msg);
                        List<Info> States = PullHandler.URLReadXmlByPull(msg,
                                new String[]{"note", "url", "size", "type", "version"},
                                "record");
                        if (States != null && States.size() > 0) {
                            if (States.get(0).getItem("note") != null
                                    && !"".equals(States.get(0).getItem("note"))) {
                                String url = (String) States.get(0).getItem("url");
                                String note = (String) States.get(0).getItem("note");
                                String size = (String) States.get(0).getItem("size");
                                String type = (String) States.get(0).getItem("type");
                                String version = (String) States.get(0).getItem("version");
                                ph.setValue("appdownurl", url);
                                ph.setValue("note", note);
                                ph.setValue("size", size);
                                // This overwrites the stored type, which onCreate already read
                                // into the type field before this reply arrived.
                                ph.setValue("type", type);
                                ph.setValue("version", version);
                                update();
                            }
                        }
                    }

                    @Override
                    public void onError(String strErrorMsg) {
                        super.onError(strErrorMsg);
                        // Unlike the other requests, this error toast uses the long duration.
                        Toast.makeText(getApplicationContext(), "网络错误！",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * Receives an index from an open dialog and submits the task for the record at that index in
     * handInList.
     */
    @Override
    public void requsetmoney(int position) {
        queryAllRunningAppInfo(position);
    }

    /**
     * position is an adList index from the banner; handInList is set to adList so requsetmoney
     * reads the same record.
     */
    @Override
    public void setadImage(int position) {
        if (ph.getValueBoolean("IsLogin", false)) {
            bannerTaskDialog = new DialogUninstall(this, R.style.dialog, this);
            handInList = adList;
            bannerTaskDialog.setIndex(position, (String) adList.get(position).getItem("label"),
                    (String) adList.get(position).getItem("logo"),
                    (String) adList.get(position).getItem("packagename"),
                    (String) adList.get(position).getItem("introduce"),
                    (String) adList.get(position).getItem("integral"),
                    (String) adList.get(position).getItem("name"),
                    (String) adList.get(position).getItem("appackage"),
                    (String) adList.get(position).getItem("version"));
            bannerTaskDialog.show();
        } else {
            intent.setClass(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 添加动画层
     */
    private FrameLayout createAnimLayout() {
        // The overlay is added to the window's decor view after the content, so it draws above the
        // whole screen; its transparent background leaves the content visible.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将视图添加到动画层的指定位置。
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // The view becomes a 50dp square with its top-left corner at the given location, e.g. 100
        // by 100 pixels at density 2.
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(this,
                50), dip2px(this, 50));

        lp.leftMargin = x;
        lp.topMargin = y;
        // Padding is 5 raw pixels on each side, not dp.
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel instead of cutting off the fraction.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 50dp at density 1.5 gives 75.5, cast to 75; 33dp gives 49.5 plus 0.5, which
        // is 50.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Copies the drawable into a new ImageView on the overlay at start_location, sets it to 60%
     * opacity, and over AnimationDuration milliseconds rotates it 300 degrees, shrinks it from 1.5
     * times to nothing and moves it toward download.
     */
    @SuppressLint("NewApi")
    private void setAnim(final Drawable drawable, int[] start_location) {
        AnimationSet mAnimationSet;
        Animation mScaleAnimation = new ScaleAnimation(1.5f, 0f, 1.5f, 0f,
                Animation.RELATIVE_TO_SELF, 0.1F,
                Animation.RELATIVE_TO_SELF, 0.1F);
        mScaleAnimation.setDuration(AnimationDuration);
        mScaleAnimation.setFillAfter(true);
        final ImageView iview = new ImageView(this);
        iview.setImageDrawable(drawable);
        final View view = addViewToAnimLayout(animation_viewGroup, iview,
                start_location);
        view.setAlpha(0.6f);
        int[] end_location = new int[2];
        download.getLocationInWindow(end_location);
        int endX = end_location[0];
        // The vertical move is relative to the start: starting at y 800 with download at y 100
        // gives endY -700, a move up of 700 pixels.
        int endY = end_location[1] - start_location[1];
        Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
        Animation mRotateAnimation = new RotateAnimation(0.0f, 300.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(AnimationDuration);
        mTranslateAnimation.setDuration(AnimationDuration);
        // true makes the three animations share one interpolator; fillAfter keeps the final,
        // shrunk state until the overlay is cleared.
        mAnimationSet = new AnimationSet(true);
        mAnimationSet.setFillAfter(true);
        mAnimationSet.addAnimation(mRotateAnimation);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Each started animation adds one, so with two in flight the count goes 2, 1, 0,
                // and the overlay clears only after the second ends.
                number++;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                number--;
                if (number == 0) {
                    isClean = true;
                    myHandler.sendEmptyMessage(0);
                }

            }
        });
        view.startAnimation(mAnimationSet);

    }

    private boolean isClean = false;
    /**
     * Message 0 removes every view from the animation overlay and then resets isClean; any
     * exception during removal is swallowed.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        animation_viewGroup.removeAllViews();
                        int count = Constant.download_count;
                    } catch (Exception e) {

                    }
                    isClean = false;
                    break;
                case 1:
                    String url = (String) msg.obj;
                    break;
            }
        }
    };


    /**
     * 开始广告滚动
     */
    private void startADScroll() {
        // Each call posts one run 3 seconds ahead. Calling it again while a run is pending starts
        // a second chain, so setBannerImage calls it only once a banner adapter exists.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Advances one page and wraps to the first page after the last one.
                int currentItem = viewPager.getCurrentItem();
                int lastIndex = viewPager.getAdapter().getCount();
                // With 4 pages and page 3 showing, currentItem becomes 4, which is not below 4, so
                // it wraps to 0.
                if (++currentItem >= lastIndex) {
                    currentItem = 0;
                }
                viewPager.setCurrentItem(currentItem);

                // The task posts itself again until onDestroy removes it from mHandler.
                startADScroll();
            }
        }, AD_SCROLL_DURATION_MILLS);

    }
}
