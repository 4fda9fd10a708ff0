/*
 * Shows a paged list of recommended apps fetched as XML from the server, and lets a logged-in user
 * submit an install task for one of them. onCreate sets up the pull-to-refresh list, reads the
 * login key and phone from the "TududuDate" preferences and starts a request for update info.
 * onResume, onRefresh and onLoadMore all go through getData, which appends parsed records to
 * proList and sets nextpage. A tap on a row fills the DialogUninstall dialog, and its requsetmoney
 * callback leads through queryAllRunningAppInfo to submitTask. A non-empty stored "sigen" value is
 * checked as the login test before each list request and on each tap.
 */
package com.velvano.tududu.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.quasarix.YSdk;
import com.velvano.tududu.AppManager;
import com.velvano.tududu.Constant;
import com.velvano.tududu.MyApplication;
import com.velvano.tududu.R;
import com.velvano.tududu.adpater.AppListViewAdapter;
import com.velvano.tududu.base.BaseFragmentActivity;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.PreferencesHelper;
import com.velvano.tududu.util.XmlCallBack;
import com.velvano.tududu.view.AqProgressDialog;
import com.velvano.tududu.view.DialogUninstall;
import com.velvano.tududu.view.ExtDialog;
import com.velvano.tududu.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendActivity extends BaseFragmentActivity implements
        XListView.IXListViewListener, DialogUninstall.LeaveMyDialogListener,View.OnClickListener{
    /**
     * Backing list shared with the adapter; every change to it is followed by notifyDataSetChanged
     * so the rows stay in step.
     */
    private ArrayList<Info> proList;
    private XListView listview;
    private AppListViewAdapter mAdapter;
    private PreferencesHelper ph;
    /**
     * keystr and phone are read once in onCreate and then sent with every request; Content holds
     * the server's message when getData gets a status record instead of data.
     */
    private String keystr, phone,type,Content;
    /**
     * Last page requested: reset to 1 by onResume and onRefresh, incremented by onLoadMore.
     */
    private int page= 1;
    private AqProgressDialog dialog;
    private DialogUninstall taskDialog;
    private Intent intent;
    private ExtDialog extDialog;
    private Button back;
    /**
     * True only after a page came back with at least 20 records; onLoadMore requests another page
     * only while it holds.
     */
    private boolean nextpage ;
    /**
     * Records parsed from the latest getData response, before they are appended to proList.
     */
    List<Info> proModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommendactivity_layout);
        AppManager.getAppManager().addActivity(this);
        back=(Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        intent = new Intent();
        listview = (XListView) findViewById(R.id.listview);
        proList=new ArrayList<Info>();
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // A non-empty "sigen" preference counts as logged in; otherwise the user is sent
                // to LoginActivity and this screen closes.
                if(ph.getValue("sigen")!=null&&ph.getValue("sigen").length()>0){
                    // Positions are shifted by one before indexing proList, so row position 1 maps
                    // to proList index 0; each field is concatenated with "" so a missing item
                    // reaches the dialog as the text "null" rather than a null reference.
                    taskDialog.setIndex(
                            position - 1,
                            proList.get(position - 1).getItem("label")+"",
                            proList.get(position - 1).getItem("logo")+"",
                            proList.get(position-1).getItem("packagename") + "",
                            proList.get(position - 1).getItem("introduce")
                                    + "",
                            proList.get(position - 1)
                                    .getItem("integral") + "",
                            proList.get(position - 1).getItem("name") + "",
                            proList.get(position - 1).getItem("appackage") + "",
                            proList.get(position - 1).getItem("version") + "");
                    taskDialog.show();
                }else{
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        mAdapter = new AppListViewAdapter(this, proList, listview);
        listview.setAdapter(mAdapter);
        // ph is only read by the click listener when a click is delivered, which cannot happen
        // before onCreate returns, so creating it here is early enough.
        ph = new PreferencesHelper(RecommendActivity.this,"TududuDate");
        keystr = ph.getValue("sigen");
        phone = ph.getValue("phone");
        // The "type" value read here is whatever was stored before this launch, because setappstar
        // only writes the new value when its response arrives later.
        type = ph.getValue("type");
        dialog = new AqProgressDialog(this);
        taskDialog=new DialogUninstall(this, R.style.dialog,this);
        // Starts the update-info request; its result is only written to preferences, where
        // update() reads it.
        setappstar();
        // Any exception from the SDK setup is swallowed, so a failure there cannot stop the screen
        // from opening.
        try {
            YSdk.getInstance().setChannel("YOUR_CHANNEL_ID");// 你拿到的CHANNEL_ID
            YSdk.getInstance().init(RecommendActivity.this);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the update dialog from the values setappstar stored: type "1" makes it
     * non-cancelable, "0" cancelable, and any other type shows nothing.
     */
    private void update(){
        String url=ph.getValue("appdownurl");
        String note=ph.getValue("note");
        String size=ph.getValue("size");
        String type=ph.getValue("type");
        String version=ph.getValue("version");
        if("1".equals(type)){
            extDialog = new ExtDialog(RecommendActivity.this, "文件大小："+size, note, url,type,version);
            extDialog.setCancelable(false);
            extDialog.show();
        }else if("0".equals(type)){
            extDialog = new ExtDialog(RecommendActivity.this,"文件大小："+size, note, url,type,version);
            extDialog.show();
        }
    }

    /**
     * 测试应用是否在后台运行
     * @param context
     * @param packageName 应用包名
     * @return
     */
    @SuppressWarnings("deprecation")
    public boolean appIsBackgroundRunning(Context context,
                                          String packageName) {
        // Stops at the first process whose name starts with packageName and returns true only if
        // that process is neither foreground nor visible; a foreground or visible match, no match
        // at all, or a null process list all return false.
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {

                // The prefix test also matches longer names, so "com.a" matches both
                // "com.a:remote" and "com.ab".
                if (runningAppProcessInfo.processName.startsWith(packageName)) {
                    if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        return isAppRunning;
                    } else {
                        isAppRunning = true;
                        return isAppRunning;
                    }
                }
            }
        }
        return isAppRunning;
    }

    /**
     * Called through requsetmoney with the index set in the task dialog; the task is submitted
     * only when that app's process is running in the background, otherwise the user is told to
     * open the app first.
     */
    private void queryAllRunningAppInfo(int position) {
        if (appIsBackgroundRunning(getApplicationContext(), proList.get(position)
                .getItem("appackage")+"")) {

            String versionName = "";
            try {
                PackageInfo packageInfo;
                packageInfo = getPackageManager().getPackageInfo(proList.get(position)
                        .getItem("appackage") + "", 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            submitTask(Constant.installation, proList.get(position)
                    .getItem("appackage") + "", versionName, true);
        } else {
            Toast.makeText(getApplicationContext(), "请打开此应用试用,再提交任务", Toast.LENGTH_SHORT)
                    .show();
        }
    }
    //请求网络
    private void submitTask(String post_url, String packagename,
                                String versionName, final boolean isdialog){
        // isdialog controls the progress dialog; onCallBack and onFinish both dismiss it, so one
        // of them closing it first is harmless.
        if (isdialog) {
            dialog.show();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keystr", keystr);
        params.put("appackage", packagename);
        params.put("appversion", versionName);
        params.put("username", phone);
        AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {

            @Override
            public void onCallBack(String response) {
                super.onCallBack(response);
                Log.d("test", response);
                List<Info> States = PullHandler.URLReadXmlByPull(response,
                        new String[]{"status", "result"}, "record");
                // The task dialog is closed as soon as any response arrives, whatever its content.
                taskDialog.dismiss();
                if (States==null||States.size()<=0) {

                } else {
                    // The server's result text is shown as is; a status of "10015" then reloads
                    // the list from page 1 if the user is still logged in.
                    Toast.makeText(getApplicationContext(), (String) States.get(0).getItem("result"), Toast.LENGTH_SHORT).show();
                    if(States.get(0).getItem("status").equals("10015")){
                        if(ph.getValue("sigen")!=null&&ph.getValue("sigen").length()>0){
                            onRefresh();
                        }
                    }
                }
                if (isdialog) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both list animations are stopped whatever the outcome, because onFinish runs
                // after success or error.
                listview.stopLoadMore();
                listview.stopRefresh();
                if (isdialog) {
                    dialog.dismiss();
                }
            }

        });
    }
    //获得task的网址
    private void getData(String post_url, final int pageNum, final boolean isdialog) {
        // Requests one page of recommendations, sending type "1", the page number, login key,
        // phone, this app's package name and the output of MyApplication.getAppInfo().
        if (isdialog) {
            dialog.show();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", "1");
        params.put("pageNum", pageNum);
        params.put("keystr", keystr);
        params.put("username", phone);
        params.put("appackage", "com.velvano.tududu");
        params.put("xml",MyApplication.getInstance().getAppInfo());

        AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {
            @Override
            public void onCallBack(String response) {
                super.onCallBack(response);
                Log.d("test", response);
                List<Info> States = PullHandler.URLReadXmlByPull(response,
                        new String[]{"status", "result"}, "record");
                // The response is read as list data when it has no records or its first record has
                // no status; otherwise the result message is kept in Content and paging stops.
                if (States.isEmpty() || States.get(0).getItem("status") == null) {
                    proModels = PullHandler.URLReadXmlByPull(response,
                            new String[]{"id",
                                    "name", "logo", "packagename",
                                    "downloadnumber", "integral", "size",
                                    "phrase", "inttype", "label",
                                    "appackage", "introduce", "type",
                                    "lab1", "lab2","lab3","version"},
                            "record");
                    // A page size of 20 is assumed: a full page of 20 leaves nextpage true so the
                    // next pull loads page 2, while a page of 13 or an empty page ends paging.
                    if(proModels.size()>0){
                        nextpage=true;
                        proList.addAll(proModels);
                        mAdapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        if(proModels.size()<20){
                            nextpage=false;
                        }
                    }else{
                        nextpage=false;
                    }
                }else{
                    Content=(String) States.get(0).getItem("result");
                    nextpage=false;
                }
                if (isdialog) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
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


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen discards the list and reloads page 1, so rows loaded before a
        // pause are never kept.
        page = 1;
        if (proList != null && proList.size() > 0) {
            proList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if(ph.getValue("sigen")!=null&&ph.getValue("sigen").length()>0){
            getData(
                    Constant.recommend_url, 1, true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRefresh() {
        // The pull animation is stopped at once, not when the data arrives.
        listview.stopRefresh();
        if(ph.getValue("sigen")!=null&&ph.getValue("sigen").length()>0){
            page = 1;
            if (proList != null && proList.size() > 0) {
                proList.clear();
                mAdapter.notifyDataSetChanged();
            }
            getData(
                    Constant.recommend_url, 1, true);
        }
    }

    @Override
    public void onLoadMore() {
        // With nextpage false, page stays unchanged and only the "no more data" toast appears.
        listview.stopLoadMore();
        if(nextpage){
            // page is incremented before the login check, so it advances even when no request is
            // sent.
            page++;
            if(ph.getValue("sigen")!=null&&ph.getValue("sigen").length()>0){
                getData(
                        Constant.recommend_url, page, true);
            }
        }else{
            Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void requsetmoney(int position) {
        // Callback from DialogUninstall carrying the index given to setIndex.
        queryAllRunningAppInfo(position);
    }
    //请求app更新信息
    private void setappstar() {
        // Posts with no parameters; a first record with a non-empty note overwrites the stored
        // appdownurl, note, size, type and version, while an empty or missing note leaves the
        // previous values.
        HashMap<String, Object> params = new HashMap<String, Object>();
        AsyncHttpUtil.getInstance().post(Constant.start_url, params,
                new XmlCallBack() {

                    @Override
                    public void onCallBack(String response) {
                        super.onCallBack(response);
                        Log.d("test", response);
                        List<Info> States = PullHandler
                                .URLReadXmlByPull(
                                        response,
                                        new String[]{"note",
                                                "url","size","type","version" }, "record");
                        if (States == null || States.size() <= 0) {
                        } else {
                            if (States.get(0).getItem("note") == null||"".equals(States.get(0).getItem("note"))) {
                            }else{
                                String url= (String) States.get(0).getItem("url");
                                String note=(String) States.get(0).getItem("note");
                                String size=(String) States.get(0).getItem("size");
                                String type=(String) States.get(0).getItem("type");
                                String version=(String) States.get(0).getItem("version");
                                ph.setValue("appdownurl",url);
                                ph.setValue("note", note);
                                ph.setValue("size", size);
                                ph.setValue("type", type);
                                ph.setValue("version", version);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        Toast.makeText(getApplicationContext(), "网络错误！",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back goes through AppManager, which this activity registered with in onCreate,
                // rather than calling finish() directly.
                AppManager.getAppManager().finishActivity();
                break;
        }
    }
}
