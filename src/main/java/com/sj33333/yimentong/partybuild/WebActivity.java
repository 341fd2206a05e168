/*
 * Hosts a WebFragment that loads a URL taken from the launching Intent, under a title bar whose
 * right side is filled in later by setHeaderRight. Title and url come from Intent extras, each
 * with a fallback, and the fragment is added into fl_web. The hardware Back key and the on-screen
 * back view both delegate to the fragment's goBackOrExit. Right-side buttons are kept in the
 * buttons list. Tapping one serializes the chosen ButtonBean to JSON with Gson and passes it to
 * the page through the fragment's bw_web handler navBtnCatchHandler.
 */
package com.sj33333.yimentong.partybuild;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sj33333.yimentong.partybuild.entiy.TitleInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    private String title;
    private String url;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_righttitle)
    TextView tv_rightTitle;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    /**
     * Set by setHeaderRight and read by both button paths in onClick, so those clicks expect
     * setHeaderRight to have run first.
     */
    private List<TitleInfo.ButtonBean> buttons;
    private WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        } else {
            title = "移动党建云";
        }
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        } else {
            // An empty url is still passed to WebFragment.newInstance; the toast only tells the
            // user that no address arrived.
            url="";
            Toast.makeText(this,"网络错误",Toast.LENGTH_SHORT).show();
        }
        initWebView();

    }

    private void initWebView() {
        tv_title.setText(title);
        ll_back.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        webFragment=WebFragment.newInstance(url);
        // The fragment is kept in webFragment so later back handling and bridge calls reach this
        // same instance.
        fragmentTransaction.add(R.id.fl_web,webFragment ).commit();
    }

    @OnClick({R.id.ll_back, R.id.tv_righttitle,R.id.iv_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                webFragment.goBackOrExit();
                break;
            case R.id.tv_righttitle:
                Gson gson=new Gson();
                // Only the first button is sent, because setHeaderRight shows tv_rightTitle only
                // when the list holds exactly one button.
                String tempJson = gson.toJson(buttons.get(0));
                try {
                    JSONObject jsonObject = new JSONObject(tempJson);
                    // The Gson output is parsed into a JSONObject and turned back into a string
                    // before it is handed to the page's handler.
                    webFragment.bw_web.callHandler("navBtnCatchHandler",jsonObject.toString(),null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_more:
                PopupMenu popupMenu = new PopupMenu(this, iv_more);//参数:第一个上下文对象,第二参数:这个菜单想要依赖到哪一个按钮(对哪一个按钮进行弹出)
                popupMenu.inflate(R.menu.more_menu);//指定布局文件
                // Adds one menu item per button, titled with the button's name; that title is the
                // only link back to the bean when an item is clicked.
                for (TitleInfo.ButtonBean bean:buttons) {
                    MenuItem menuItem = popupMenu.getMenu().add(bean.getName());//通过getMenu拿到menu对象,用add方法动态添加一个条目
                    menuItem.setVisible(true);//显示
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {//设置条目点击事件

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {//拿当前名字去对比点击的条目
                        // Matching is done by name, so if two buttons share a name, the first one
                        // in list order is sent.
                        for (TitleInfo.ButtonBean bean:buttons) {
                            if(bean.getName().equals(item.getTitle().toString())) {
                                Gson gson=new Gson();
                                String tempJson = gson.toJson(bean);
                                try {
                                    JSONObject jsonObject = new JSONObject(tempJson);
                                    webFragment.bw_web.callHandler("navBtnCatchHandler",jsonObject.toString(),null);
                                    return true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The click counts as handled even when no name matched or JSON parsing
                        // failed.
                        return true;
                    }
                });

                popupMenu.show();//显示PopupMenu

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity here directly; goBackOrExit decides between web history
        // and exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webFragment.goBackOrExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    public void setHeaderRight(List<TitleInfo.ButtonBean> buttons){
        this.buttons=buttons;
        // For example, one button shows its name as text, three buttons show the overflow icon
        // with a popup, and zero buttons leave both views hidden.
        if (buttons.size()==1){
            tv_rightTitle.setText(buttons.get(0).getName());
            tv_rightTitle.setVisibility(View.VISIBLE);
        }else if (buttons.size()!=0){
            iv_more.setVisibility(View.VISIBLE);
        }
    }

}
