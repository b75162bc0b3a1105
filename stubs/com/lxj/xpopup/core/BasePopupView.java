// Stand-in for XPopup (com.lxj.xpopup, not served by any registry): the base of every popup.
// The popup is a full-screen layer added to its activity's window (so fragments placed in it
// are found by the activity's FragmentManager); getImplLayoutId() is inflated into it on the
// first show(), followed by onCreate() once. onDestroy() runs when a popup built with
// isDestroyOnDismiss is dismissed and when its activity is destroyed.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.util.KeyboardUtils;

import java.util.List;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View implView;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && showing) {
                    if (!onBackPressed() && popupInfo.isDismissOnBackPressed) {
                        dismiss();
                    }
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK && showing;
            }
        });
        Activity activity = getActivity();
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy();
                }
            });
        }
    }

    /** The layout shown in the popup; 0 when the popup builds its content in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content is in place (on the first show). */
    protected void onCreate() {
    }

    /** Called before every show. */
    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Back key while showing; true when handled, else the popup dismisses if dismissOnBackPressed. */
    protected boolean onBackPressed() {
        return false;
    }

    /** Names of the fragments the popup places in itself; they are removed when it is destroyed. */
    protected List<String> getInternalFragmentNames() {
        return null;
    }

    public View getPopupImplView() {
        return implView;
    }

    /** Content built in code, for popups whose getImplLayoutId() is 0. */
    protected View createImplView() {
        return null;
    }

    /** Places the content view: subclasses set its gravity and size. */
    protected void placeImplView(View view, FrameLayout.LayoutParams params) {
        addView(view, params);
    }

    private void createContent() {
        View view;
        if (getImplLayoutId() != 0) {
            view = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        } else {
            view = createImplView();
        }
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            FrameLayout.LayoutParams params = lp instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) lp
                    : lp != null ? new FrameLayout.LayoutParams(lp)
                    : new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            view.setClickable(true);
            view.setTranslationY(popupInfo.offsetY);
            implView = view;
            placeImplView(view, params);
        }
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        if (!created) {
            created = true;
            createContent();
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated(this);
            }
        }
        beforeShow();
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        if (getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showing = true;
        requestFocus();
        if (popupInfo.autoOpenSoftInput) {
            EditText editText = findEditText(this);
            if (editText != null && popupInfo.autoFocusEditText) {
                KeyboardUtils.showSoftInput(editText);
            }
        }
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        KeyboardUtils.hideSoftInput(this);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    /** Dismisses the popup once it has been shown. */
    public void smartDismiss() {
        dismiss();
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    /** Drops the content and the fragments placed in it; the next show() builds it again. */
    protected void destroy() {
        List<String> names = getInternalFragmentNames();
        Activity activity = getActivity();
        if (names != null && activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            for (Fragment fragment : fm.getFragments()) {
                if (names.contains(fragment.getClass().getSimpleName()) && !fm.isStateSaved()) {
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
        removeAllViews();
        implView = null;
        created = false;
        onDestroy();
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && implView != null) {
            Rect rect = new Rect();
            implView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY()) && popupInfo.isDismissOnTouchOutside) {
                dismiss();
            }
        }
        return !popupInfo.isClickThrough;
    }

    protected Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
