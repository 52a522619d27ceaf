/*
 * Registers this device for JPush targeting: it sets the alias to the value of MarketUtil.getImei
 * and then applies the tag list the server returns for that value. Work happens only when JPush
 * returns a non-empty registration ID, MessageValidator.isValid passes and the saved tagSetFlag is
 * 0; BatchListPresenter writes 0 to that flag before calling initTags again. Each JPush call takes
 * the shared MyReceiver.sequence counter and increments it.
 */
package cn.com.ralvivan;

import android.content.Context;

import cn.com.ralvivan.market.notification.jpush.MyReceiver;
import cn.jpush.android.api.JPushInterface;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    public static String logTag = "TagOpe";
    /**
     * Overwritten on every initTags call and used for the alias and the getTags request.
     */
    private static   Context  appContext;

    public static void initTags(Context context ){
        appContext=context.getApplicationContext();
        int tagSetFlag=ConfigPrefs.getInt(context,"tagSetFlag",0);
          String registrationId= JPushInterface.getRegistrationID(context);
        // The three nested checks have no braces; failing any one of them skips all of the work
        // below.
        if(!("".equals(registrationId)))
            if(MessageValidator.isValid(context)) {
                if(tagSetFlag==0) {
                    Logger.debug(logTag, "------->准备设置");
                    Logger.warn(logTag, "本次别名的序号" + MyReceiver.sequence);
                    // The sequence is logged and then post-incremented, so the alias request and
                    // the later tags request carry different numbers.
                    JPushInterface.setAlias(context, MyReceiver.sequence++, MarketUtil.getImei(appContext));

                    // Both subscribe and observe run on IO threads, since the callback only logs
                    // and calls JPush and never touches a view.
                    MarketRepositoryImpl.getInstance().getTags(MarketUtil.getImei(appContext))
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<ApiResponse<List<String>>>() {
                                @Override
                                public void accept(ApiResponse<List<String>> apiResponse) {
                                    if (apiResponse.getCode() == 0) {
                                        //保存标签
                                        Set<String> tagSet = new HashSet<>();
                                        List<String>tagList= apiResponse.getData();
                                        Logger.debug(logTag, "服务器发过来要求设置标签：");

                                        // Each tag is trimmed and added to a set, so duplicates
                                        // after trimming collapse; for example the entries a and a
                                        // with surrounding spaces give one tag a.
                                        for (int i = 0; i < tagList.size(); i++) {
                                            tagSet.add(tagList.get(i).trim());
                                            Logger.debug(logTag, tagList.get(i) + ";");
                                        }
                                        Logger.warn(logTag, "本次设置标签的序号" + MyReceiver.sequence);
                                        JPushInterface.setTags(context, MyReceiver.sequence++, tagSet);

                                    } else {
                                        // A nonzero code only logs the server's message; no alias
                                        // or flag is changed here.
                                        Logger.warn(logTag, "通讯错误" + apiResponse.getMsg());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    Logger.warn(logTag, "err:" + throwable.getMessage());
                                }
                            });
                }
            }
    }
}
