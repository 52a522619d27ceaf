/*
 * Shows the details of one app picked from a list that SenterMarketActivity holds statically. The
 * intent's "isUpdateList" flag chooses updateApps or marketApps, and "position" indexes into that
 * list. The chosen map fills the name, the info line, the description, the icon and the rating
 * bar. Two listeners, each given this activity, handle download and rank submission.
 */
package cn.com.ralvivan.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Map;

import app.common.util.AppContext;
import app.common.util.ImageUtils;

public class AppInfoActivity extends Activity {

    /* 控件 */
    private ImageView appIcon;

    private TextView appName;
    private TextView appInfoText;

    RatingBar rankBar;

    private TextView descriptionText;

    private Button submitRankButton;

    private Button downloadButton;

    long startTime = 0;

    /**
     * Map for the shown app, read by the keys "size", "name", "version", "times", "modify", "dis",
     * "logo" and "rank". It is set before any view is filled.
     */
    Map appInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info);

        /* 取得控件 */
        appIcon = (ImageView)findViewById(R.id.info_app_icon);

        appName = (TextView)findViewById(R.id.info_app_name);
        appInfoText = (TextView)findViewById(R.id.info_app_infos);

        rankBar = (RatingBar)findViewById(R.id.info_app_rank);

        descriptionText = (TextView)findViewById(R.id.info_app_dsc);

        submitRankButton = (Button)findViewById(R.id.info_app_submit_rank);

        downloadButton = (Button)findViewById(R.id.info_app_download);

        /* 将显示的数据换为当前list app */
        Intent intent = getIntent();

        // Both extras have defaults: a missing flag picks marketApps, and a missing position picks
        // entry 0.
        if(intent.getBooleanExtra("isUpdateList", false)){
            appInfo = (Map) SenterMarketActivity.updateApps.get(intent.getIntExtra("position", 0));
        }
        else{
            appInfo = (Map) SenterMarketActivity.marketApps.get(intent.getIntExtra("position", 0));
        }

        String size;
        try{
            // Size is scaled in steps of 1024. For example, "3000" gives 2.9 KB and "2097152"
            // gives 2048, which then gives 2.0 MB. A value of exactly 1024 stays in bytes as
            // "1024.0 B".
            float value = (float) Integer.parseInt((String) appInfo.get("size"));
            if(value > 1024){
                value = (float) value / 1024;
                if(value > 1024){
                    size = String.format("%.1f MB", value / 1024);
                }
                else{
                    size = String.format("%.1f KB", value);
                }
            }
            else{
                size = String.format("%.1f B", value);
            }
        }
        catch(Exception e){
            // A size that doesn't parse as an integer is shown as the raw stored value.
            e.printStackTrace();
            size = (String) appInfo.get("size");
        }

        appName.setText((CharSequence) appInfo.get("name"));
        // The formatter string takes four arguments in this order: version, formatted size, times,
        // modify.
        appInfoText.setText(
            String.format(
                getString(R.string.msg_app_info_formatter),
                appInfo.get("version"), size, appInfo.get("times"), appInfo.get("modify")));

        String info = (String) appInfo.get("dis");
        // A blank description is replaced by the "invalid" string.
        if(AppContext.isBlank( info )){
            descriptionText.setText(getString( R.string.invalid ));
        }
        else{
            descriptionText.setText(info);
        }

        // The icon is read from local storage under the part of the logo URL after its last '/'.
        // For example, ".../img/a.png" becomes storagePath + "/a.png". A logo with no slash is
        // used whole.
        Bitmap bitmap = ImageUtils.loadBitmap(//
            String.valueOf(AppContext.getStoragePath()) + "/" + //
            ((String)appInfo.get("logo")).substring(((String)appInfo.get("logo")).lastIndexOf("/") + 1));
        if(bitmap != null){
            appIcon.setImageBitmap(bitmap);
        }
        else{
            // Falls back to the bundled drawable when no stored bitmap loads.
            appIcon.setImageBitmap(ImageUtils.loadBitmap(R.drawable.title_app_low));
        }

        try{
            // A rank that doesn't parse as a float shows 3 stars.
            rankBar.setRating(Float.parseFloat((String) appInfo.get("rank")));
        }
        catch(NumberFormatException e){
            rankBar.setRating(3);
        }

        downloadButton.setOnClickListener(new DownloadClickListener(this));

        submitRankButton.setOnClickListener(new RankSubmitListener(this));
    }
}
