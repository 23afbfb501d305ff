/*
 * Shows a paged shelf of past newspaper thumbnails, three per row, and lets the user step between
 * or pick pages. onCreateView inflates the layout, injects the views and requests once, then
 * reuses rootView on later calls. Each request posts to OLD_PAPER_LIST with a new MyHandler. The
 * reply goes to initOldPapersData, and initOldPapersShelfView rebuilds the grid and adopts the
 * page number the server reports. The previous and next buttons and a popup page list change page
 * and request again. Tapping a thumbnail gives its publish time to MainNewsActivity and checks the
 * activity's radio button at index 1.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.MainNewsActivity;
import com.zenvitia.caoqiaocommunity.module.FirstPageOldPapersModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.DensityUtil;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.PopListUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OldPaperListFragment extends BaseFragment {

    private static final String TAG = "OldPaperListFragment";
    private FirstPageOldPapersModule oldPapersModule = null;
    /**
     * Reference background and thumbnail sizes; the shelf's measured size divided by the
     * background size gives wScale and hScale.
     */
    private float backWidth = 1024;
    private float backHeight = 1486;
    private float imgWidth = 202;
    private float imgHeight = 203;
    private float wScale;
    private float hScale;
    private View rootView = null;
    @ViewInject(R.id.gl_old_papers_shelf)
    private GridLayout glOldPapersShelf;

    @ViewInject(R.id.ll_home_paper_current)
    private LinearLayout llContainer;

    @ViewInject(R.id.btn_home_paper_current)
    private Button btnCurPage;//页码数按钮

    private PopupWindow pop;//页码列表pop
    private ListView lvPop;//pop中列表
    /**
     * Static, so it is shared by every instance of this fragment; set when this code shows or
     * closes the popup.
     */
    public static boolean isShowing = false;//判断pop的显示状态
    /**
     * Taken from the first reply only, and its size is used as the page count; later replies don't
     * replace it.
     */
    private List<Integer> pageNums; //每次接口返回的总页数
    /**
     * 0 until the first request, which raises it to 1; the server's navigatepage then overwrites
     * it.
     */
    private int page = 0;//当前页
    private List<FirstPageOldPapersModule.DataBean> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, injects and requests. Later calls detach the cached view
        // from its old parent first, since Android refuses to add a view that already has a
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_three, container, false);
            ViewUtils.inject(this, rootView);
            requestOldPapersData();
        }
        /*缓存rootView，把它从父控件中移除*/
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * @description:请求往期版面缩略图
     */
    private void requestOldPapersData() {
        // Clamps page to at least 1 before sending it as pageNum.
        if (page < 1) {
            page = 1;
        }
        // A new handler is made for each request, each holding the fragment only weakly.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("pageNum", String.valueOf(page));

        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.OLD_PAPER_LIST,
                loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * @description:初始化数据
     * @param jsonString
     */
    private void initOldPapersData(String jsonString) {
        // An empty reply, a code other than "1", or missing data leaves the shelf as it was.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        oldPapersModule = JsonDealUtil.fromJson(jsonString, FirstPageOldPapersModule.class);
        if (oldPapersModule != null && oldPapersModule.getCode().equals("1")) {
            if (oldPapersModule.getData() == null) {
                return;
            }
            initOldPapersShelfView();
        }
    }

    /**
     * @description:按返回数据重建往期缩略图书架
     */
    private void initOldPapersShelfView() {
        // Page follows the server's navigatepage, so the buttons and the label step from the page
        // actually returned.
        this.page = oldPapersModule.getNavigatepage();

        if (pageNums == null) {
            pageNums = oldPapersModule.getPagenums();
        }
        // Cleared so thumbnails from the previous page don't remain.
        glOldPapersShelf.removeAllViews();
        int papersNum = oldPapersModule.getData().size();
        //初始化界面参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) glOldPapersShelf.getLayoutParams();
        float width = glOldPapersShelf.getWidth();
        float height = glOldPapersShelf.getHeight();
        // Example: a shelf 512 by 743 gives wScale and hScale of 0.5, so each thumbnail becomes
        // 101 by 101 (202*0.5, and 101.5 truncated).
        wScale = width / backWidth;
        hScale = height / backHeight;
        //遍历所有缩略图集合
        for (int i = 0; i < papersNum; i++) {
            //创建布局参数
            ImageView paperImage = new ImageView(getContext());
            // Index i goes to row i/3, column i%3; for example, i = 4 lands in row 1, column 1.
            GridLayout.Spec rowSpec = GridLayout.spec(i / 3);
            GridLayout.Spec columnSpec = GridLayout.spec(i % 3);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(rowSpec, columnSpec);
            //计算左边距
            int left;
            // The first column gets a larger left margin (166 against 90 before scaling), and the
            // first row a larger top margin (145 against 16).
            if (i % 3 == 0) {
                left = (int) (166 * hScale);
            } else {
                left = (int) (90 * hScale);
            }
            //计算上边距
            int top;
            if (i < 3) {
                top = (int) (145 * wScale);
            } else {
                top = (int) (16 * wScale);
            }
            //重设对应布局的参数
            lp.width = DensityUtil.px2dip(context, imgWidth * wScale);
            lp.width = (int) (imgWidth * wScale);
            lp.height = DensityUtil.px2dip(context, imgHeight * hScale);
            lp.height = (int) (imgHeight * hScale);
            lp.leftMargin = left;
            lp.topMargin = top;
            // FIT_XY stretches each image to exactly the computed cell size.
            paperImage.setScaleType(ImageView.ScaleType.FIT_XY);
            //设置对应ImageView的显示图片
            ImageLoaderUtil.loadimg(oldPapersModule.getData().get(i).getCpimgurl(), paperImage, 0);
            //设置ImageView的跳转事件;
            final String cpPublishTime = oldPapersModule.getData().get(i).getCppublishtime();
            paperImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainNewsActivity) getActivity()).setCpPublishTime(cpPublishTime);
                    ((RadioButton) ((MainNewsActivity) getActivity()).getRadioGroup().getChildAt(1)).setChecked(true);
                }
            });
            //添加该布局进父类布局
            glOldPapersShelf.addView(paperImage, lp);
        }
    }

    @OnClick({R.id.btn_home_paper_last, R.id.btn_home_paper_current, R.id.btn_home_paper_next})
    public void click(View view) {

        // Previous stops at page 1. Next stops when no page list has arrived yet or page equals
        // its size.
        switch (view.getId()) {
            case R.id.btn_home_paper_last://上一页
                if (page == 1) {
                    ToastUtil.toast(getActivity(), "已经是第一页了");
                    return;
                }
                page--;
                requestOldPapersData();
                break;
            case R.id.btn_home_paper_next://下一页
                if (pageNums == null || page == pageNums.size()) {
                    ToastUtil.toast(getActivity(), "已经到达最后一页");
                    return;
                }
                page++;
                requestOldPapersData();
                break;
            case R.id.btn_home_paper_current://当前页，按下弹出选择列表
                // Builds one "第 n 页" label for each entry in pageNums, numbering from 1.
                List<String> list = new ArrayList<>();
                data.clear();
                if (oldPapersModule != null) {
                    data.addAll(oldPapersModule.getData());
                }
                // No popup until a page list has arrived.
                if (pageNums == null || pageNums.size() < 1) {
                    return;
                }
                for (int i = 0; i < pageNums.size(); i++) {
                    list.add("第 " + (i + 1) + " 页");
                }
                //弹出列表pop窗口
                Object[] popAndList = PopListUtils.getPopListWindow(getActivity(), list);
                pop = (PopupWindow) popAndList[0];
                lvPop = (ListView) popAndList[1];
                lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // List positions start at 0 and pages at 1, so position 2 requests page 3.
                        page = position + 1;
                        requestOldPapersData();
                        pop.dismiss();//请求数据后隐藏pop列表
                    }
                });
                //判断当前pop的状态 弹出或隐藏
                //若当前是显示状态则关闭，反之则弹出
                if (pop.isShowing()) {
                    isShowing = false;
                    pop.dismiss();

                } else {
                    isShowing = true;
                    pop.setOutsideTouchable(true);//设置点击弹框外部，弹框消失
                    // 获取容器的坐标
                    int[] location = new int[2];
                    llContainer.getLocationOnScreen(location);

                    // 使用showAtLocation显示在指定位置[x, yOffset]表示x,y方向上的偏移
                    // 公式 popup的width/2 和容器的Width/2相减,可以得出PopupWindow在X方向上位于中间位置
                    // 容器的Y坐标减去PopupWindow弹出View的高度,表示在容器的上面
                    pop.showAtLocation(llContainer, Gravity.NO_GRAVITY, location[0] + llContainer.getWidth() / 2 - PopListUtils.popWidth / 2, location[1] - PopListUtils.popHeight);

                }
                break;
            default:
                break;

        }

    }

    /**
     * @description:关闭pop
     */
    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            isShowing = false;
        }
    }

    /**
     * Passes the reply to initOldPapersData, then labels the current-page button with page, which
     * the shelf rebuild may just have set from the server.
     */
    public class MyHandler extends Handler {
        WeakReference<Fragment> mFragment;

        MyHandler(Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            OldPaperListFragment oldPaperListFragment = (OldPaperListFragment) mFragment.get();
            switch (msg.what) {
                // 往 期 版 面 缩 略 图
                case ResultCode.REQUEST_SUCCESS:
                    oldPaperListFragment.initOldPapersData((String) msg.obj);
                    // The label is set even when parsing was skipped; it then shows the page that
                    // was requested.
                    btnCurPage.setText("第 " + page + " 页");
                    break;
                default:
                    break;
            }
        }
    }

}
