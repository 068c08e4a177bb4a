/*
 * Like ProgressView2, but show takes the message text; the dialog is non-cancelable and held in a
 * static field.
 */
package com.dortetra.postobonDos.Util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressViewCustom
{

	public static ProgressDialog progressDialog;
	
	public static void dismiss()
	{
		if (progressDialog != null) 
		{
			progressDialog.dismiss();
		}
	}
	
	public static void show(Context context,String mensaje)
	{
		dismiss();

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(mensaje);
        progressDialog.setCancelable(false);
        progressDialog.show();

	}
}
