/*
 * Keeps at most one progress dialog in a static field. The first show creates it, and later calls
 * reuse it until dismissDialog or a user cancel clears the field. Only the show that creates the
 * dialog sets the back-key callback; later calls just replace the message and show it again.
 */
package cn.com.ralvivan;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

public class ProgressDialogHelper extends ProgressDialog
{
    private static ProgressDialogHelper dialog = null;
    private Context context = null;
    private static DismissCallback callback ;

    public ProgressDialogHelper(Context context)
    {
        super(context);
        this.context = context;
    }

    public static void dismissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void show(Context context, String message, DismissCallback dismissCallback)
    {
        if (dialog == null)
        {
            callback = dismissCallback ;
            dialog = new ProgressDialogHelper(context);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setMessage(message);
        }else{
            updateMessage(message);
        }
        dialog.show();
    }

    public static void updateMessage(String message)
    {
        if (dialog != null)
        {
            dialog.setMessage(message);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // A cancelled dialog is not shown again; the next show creates one for its own screen.
        dialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The callback comes from the show call that created the dialog. Returning false
            // reports the key as not handled.
            callback.onBackPressed();
        }
        return false;
    }
    public static  abstract  class  DismissCallback {
        public abstract void onBackPressed();
    }
}
