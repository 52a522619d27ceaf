/*
 * Runs one shell command line in a child process, collects its output and can forward each output
 * line to a Handler. DeviceUtil's chip model picks the launcher program. Two tasks on
 * ShellThreadPool read stdout and stderr at the same time while the calling thread waits for both,
 * and then the process is destroyed. The result holds all stdout lines followed by all stderr
 * lines. Logging is on when debug is true and threadFlags holds no false entry for the calling
 * thread.
 */
package cn.com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 该类用于执行一些简单的shell命令
 */

public class ShellExecutor {
    private static String TAG="CommShell";
    private static boolean debug=true;
    /**
     * Per-thread logging switch, read only while debug is true; a thread with no entry logs.
     */
    private static ConcurrentHashMap<Thread,Boolean> threadFlags=new ConcurrentHashMap<>();

    public static List<String> exec(String command){
        return execWithHandler(command,null);
    }

    public static List<String> execWithHandler(final String command, final Handler handler){

        // isEnabled is called directly. Its result is fixed for this call and shared by both
        // reader tasks.
        final Boolean enabled=new Callable<Boolean>(){
            Boolean  isEnabled(){
                if (!debug) return false ;
                else {
                   Boolean v= threadFlags.get(Thread.currentThread());
                   return v!=null ? v:debug ;
                }
            }

            @Override
            public Boolean call() {
                return isEnabled();
            }
        }.isEnabled();

        if (enabled)
        Logger.info(TAG,"postShellComm :"+command);
        // startTime is read only when enabled is true, so the 0 never reaches the duration log.
        long startTime=enabled ? SystemClock.elapsedRealtime():0 ;
        final AtomicReference<Handler> handlerRef=new AtomicReference<>(handler) ;

        String [] args=new String[3];
        // A chip model not listed here throws IllegalStateException before any process starts, and
        // this method does not catch it. A null model also fails the switch with
        // NullPointerException, which is why ApkInstaller.install checks for null first.
        switch (DeviceUtil.getChipModel()){
            case ST306B:
            case ST307:
            case ST317:
            case ST907:
                args[0]="sh";
                args[1]="-c";
                break;
            case ST327:
            case ST327A:
            case ST917:
            case ST917Os51WithSeiralportExpander:
            case ST908:
            case ST917Os51WithoutSeiralportExpander:
            case ST327V2:
            case ST327V3:
            case ST327V4:
                args[0]="/system/bin/senteragent";
                // A new random UUID is passed as the second argument on every call, with the
                // command as the third.
                args[1]=UUID.randomUUID().toString();
                break;
            default:
                throw new IllegalStateException();
        }
        // Runtime.exec with an array does no word splitting, so the whole command reaches the
        // launcher as one argument. With sh -c the shell parses it, which is why callers
        // single-quote paths.
        args[2]=command;
        List<String> r=new ArrayList<>();
        final List<String>sOut=new ArrayList<>();
        final List<String>sErr=new ArrayList<>();
        try {
            final Process process=Runtime.getRuntime().exec(args);
            final BufferedReader stdout=new BufferedReader(new InputStreamReader(process.getInputStream()));
            final BufferedReader stderr=new BufferedReader(new InputStreamReader(process.getErrorStream()));


            // Both pipes are drained in parallel. A process can block writing to a full stderr
            // pipe while only stdout is being read, and the wait would then never finish.
            Future<?> stdoutFuture=ShellThreadPool.submit(new Runnable() {
                @Override
                public void run() {

                    try {
                        String line ;
                        while ((line=stdout.readLine())!=null){
                            if (enabled)Logger.info(TAG,"postShellComm :"+command+":"+line);
                            Handler h=handlerRef.get();
                            if (h!=null){
                                Message msg=new Message();
                                // Lines from stdout and from stderr are both sent with what = 1
                                // and the key "Result", so the receiver cannot tell which stream a
                                // line came from.
                                msg.what=1 ;
                                Bundle data=new Bundle();
                                data.putString("Result",line);
                                msg.setData(data);
                                h.sendMessage(msg) ;
                            }
                            sOut.add(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (enabled)Logger.fail(TAG,"postShellComm :"+command+":"+e.toString());
                    }

                }
            });

            Future<?> stderrFuture=ShellThreadPool.submit(new Runnable() {
                @Override
                public void run() {

                    try {
                        String line ;
                        while ((line=stderr.readLine())!=null){
                            if (enabled)Logger.info(TAG,"postShellComm :err:"+command+":"+line);
                            Handler h=handlerRef.get();
                            if (h!=null) {
                                Message msg = new Message();
                                msg.what = 1;
                                Bundle data = new Bundle();
                                data.putString("Result",line);
                                msg.setData(data);
                                h.sendMessage(msg);
                            }
                            sErr.add(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (enabled)Logger.fail(TAG,"postShellComm :err:"+command+":"+e.toString());
                    }

                }
            });

            // 被中断时重新等待两个读取任务,结束后恢复中断状态
            boolean isCurrentThreadInterrupted=false ;
            // A thrown InterruptedException clears the flag, so the retried get blocks normally.
            // Continuing after an interrupt on stderr repeats stdoutFuture.get, which returns at
            // once because that task is done.
            while (true){
                try {
                    // Future.get also makes the list additions done on pool threads visible here
                    // before sOut and sErr are read below.
                    stdoutFuture.get() ;
                } catch (InterruptedException e) {
                    isCurrentThreadInterrupted=true ;
                    continue ;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                try {
                    stderrFuture.get() ;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isCurrentThreadInterrupted=true ;
                    continue ;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                break ;
            }
            // Both pipes are drained: closes them and ends the process.
            process.destroy();
            if (isCurrentThreadInterrupted){
                Thread.currentThread().interrupt();
            }
        } catch (IOException e) {
            // If the process cannot start, nothing is added and an empty list is returned.
            e.printStackTrace();
            if (enabled)Logger.fail(TAG,"postShellComm :err:"+command+":"+e);
        }
        // Stdout lines come first and stderr lines after, so their relative timing is lost; the
        // exit status is not part of the result.
        r.addAll(sOut);
        r.addAll(sErr);
        if (enabled){
            long endTime=SystemClock.elapsedRealtime() ;
            Logger.info(TAG,"postShellComm :"+command+" completed:expensed "+(endTime-startTime)+"ms");
        }
        return r ;
    }


}
