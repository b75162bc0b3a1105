/*
 * Base activity that owns one lazily created progress dialog and adds fragments keyed by a tag.
 * Subclasses call showProgressDialog or showProgressDialogWithTheme, then dismissProgressDialog,
 * and use addFragment so a tag is never added twice.
 */
package com.evvedor.slideshow.base.activity;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ptv.v.NomalProgressdialog;

/**
 * 项目BaseActivity
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first show call and reused afterwards; it stays null until then, which
     * dismissProgressDialog tolerates.
     */
    private ProgressDialog progressDialog;


    /**
     * 关闭加载中对话框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void addFragment(int container, Fragment fragment, String className) {

        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        // 已存在同标签的 Fragment 时不再重复添加
        Fragment f = fm.findFragmentByTag(className);
        if (f != null) {
            return;
        }


        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any other fragments in the container before adding this one under the
        // className tag.
        transaction.replace(container, fragment, className);
        // Commits even after state has been saved, so the transaction may be lost if the activity
        // is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示加载中对话框 样式自定义
     *
     * @param context    当前activity
     * @param cancelable 是否允许通过点击返回键取消
     */
    public void showProgressDialogWithTheme(Context context,
                                            boolean cancelable, int theme) {
        // Only the first call builds the dialog. Any later call reuses it, so a different context,
        // theme or cancelable value passed then has no effect.
        if (progressDialog == null) {
            progressDialog = new NomalProgressdialog(context, theme);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
    }


    public void showProgressDialog(boolean cancelAble) {
        showProgressDialogWithTheme(this, cancelAble, R.style.NomalProgressdialog);
    }
}
