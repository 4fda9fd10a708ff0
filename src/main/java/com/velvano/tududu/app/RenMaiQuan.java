/*
 * Shows a paged list of user records (image, username, total points, level) fetched from the
 * renmaiquan endpoint, and offers a share action that sends a registration link. Loading follows
 * the same pattern as the recommend list: onResume and onRefresh clear proList and request page 1,
 * and onLoadMore requests the next page while nextpage holds. When the first parsed record has no
 * level, nothing is added and the share button and text are shown instead.
 */
package com.velvano.tududu.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvano.tududu.AppManager;
import com.velvano.tududu.Constant;
import com.velvano.tududu.R;
import com.velvano.tududu.adpater.RenMaiQuanAdapter;
import com.velvano.tududu.base.BaseFragmentActivity;
import com.velvano.tududu.comm.DESCode;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AndroidUtil;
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

public class RenMaiQuan extends BaseFragmentActivity implements
        XListView.IXListViewListener, DialogUninstall.LeaveMyDialogListener,View.OnClickListener{
    private ArrayList<Info> proList;
    private XListView listview;
    private RenMaiQuanAdapter mAdapter;
    private PreferencesHelper ph;
    private String keystr, phone,Content;
    private int page= 1;
    private AqProgressDialog dialog;
    private DialogUninstall taskDialog;
    private Intent intent;
    private ExtDialog extDialog;
    private Button back,fenxiang;
    private TextView textview;
    private boolean nextpage ;
    List<Info> proModels;
    /**
     * imei is read from preferences in onCreate and sent with every list request; pageNum is read
     * there too.
     */
    private String imei,pageNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renmaiquan);
        AppManager.getAppManager().addActivity(this);
        back=(Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        textview=(TextView) findViewById(R.id.textview);
        intent = new Intent();
        listview = (XListView) findViewById(R.id.listview);
        proList=new ArrayList<Info>();
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        mAdapter = new RenMaiQuanAdapter(this, proList, listview);
        listview.setAdapter(mAdapter);
        ph = new PreferencesHelper(RenMaiQuan.this,"TududuDate");
        keystr = ph.getValue("sigen");
        phone = ph.getValue("phone");
        imei = ph.getValue("imei");
        pageNum = ph.getValue("pageNum");
        dialog = new AqProgressDialog(this);
        taskDialog=new DialogUninstall(this, R.style.dialog,this);
        fenxiang=(Button) findViewById(R.id.fenxiang);
        // The share button sends the registration link and is also shown when the list comes back
        // without data.
        fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                share();
            }
        });
    }

    //获得task的网址
    private void getData(String post_url, final int pagenumber, final boolean isdialog) {
        // The progress dialog is dismissed by both onCallBack and onFinish when isdialog is set.
        if (isdialog) {
            dialog.show();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends the page number, login key, phone and the stored imei.
        params.put("pageNum", pagenumber);
        params.put("keystr", keystr);
        params.put("username", phone);
        params.put("imei", imei);
        AsyncHttpUtil.getInstance().post(post_url, params, new XmlCallBack() {
            @Override
            public void onCallBack(String response) {
                super.onCallBack(response);
                Log.d("test", response);
                List<Info> States = PullHandler.URLReadXmlByPull(response,
                        new String[]{"status", "result"}, "record");
                // A first record with no status is read as list data; when a status is present
                // nothing is added and nextpage keeps its previous value.
                if (States.get(0).getItem("status") == null) {
                    proModels = PullHandler.URLReadXmlByPull(response,
                            new String[]{"image",
                                    "username", "total_integral", "level"},
                            "record");
                    // A first record without a level shows the share prompt and stops paging;
                    // otherwise the page is appended, and fewer than 20 records, such as 7, end
                    // paging.
                    if(proModels.get(0).getItem("level") == null) {
                        fenxiang.setVisibility(View.VISIBLE);
                        textview.setVisibility(View.VISIBLE);
                        nextpage=false;
                    }else {
                        textview.setVisibility(View.GONE);
                        fenxiang.setVisibility(View.GONE);
                        nextpage = true;
                        proList.addAll(proModels);
                        mAdapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        if (proModels.size() < 20) {
                            nextpage = false;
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
                if (isdialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        // Each return to the screen discards the rows and reloads page 1 when a login key is
        // stored.
        if (proList != null && proList.size() > 0) {
            proList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if(ph.getValue("sigen")!=null&&ph.getValue("sigen").length()>0){
            getData(
                    Constant.renmaiquan, 1, true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRefresh() {
        // The pull animation stops at once; the reload happens only for a logged-in user.
        listview.stopRefresh();
        if(ph.getValue("sigen")!=null&&ph.getValue("sigen").length()>0){
            page = 1;
            if (proList != null && proList.size() > 0) {
                proList.clear();
                mAdapter.notifyDataSetChanged();
            }
            getData(
                    Constant.renmaiquan, 1, true);
        }
    }

    @Override
    public void onLoadMore() {
        // With nextpage false, page is left unchanged and only the "no more data" toast is shown.
        listview.stopLoadMore();
        if(nextpage){
            page++;
            if(ph.getValue("sigen")!=null&&ph.getValue("sigen").length()>0){
                getData(
                        Constant.renmaiquan, page, true);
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
    public void requsetmoney(int money) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back closes only this activity, with finish().
                finish();
                break;
        }
    }

    /**
     * 分享注册
     */
    private void share() {
        // The link parameter is built by joining phone, IMEI, IMSI and the APK_ID string with "_"
        // and passing the result through DESCode.requestXml. It is sent in the params query of
        // wapreg.xhtml with from=1, and the text is offered to any app that accepts plain text.
        String imeicode = AndroidUtil.getIMEI(this);
        String imsicode = AndroidUtil.getIMSI(this);
        String urlstr = DESCode.requestXml(phone + "_" + imeicode + "_"
                + imsicode + "_" + this.getString(R.string.APK_ID));
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "嗨，我正在使用推多多口袋赚钱专家，想轻松赚钱就一起来吧！点击注册："
                                + Constant.wapurl
                                + "wapreg.xhtml?params=" + urlstr + "&from=1");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

}
