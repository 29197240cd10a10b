/*
 * Static helpers that show account-status prompts. The membership and expiry prompts read the
 * stored user, show a two-button CommonDialog, and on confirm open GiveMoney or ToRenewActivity
 * with the real name, user name and an empty expiry. The review and incomplete-profile prompts
 * store Registration_State as false and show an AlertDialog; the latter opens Activation_Activity
 * with the user id. Values pass through static fields and one shared Bundle, so each call
 * overwrites what an earlier one left.
 */
package com.elrivia.utils.popwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.new_activity.ToRenewActivity;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.view.Activation_Activity;
import com.elrivia.view.GiveMoney;

public class StatusPopWindow {


    /**
     * Overwritten on each call, and click listeners read them only when clicked, so they carry the
     * latest call's values.
     */
    public static UserBean userBean;
    public static String username,etime,realname,user_id;
    /**
     * One Bundle shared by every call; the name, hao and qi keys are put again before each launch,
     * replacing earlier values.
     */
    public static Bundle bundle=new Bundle();
    public static void Jiaofei(final Activity context){
        // The result is used without a null check, so a stored user must exist before this is
        // called.
        userBean= DbOperator.getInstance().selectUserInfo();
        username=userBean.getUsername();
        realname=userBean.getRealname();
        // Expiry is always sent as an empty string.
        etime="";
        final CommonDialog dialog = new CommonDialog(context, R.style.dialog);

        dialog.setContent("该服务需要加入医师联盟会员");

        dialog.setRightBtnText("前往成为会员");
        dialog.setLeftBtnText("取消");
        // Left closes the dialog; right launches GiveMoney without dismissing the dialog first.
        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog confirmDialog) {
                bundle.putString("name",realname);
                bundle.putString("hao",username);
                bundle.putString("qi",etime);
                gotoActivity(context,bundle, GiveMoney.class);
            }
        });
        dialog.show();
    }
    public static void Shenghezhong(Activity activity){
        // The flag is stored before the notice appears. The dialog cannot be cancelled, so only
        // its button, which has no action beyond closing, dismisses it.
        PreferencesUtil.put(activity, "Registration_State",false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("账号审核中");
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }
    public static  void outTime(final Activity context){
        userBean= DbOperator.getInstance().selectUserInfo();
        username=userBean.getUsername();

        realname=userBean.getRealname();
        etime="";

        final CommonDialog dialog = new CommonDialog(context, R.style.dialog);

        dialog.setContent("您好，您的医师宝账号已过期，为不影响相关功能正常使用，请点击前往续费");
        dialog.setRightBtnText("前往续费");
        dialog.setLeftBtnText("取消");


        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog confirmDialog) {
                bundle.putString("name",realname);
                bundle.putString("hao",username);
                bundle.putString("qi",etime);
                gotoActivity(context,bundle,ToRenewActivity.class);
            }
        });

        dialog.show();
    }

    public static void bohui(final Activity context) {
         userBean = DbOperator.getInstance().selectUserInfo();

        // Concatenating with an empty string turns the id into text, e.g. 42 becomes "42", for the
        // intent extra.
        user_id = userBean.getId()+"";
        PreferencesUtil.put(context, "Registration_State",false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("资料未完善，请继续完善资料");
        // Confirm opens Activation_Activity with user_id as read from the static field at click
        // time; cancel only closes.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface v, int which) {
                Intent intent = new Intent(context, Activation_Activity.class);
                intent.putExtra("user_id", "" + user_id);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();


    }
    /**
     * Copies the bundle's extras into a new Intent for otherActivity and starts it from context.
     */
    public static  void gotoActivity(Activity context,Bundle bundle,Class otherActivity){
        Intent intent=new Intent(context,otherActivity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
