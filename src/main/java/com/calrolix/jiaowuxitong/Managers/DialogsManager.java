/*
 * Wraps the UI feedback used by the app: short toasts, one tracked progress dialog and a
 * one-button alert, all built on the Context given to the constructor.
 */
package com.calrolix.jiaowuxitong.Managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class DialogsManager {
    /**
     * The progress dialog this instance is currently showing, or null; each DialogsManager tracks
     * only its own dialog.
     */
    private ProgressDialog pd = null;
    private Context context;

    public DialogsManager(Context _context) {
        this.context = _context;
    }
    public void myToastShow(String _info) {
        Toast.makeText(context,_info, Toast.LENGTH_SHORT).show();
    }

    public void myProgressDialogShow(String _title,String _info) {
        // Indeterminate and cancelable. Only the most recently shown dialog is kept in pd, so one
        // still showing is dismissed first.
        myProgressDialogDismiss();
        pd=ProgressDialog.show(context,_title,_info,true,true);
    }
    public void myProgressDialogDismiss() {
        if (pd!=null){
            pd.dismiss();
            // Clearing the reference makes a second dismiss call do nothing.
            pd=null;
        }
    }
    public  void myAlertDialog(String _title,String _info) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(_title);
        builder.setMessage(_info);
        // The only button just closes the alert; nothing else happens on click.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
