/*
 * Shows one product's detail page, built entirely from intent extras: name, description, price,
 * image, and HTML content rendered in a WebView. The page also has chat, phone, cart and buy
 * actions. Buy opens a quantity popup. Confirming it writes the product into the local cart store
 * through LoveDao. If an entry with the same product id already exists, it is deleted and
 * re-inserted with the summed count. queryDate reloads the cart into shops and updates the cart
 * badge. It runs at creation, on every resume and after each confirm, and the confirm step depends
 * on shops being loaded. num is shared between the popup's plus, minus and confirm handlers.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.comm.FileHelper;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;

import dao.LoveDao;
import dao.Shopbean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductWebViewActivity extends Activity implements View.OnClickListener {

    private String name;
    private String money;
    private String img_path;
    private String lxr;
    private String hx_account;
    private PopupWindow mPopup;
    private TextView mNumber;
    /**
     * Quantity chosen in the buy popup; showPopWindow resets it to 1, and the minus handler keeps
     * it from going below 1.
     */
    private int num = 1;
    /**
     * Cart entry built once from the extras with type 2; its count is overwritten with num or a
     * summed count just before each insert.
     */
    private Shopbean shopbean;
    /**
     * Cart entries as last read by queryDate; confirm uses them to find an existing entry for this
     * product.
     */
    private List<Shopbean> shops;
    private TextView gouwu_number;
    private Context context;
    private String product_id;
    private String tel;
    private String is_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_web);
        context = ProductWebViewActivity.this;
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");

        name = intent.getStringExtra("name");
        String jiesao = intent.getStringExtra("jiesao");
        money = intent.getStringExtra("money");
        img_path = intent.getStringExtra("img_path");
        lxr = intent.getStringExtra("lxr");
        hx_account = intent.getStringExtra("Hx_account");
        product_id = intent.getStringExtra("product_id");
        tel = intent.getStringExtra("tel");
        is_show = intent.getStringExtra("is_show");

        shopbean = new Shopbean();
        shopbean.setCount("1");
        shopbean.setHx_account(hx_account);
        // The stored image URL is the site host followed by img_path, the same URL Glide loads
        // below.
        shopbean.setImage_url("http://www.clinic-shop.example"+img_path);
        shopbean.setLxr(lxr);
        shopbean.setName(name);
        shopbean.setPrice(money);
        shopbean.setProduct_id(product_id);
        shopbean.setType(2);

        WebView mWebView = (WebView) findViewById(R.id.webView);
        TextView tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        TextView tv_file_jiesao = (TextView) findViewById(R.id.tv_file_jiesao);
        TextView mon = (TextView) findViewById(R.id.money);

        tv_file_name.setText(name);
        tv_file_jiesao.setText(jiesao);
        // The price shows with a yuan sign only when is_show is "1"; any other value leaves the
        // price text empty.
        if (is_show.equals("1")){
            mon.setText("¥" + money);
        }else mon.setText("");
        ImageView pic = (ImageView) findViewById(R.id.pic);
        Glide.with(this)
                .load("http://www.clinic-shop.example" + img_path)
                .error(R.drawable.icon)
                .into(pic);
        // The content is wrapped in a page whose style stretches images to full width and whose
        // viewport disables zoom; the base URL makes relative image and link paths inside content
        // resolve against the site host.
        mWebView.loadDataWithBaseURL("http://www.clinic-shop.example/api/Query.php?", "<html><head>" +
                        "<style type=\'text/css\'>img{width:100% !important;height:auto !important}" +
                        "body,div,td,th{font-size: 1em;line-height: 2.3em;}</style>" +
                        "<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1," +
                        "maximum-scale=1,user-scalable=no'> " +
                        "</head><body style=\"padding: 10px;\" >" +
                        content + "</body></html>", "text/html",
                "utf-8", null);

        LinearLayout rb_zixun = (LinearLayout) findViewById(R.id.rb_zixun);
        LinearLayout rb_tel = (LinearLayout) findViewById(R.id.rb_tel);
        FrameLayout rb_gouwuche = (FrameLayout) findViewById(R.id.rb_gouwuche);
        LinearLayout rb_buy = (LinearLayout) findViewById(R.id.rb_buy);
        rb_zixun.setOnClickListener(this);
        rb_tel.setOnClickListener(this);
        rb_gouwuche.setOnClickListener(this);
        rb_buy.setOnClickListener(this);
        gouwu_number = (TextView)findViewById(R.id.gouwu_number);
        // Shows the badge once the view is set up; onResume runs this again after creation and on
        // every return to the screen.
        queryDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen, such as the cart, may find changed entries, so the badge
        // and shops are refreshed here.
        queryDate();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rb_buy:
                showPopWindow();
                break;
            case R.id.rb_tel:
                FileHelper.dialPhone(ProductWebViewActivity.this,this,tel);
                break;
            case R.id.rb_zixun:
                if (StringUtil.isEmpty(hx_account)) {
                    ToastUtils.showToast(ProductWebViewActivity.this, "没有环信账号！");
                    return ;
                }
                HxChatActivity.launch(this, hx_account,1);
                break;
            case R.id.rb_gouwuche:
                intent = new Intent(this, GouwuCheActivity.class);
                startActivity(intent);
                break;
            // The mPlus, mReduce and queding_buy views live in the popup, and showPopWindow wires
            // them to this same listener.
            case R.id.mPlus:
                num++;
                mNumber.setText("" + num);
                break;
            case R.id.mReduce:
                // Minus stops at 1: from 3 it goes to 2, at 1 it returns without changing the
                // display.
                if (num < 1)
                    return;
                if (num == 1)
                    return;
                num--;
                mNumber.setText("" + num);
                break;

            case R.id.queding_buy:
                try {
                    String id = shopbean.getProduct_id() ;
                    List<String> sids= new ArrayList<>();

                    // With an empty cart there is nothing to merge, so the product is inserted
                    // with the chosen count.
                    if (shops.size()==0){
                        shopbean.setCount(String.valueOf(num));
                        LoveDao.insertLove(shopbean, context);
                        mPopup.dismiss();
                        ToastUtils.showToast(this,"加入购物车成功");
                    }
                    else{
                        for (int i = 0; i < shops.size(); i++) {
                            sids.add(shops.get(i).getProduct_id());
                        }
                        // Counts the cart entries carrying this product id; zero means the product
                        // is new to the cart.
                        int isRepeat = Collections.frequency(sids,id);
                        if (isRepeat==0){
                            shopbean.setCount(String.valueOf(num));
                            LoveDao.insertLove(shopbean, context);
                            mPopup.dismiss();
                            ToastUtils.showToast(this,"加入购物车成功");
                        }else{
                            // product already in the cart: replace the entry with the summed count
                            for (int i = 0; i < shops.size(); i++) {
                                if (id.equals(shops.get(i).getProduct_id())){
                                    // Example: the cart entry holds "2" and num is 3, so the old
                                    // row is deleted by its id and a new one is inserted with
                                    // count "5".
                                    String count = String.valueOf(Integer.valueOf(shops.get(i).getCount())+Integer.valueOf(num));
                                    LoveDao.deleteLove(shops.get(i).getId(),this);
                                    shopbean.setCount(count);
                                    LoveDao.insertLove(shopbean, context);
                                    mPopup.dismiss();
                                    ToastUtils.showToast(this,"加入购物车成功");
                                }
                            }
                        }
                        Log.i("tag",String.valueOf(isRepeat));
                    }

                    // Reloads shops so the badge and the next confirm see the updated cart.
                    queryDate();
                }
                catch(Exception e){

                }
                break;
            default:
                break;
        }
    }


    private void queryDate() {
        shops = new ArrayList<>();
        // The list is replaced with whatever the store returns; the badge below counts entries,
        // not the total quantity across them.
        shops = LoveDao.queryLove(this);
        Log.i("tag",shops.toString());
        if (shops.size()>0){
            gouwu_number.setVisibility(View.VISIBLE);
            // With three cart rows the badge reads "3"; an empty cart hides it entirely.
            gouwu_number.setText(""+shops.size());
        }else{
            gouwu_number.setVisibility(View.GONE);
        }
    }
    private void showPopWindow() {
        // Each popup starts at quantity 1 and is rebuilt from the layout, so mNumber is rebound to
        // the new popup's view.
        num = 1;
        View contentView = View.inflate(this, R.layout.buy_pop, null);
        TextView mMinute = (TextView) contentView.findViewById(R.id.mReduce);
        mMinute.setOnClickListener(this);
        TextView mPlus = (TextView) contentView.findViewById(R.id.mPlus);
        mPlus.setOnClickListener(this);
        Button queding_buy = (Button) contentView.findViewById(R.id.queding_buy);
        queding_buy.setOnClickListener(this);
        mNumber = (TextView) contentView.findViewById(R.id.mNumber);
        // The popup is anchored to rb_wode and placed with its bottom edge at the anchor's top: y
        // is the anchor's screen y minus the popup's 500 pixel height.
        View anchorView = findViewById(R.id.rb_wode);
        mPopup = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, 500);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        // A background drawable is set along with focusable and outside-touchable so taps outside
        // the popup can dismiss it.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        mPopup.setAnimationStyle(R.style.take_photo_anim);
        mPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] - mPopup.getHeight());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup shows; the dismiss listener
        // below restores full opacity however the popup closes.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }
}
