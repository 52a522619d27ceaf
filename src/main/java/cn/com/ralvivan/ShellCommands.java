/*
 * Builds rm -rf and chmod command lines with every argument single-quoted, runs them through
 * ShellExecutor and discards the output.
 */
package cn.com.ralvivan;

public final class ShellCommands {
    private static String TAG="Shell";
    public static void removePath(String path){
        final String command="rm -rf "+quoteArg(path) ;
        Logger.debug(TAG,"rm-->"+command);
        ShellExecutor.exec(command);
    }
    public static void changeMode(String ...modes){
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("chmod ");
        for (String mode:modes){
            // Each argument becomes one quoted word followed by a space, so ("755", "/data/a")
            // gives chmod '755' '/data/a' .
            stringBuilder.append(quoteArg(mode)).append(" ");
        }
        String command=stringBuilder.toString();
        Logger.debug(TAG,"chmod-->"+command);
        ShellExecutor.exec(command) ;
    }

    private static String quoteArg(String arg){
        return "'"+arg.replace("'","'\\''")+"'";
    }

}
