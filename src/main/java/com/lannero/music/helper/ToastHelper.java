/*
 * Shows toast messages through a lazily created shared instance. Each getInstance call refreshes
 * the static application context, and the overloads that take no Context use it, so they rely on
 * getInstance having run. The Context overloads use the caller's context instead.
 */
package com.lannero.music.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lannero.music.app.AppContext;

public class ToastHelper {

    private static ToastHelper helper;
    private static AppContext appContext;
    public static ToastHelper getInstance(){
        if(helper==null){
            helper=new ToastHelper();
        }
        // Refreshed on every call, not only when the instance is first created.
        appContext=AppContext.getMyContext();
        return helper;
    }

    public void showShortToast(String msg){
        Toast.makeText(appContext,msg,Toast.LENGTH_SHORT).show();
    }

    public void showShortToastTop(String msg){
        Toast toast=Toast.makeText(appContext,msg,Toast.LENGTH_SHORT);
        // Places the toast at the top of the screen, shifted 10 pixels down.
        toast.setGravity(Gravity.TOP,0,10);
        toast.show();
    }

    public void showShortToast(int msgId){
        // msgId must be a string resource id, or getString throws.
        String msg=appContext.getResources().getString(msgId);
        Toast.makeText(appContext,msg,Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(Context context, String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
    public void showLongToast(String msg){
        Toast.makeText(appContext,msg,Toast.LENGTH_LONG).show();
    }
    public void showToast(Context context, int msgId) {
        // A null context shows nothing and raises no error.
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(msgId), Toast.LENGTH_SHORT).show();
        }
    }

}
